-- Sample dictionary for the mirror stand-in (stands in for the real dict.db, which can't be had):
-- the schema DictionaryHelper reads. stubs/mirror/build.sh runs it with sqlite3 into dict.db.
-- Sections: root (parentid 0) > subject > topic; ids are the rowids the app offsets by 100000000.
-- word/name are the lower-case forms of caseword/casename; descrblob is the article HTML in UTF-8.
CREATE TABLE structure (_id INTEGER PRIMARY KEY, parentid INTEGER, name TEXT, casename TEXT, ordernum INTEGER);
CREATE TABLE dictionary (_id INTEGER PRIMARY KEY, word TEXT, caseword TEXT, descrblob BLOB, parentid INTEGER, ordernum INTEGER, direction INTEGER);
CREATE TABLE words (_id INTEGER PRIMARY KEY, word TEXT);
CREATE TABLE wordsindex (wordid INTEGER, articleid INTEGER);
CREATE TABLE structwords (_id INTEGER PRIMARY KEY, word TEXT);
CREATE TABLE structwordsindex (wordid INTEGER, structid INTEGER);

INSERT INTO structure VALUES
(1, 0, 'шпаргалки', 'Шпаргалки', 0),
(2, 1, 'математика', 'Математика', 1),
(3, 1, 'физика', 'Физика', 2),
(4, 1, 'русский язык', 'Русский язык', 3),
(5, 2, 'алгебра', 'Алгебра', 1),
(6, 2, 'геометрия', 'Геометрия', 2),
(7, 3, 'механика', 'Механика', 1),
(8, 3, 'электричество', 'Электричество', 2),
(9, 4, 'орфография', 'Орфография', 1),
(10, 4, 'морфология', 'Морфология', 2);

INSERT INTO dictionary VALUES
(1, 'квадратное уравнение', 'Квадратное уравнение', CAST('<h1>Квадратное уравнение</h1><p>Вид: ax<sup>2</sup> + bx + c = 0, где a ≠ 0.</p><p>Дискриминант: D = b<sup>2</sup> − 4ac.</p><p>1. D &gt; 0: два корня x = (−b ± √D) / 2a.</p><p>2. D = 0: один корень x = −b / 2a.</p><p>3. D &lt; 0: действительных корней нет.</p>' AS BLOB), 5, 1, 1),
(2, 'формулы сокращённого умножения', 'Формулы сокращённого умножения', CAST('<p>(a + b)<sup>2</sup> = a<sup>2</sup> + 2ab + b<sup>2</sup></p><p>(a − b)<sup>2</sup> = a<sup>2</sup> − 2ab + b<sup>2</sup></p><p>a<sup>2</sup> − b<sup>2</sup> = (a − b)(a + b)</p>' AS BLOB), 5, 2, 1),
(3, 'теорема пифагора', 'Теорема Пифагора', CAST('<p>В прямоугольном треугольнике квадрат гипотенузы равен сумме квадратов катетов: c<sup>2</sup> = a<sup>2</sup> + b<sup>2</sup>.</p><p>Пример: катеты 3 и 4, гипотенуза 5.</p>' AS BLOB), 6, 1, 1),
(4, 'площадь круга', 'Площадь круга', CAST('<p>S = πr<sup>2</sup>, длина окружности C = 2πr.</p><p>Пример: при r = 2 см площадь S ≈ 12,57 см<sup>2</sup>.</p>' AS BLOB), 6, 2, 1),
(5, 'законы ньютона', 'Законы Ньютона', CAST('<p>1. Тело покоится или движется равномерно и прямолинейно, пока на него не действуют силы.</p><p>2. F = ma.</p><p>3. Тела действуют друг на друга с равными по модулю и противоположными силами.</p>' AS BLOB), 7, 1, 1),
(6, 'равноускоренное движение', 'Равноускоренное движение', CAST('<p>Скорость: v = v<sub>0</sub> + at.</p><p>Путь: s = v<sub>0</sub>t + at<sup>2</sup>/2.</p>' AS BLOB), 7, 2, 1),
(7, 'закон ома', 'Закон Ома', CAST('<p>Сила тока на участке цепи прямо пропорциональна напряжению и обратно пропорциональна сопротивлению: I = U / R.</p>' AS BLOB), 8, 1, 1),
(8, 'мощность тока', 'Мощность тока', CAST('<p>P = UI = I<sup>2</sup>R.</p><p>Единица мощности: ватт (Вт).</p>' AS BLOB), 8, 2, 1),
(9, 'не с глаголами', 'НЕ с глаголами', CAST('<p>Частица <b>не</b> с глаголами пишется раздельно: <i>не знал, не видел</i>.</p><p>Слитно пишутся глаголы, которые без не не употребляются: <i>ненавидеть, негодовать</i>.</p>' AS BLOB), 9, 1, 2),
(10, 'безударные гласные', 'Безударные гласные', CAST('<p>Безударную гласную в корне проверяют ударением: <i>вода — воды, лесной — лес</i>.</p>' AS BLOB), 9, 2, 2),
(11, 'части речи', 'Части речи', CAST('<p>Самостоятельные: существительное, прилагательное, числительное, местоимение, глагол, наречие.</p><p>Служебные: предлог, союз, частица.</p>' AS BLOB), 10, 1, 2),
(12, 'имя существительное', 'Имя существительное', CAST('<p>Обозначает предмет и отвечает на вопросы <i>кто? что?</i></p><p>Имеет род, число и падеж, изменяется по падежам.</p>' AS BLOB), 10, 2, 2),
(13, 'как пользоваться', 'Как пользоваться', CAST('<p>Выберите раздел или введите слово в поле поиска.</p>' AS BLOB), 1, 1, 1);

-- The search indexes: every space-separated token of word (articles) and name (sections but root)
CREATE TEMP TABLE tokens AS WITH RECURSIVE t(kind, id, w, rest) AS (
    SELECT 'a', _id, '', word || ' ' FROM dictionary
    UNION ALL SELECT 's', _id, '', name || ' ' FROM structure WHERE parentid <> 0
    UNION ALL SELECT kind, id, substr(rest, 1, instr(rest, ' ') - 1), substr(rest, instr(rest, ' ') + 1) FROM t WHERE rest <> ''
) SELECT kind, id, w FROM t WHERE w <> '';
INSERT INTO words (word) SELECT DISTINCT w FROM tokens WHERE kind = 'a' ORDER BY w;
INSERT INTO wordsindex SELECT DISTINCT words._id, tokens.id FROM tokens JOIN words ON words.word = tokens.w WHERE kind = 'a';
INSERT INTO structwords (word) SELECT DISTINCT w FROM tokens WHERE kind = 's' ORDER BY w;
INSERT INTO structwordsindex SELECT DISTINCT structwords._id, tokens.id FROM tokens JOIN structwords ON structwords.word = tokens.w WHERE kind = 's';

CREATE INDEX dictionary_word ON dictionary (word);
CREATE INDEX dictionary_parent ON dictionary (parentid, ordernum);
CREATE INDEX structure_parent ON structure (parentid, ordernum);
CREATE INDEX words_word ON words (word);
CREATE INDEX wordsindex_word ON wordsindex (wordid);
CREATE INDEX structwords_word ON structwords (word);
CREATE INDEX structwordsindex_word ON structwordsindex (wordid);

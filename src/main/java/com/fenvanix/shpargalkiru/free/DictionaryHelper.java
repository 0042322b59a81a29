/*
 * Wraps two SQLite files found in the directory named by the dbpath preference: a read-only
 * dictionary holding articles, a structure tree and word indexes, and a read-write file holding
 * favorites, history and saved navigation state. Each public method opens both files lazily
 * through openDatabases when the opened flag is false, so callers need no separate open step.
 * Opening also runs detectSchema, whose flags then choose which columns the article, favorites and
 * history SQL read or write. Ids above 100000000 carry an offset that the structure and search
 * methods strip before querying. Methods that return a Cursor hand it back open, so closing it is
 * the caller's job.
 */
package com.fenvanix.shpargalkiru.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Uses SQLiteOpenHelper only for its constructor and close: onCreate and onUpgrade are empty, and
 * the two databases are opened directly by path in openDatabases.
 */
public class DictionaryHelper extends SQLiteOpenHelper {

	/**
	 * Both names are appended to the dbpath preference with a "/" separator.
	 */
	private static String dictDbName = "dict.db";
	private static String favDbName = "fav.db";
	Context context;
	private SQLiteDatabase dictionaryDb;

	/**
	 * Public and null until openDatabases first runs; after a failed open it can stay assigned but
	 * closed.
	 */
	public SQLiteDatabase favoritesDb;

	/**
	 * Set true only after both files open and detectSchema succeeds; cleared by a failed open and
	 * by close, and recomputed by isReady.
	 */
	private boolean opened = false;
	/**
	 * Only assigned, never read, in this class.
	 */
	Boolean hasWordsIndex = false;
	/**
	 * Set when the dictionary table has an id column; it also decides the columns read from the
	 * structure table.
	 */
	Boolean hasDictIdColumn = false;
    /**
     * Decides whether favorites and history rows store the article's parent in parentid or in
     * direction.
     */
    Boolean hasFavParentIdColumn = false;
	
	public DictionaryHelper(Context context){
		super(context, dictDbName, null, 1);
		this.context = context;
	}
	
	// Detects which optional tables and columns the opened databases provide
	private void detectSchema() {
		// Any row in sqlite_master with this name makes moveToFirst return true, so the flag just
		// records whether wordsindex exists.
		Cursor queryResult = dictionaryDb.rawQuery("SELECT name FROM sqlite_master WHERE name='wordsindex';", null);
		if (queryResult != null) {
			hasWordsIndex = queryResult.moveToFirst();
			queryResult.close();
		}
		
		hasDictIdColumn = false;
		queryResult = dictionaryDb.rawQuery("PRAGMA table_info(dictionary);", null);
		if (queryResult != null) {
			if (queryResult.moveToFirst()) {
				int columnIndex = queryResult.getColumnIndex("name");
				do {
					String columnName = queryResult.getString(columnIndex);
					if (columnName.equals("id"))
						hasDictIdColumn = true;
				} while(queryResult.moveToNext());
			}
			queryResult.close();
		}

        hasFavParentIdColumn = false;
        // Same probe on the favorites table; addToFavorites and addToHistory read this flag when
        // they insert.
        queryResult = favoritesDb.rawQuery("PRAGMA table_info(favorites);", null);
        if (queryResult != null) {
            if (queryResult.moveToFirst()) {
                int columnIndex = queryResult.getColumnIndex("name");
                do {
                    String columnName = queryResult.getString(columnIndex);
                    if (columnName.equals("parentid"))
                        hasFavParentIdColumn = true;
                } while(queryResult.moveToNext());
            }
            queryResult.close();
        }
	}
	
	/**
	 * Builds the table behind saveState, saveScrollPosition and updateStateArticle, one row per
	 * navigation level, with an index on level. openDatabases calls this after setting opened, so
	 * the guard passes without re-entering openDatabases, and IF NOT EXISTS makes repeat runs
	 * harmless.
	 */
	private void createStateTables() {
		if (!opened && !openDatabases())
			return;
		
		this.favoritesDb.execSQL("CREATE TABLE IF NOT EXISTS state (_id INTEGER PRIMARY KEY, level INTEGER, mode INTEGER, id INTEGER, name TEXT, url TEXT, articleid INTEGER, articlename TEXT, articlefullscreen INTEGER, scrollpos INTEGER);");
		this.favoritesDb.execSQL("CREATE INDEX IF NOT EXISTS statelvl ON state(level);");
	}
	
	/**
	 * Reads one article by _id. When the id column exists the row also carries id and editiondt;
	 * otherwise app.isReference picks parentid or direction as the fifth column. A query error
	 * gives null, the same result as a failed open.
	 */
	public Cursor queryArticle(Integer articleId, MyApplication app) {
		if (!opened && !openDatabases())
			return null;
			
		Cursor cursor = null;
		try {
			if(hasDictIdColumn)
				cursor = dictionaryDb.rawQuery("SELECT _id, word, caseword, descrblob, parentid, id, editiondt FROM dictionary WHERE _id = ? LIMIT 1", new String[] {articleId.toString()});
			else {
				if (app.isReference)
					cursor = dictionaryDb.rawQuery("SELECT _id, word, caseword, descrblob, parentid FROM dictionary WHERE _id = ? LIMIT 1", new String[] {articleId.toString()});
				else
					cursor = dictionaryDb.rawQuery("SELECT _id, word, caseword, descrblob, direction FROM dictionary WHERE _id = ? LIMIT 1", new String[] {articleId.toString()});
			}
		} catch (Exception ex) {
			cursor = null;
		}
		return cursor;
	}
	
	/**
	 * Each row passes when _id is at least min(_id) plus abs(random()) modulo (max(_id) −
	 * numOfArticles − min(_id)), and at most numOfArticles rows are returned. Example: ids 1 to
	 * 1000 and 10 articles give a modulus of 989, so the threshold falls between 1 and 989. A
	 * positive parentId limits both the rows and the min/max bounds to that direction.
	 */
	public Cursor queryRandomArticles(Integer parentId, Integer numOfArticles, Boolean isReference) {
		if (!opened && !openDatabases())
			return null;
			
		Cursor cursor = null;
		try {
			if(isReference)
				cursor = dictionaryDb.rawQuery("SELECT _id, caseword, parentid, descrblob FROM dictionary WHERE (_id >= (SELECT min(_id) FROM dictionary) + (abs(random()) % ((SELECT max(_id) FROM dictionary) - ? - (SELECT min(_id) FROM dictionary)))) LIMIT ?", new String[] {numOfArticles.toString(), numOfArticles.toString()});
			else {
				// The parameters follow the placeholder order: direction three times, then the
				// count, direction again, and the count for LIMIT.
				if (parentId > 0)
					cursor = dictionaryDb.rawQuery("SELECT _id, caseword, descrblob FROM dictionary WHERE direction=? AND (_id >= (SELECT min(_id) FROM dictionary WHERE direction = ?) + (abs(random()) % ((SELECT max(_id) FROM dictionary WHERE direction=?) - ? - (SELECT min(_id) FROM dictionary WHERE direction=?)))) LIMIT ?", new String[] {parentId.toString(), parentId.toString(), parentId.toString(), numOfArticles.toString(), parentId.toString(), numOfArticles.toString()});
				else
					cursor = dictionaryDb.rawQuery("SELECT _id, caseword, descrblob FROM dictionary WHERE (_id >= (SELECT min(_id) FROM dictionary) + (abs(random()) % ((SELECT max(_id) FROM dictionary) - ? - (SELECT min(_id) FROM dictionary)))) LIMIT ?", new String[] {numOfArticles.toString(), numOfArticles.toString()});	
			}
		} catch (Exception ex) {
			cursor = null;
		}
		return cursor;
	}
	
	/**
	 * Exact match on the word column, giving at most one _id row, or null if the query throws.
	 */
	public Cursor queryArticleIdByWord(String word) {
		if (!opened && !openDatabases())
			return null;
			
		Cursor cursor = null;
		try {
			cursor = dictionaryDb.rawQuery("SELECT _id FROM dictionary WHERE word = ? LIMIT 1", new String[] {word});
		} catch (Exception ex) {
			cursor = null;
		}
		return cursor;
	}
	
	public Cursor queryWordPrefix(String prefix, Integer parentId) {
		if (!opened && !openDatabases())
			return null;
        // Lowercases with the default locale, so the range below is compared against the
        // lowercased form.
        String perfixLC = prefix.toLowerCase(Locale.getDefault());
		Cursor cursor = null;
		if(parentId.equals(0)) {
			cursor = dictionaryDb.rawQuery(
				"SELECT dictionary._id, dictionary.caseword FROM dictionary WHERE (dictionary.word >= ?) AND (dictionary.word < ?) ORDER BY dictionary.word LIMIT 150", new String[] { perfixLC, perfixLC + "\uFFFF" });
		}
		else {
			// Takes at most 10000 unordered prefix matches first, then keeps those in the given
			// direction, sorts them and caps them at 150. A match beyond that inner cap is never
			// seen.
			cursor = dictionaryDb.rawQuery(
				"SELECT dictionary._id, dictionary.caseword FROM (SELECT dictionary._id, dictionary.word, dictionary.caseword, dictionary.direction FROM dictionary WHERE (dictionary.word >= ?) AND (dictionary.word < ?) LIMIT 10000) AS dictionary WHERE (dictionary.direction = ?) ORDER BY dictionary.word LIMIT 150", new String[] { perfixLC, perfixLC + "\uFFFF", parentId.toString() });
		}
		return cursor;
	}
	
	/**
	 * Builds one query level per usable token. Each level selects from the level before it,
	 * aliased back to dictionary, and joins it through wordsindex with up to 100 words in that
	 * token's prefix range. An article therefore survives only if every token prefixes one of its
	 * indexed words. The innermost level reads the real dictionary table, and token parameters
	 * bind innermost first.
	 */
	public Cursor searchWords(String query, Integer dictId, Boolean isReference) {
		if (!opened && !openDatabases())
			return null;
		// Strips the offset, so 100000005 becomes 5.
		if (dictId > 100000000)
        	dictId = dictId - 100000000;

		String dictIdCond = "";
		// The filter applies only to non-reference dictionaries that have the id column, with a
		// positive dictId. In those cases the outer SELECT also carries parentid, so every level
		// can reference dictionary.parentid.
		if (!isReference && hasDictIdColumn && dictId > 0) {
			dictIdCond = "AND (dictionary.parentid = ".concat(dictId.toString()).concat(") ");
		}

		StringTokenizer multiQuery = new StringTokenizer(query, " ");
		
		StringBuilder sql1 = new StringBuilder(500);
    	StringBuilder sql2 = new StringBuilder(500);
    	List<String> list = new ArrayList<String>();
    			
		while (multiQuery.hasMoreTokens()) {
			StringBuilder queryFinal = new StringBuilder(100);
			String token = multiQuery.nextToken();
		    
			// Keeps letters, digits, hyphens and apostrophes, lowercased; for example "Don't,"
			// becomes "don't".
			for (Integer i = 0; i < token.length(); ++i) {
	            Character currentCharacter = token.charAt(i);
	            if (Character.isLetter(currentCharacter) || Character.isDigit(currentCharacter) || currentCharacter == '-' || currentCharacter == '\'')
	            	queryFinal.append(currentCharacter.toString().toLowerCase());
		    }
	        
	        String queryFinalStr = queryFinal.toString();
		        
	        // A token with nothing left is skipped. If no token survives, sql1 stays empty and the
	        // method returns null.
	        if (queryFinalStr.equals("") || queryFinalStr.length() < 1)
	        	continue;

			list.add(queryFinal.toString());
		        
			list.add(queryFinal.append('\uffff').toString());
				if (isReference || !hasDictIdColumn) 
					sql1.append("SELECT DISTINCT dictionary._id AS _id, dictionary.caseword AS caseword, dictionary.word AS word FROM (");
				else
					sql1.append("SELECT DISTINCT dictionary._id AS _id, dictionary.caseword AS caseword, dictionary.word AS word, dictionary.parentid AS parentid FROM (");

				sql2.append(") AS dictionary, wordsindex, (SELECT * FROM words WHERE ((words.word >= ?) AND (words.word < ?)) LIMIT 100) AS words WHERE (words._id = wordsindex.wordid) AND (dictionary._id = wordsindex.articleid) " + dictIdCond + "ORDER BY dictionary.word ASC LIMIT 100");
		}
				
		String sql1String = sql1.toString(), sql2String = sql2.toString();

		sql1 = null;
		sql2 = null;
		
		// The base table name goes between the nested openings and closings.
		String queryString = sql1String.concat("dictionary").concat(sql2String);
				
		String[] queryParams = null;
		if(!sql1String.equals("")) {
			queryParams = list.toArray(new String[list.size()]);
			return dictionaryDb.rawQuery(queryString, queryParams);
		}
		else
			return null;
	}
	
	/**
	 * Uses the same nested-level scheme as searchWords, over structure, structwordsindex and
	 * structwords. Here a token needs at least two characters after filtering, so "a b tax"
	 * searches only "tax". No parent filter is applied.
	 */
	public Cursor searchStructure(String query) {
		if (!opened && !openDatabases())
			return null;
		
		StringTokenizer multiQuery = new StringTokenizer(query, " ");
		
		StringBuilder sql1 = new StringBuilder(500);
    	StringBuilder sql2 = new StringBuilder(500);
    	List<String> list = new ArrayList<String>();
    			
		while (multiQuery.hasMoreTokens()) {
			StringBuilder queryFinal = new StringBuilder(100);
			String token = multiQuery.nextToken();
		    
			for (Integer i = 0; i < token.length(); ++i) {
	            Character currentCharacter = token.charAt(i);
	            if (Character.isLetter(currentCharacter) || Character.isDigit(currentCharacter) || currentCharacter == '-' || currentCharacter == '\'')
	            	queryFinal.append(currentCharacter.toString().toLowerCase());
		    }
	        
	        String queryFinalStr = queryFinal.toString();
		        
	        if (queryFinalStr.equals("") || queryFinalStr.length() <= 1)
	        	continue;

			list.add(queryFinal.toString());
			list.add(queryFinal.append('\uffff').toString());
			
			sql1.append("SELECT DISTINCT structure._id AS _id, structure.casename AS casename, structure.name AS name, structure.ordernum AS ordernum FROM (");
			sql2.append(") AS structure, structwordsindex, (SELECT * FROM structwords WHERE ((structwords.word >= ?) AND (structwords.word < ?)) LIMIT 100) AS structwords WHERE (structure._id = structwordsindex.structid) AND (structwords._id = structwordsindex.wordid) ORDER BY structure.name ASC LIMIT 100");
		}
				
		String sql1String = sql1.toString(), sql2String = sql2.toString();

		sql1 = null;
		sql2 = null;
		
		String queryString = sql1String.concat("structure").concat(sql2String);
				
		String[] queryParams = null;
		if (!sql1String.equals("")) {
			queryParams = list.toArray(new String[list.size()]);
			return dictionaryDb.rawQuery(queryString, queryParams);
		}
		else
			return null;
	}
	
	/**
	 * Returns one structure row after removing the offset. The id and editiondt columns are added
	 * according to the flag probed on the dictionary table.
	 */
	public Cursor getStructureInfo(Integer id) {
		if (!opened && !openDatabases())
			return null;
		
		if (id > 100000000)
        	id = id - 100000000;
		
		Cursor cursor = null;
		if(hasDictIdColumn)
			cursor = dictionaryDb.rawQuery("SELECT _id, parentid, casename, name, id, editiondt FROM structure WHERE (structure._id = ?) LIMIT 1", new String[] {id.toString()});
		else
			cursor = dictionaryDb.rawQuery("SELECT _id, parentid, casename, name FROM structure WHERE (structure._id = ?) LIMIT 1", new String[] { id.toString() } );
		return cursor;
	}
	
	/**
	 * True if any favorites row has this dict_id; also false when the databases cannot be opened.
	 */
	public Boolean isFavorite(Integer articleDictId) {
		if (!opened && !openDatabases())
			return false;
		
		Cursor cursor = favoritesDb.rawQuery("SELECT _id FROM favorites WHERE dict_id = ? LIMIT 1", new String[] {articleDictId.toString()});
		boolean isFav = cursor.moveToFirst();
		cursor.close();
		return isFav;
	}
	
	/**
	 * Works as an upsert keyed on state.rowId, stored as dict_id. An existing favorite only has
	 * its updatetime refreshed; otherwise a new row stores the word, caseword and parentId in
	 * whichever parent column the probe found.
	 */
	public void addToFavorites(ArticleEntry state, MyApplication app) {
		if (!opened && !openDatabases())
			return;

		String word = state.word;
		String caseword = state.caseWord;
		Integer parentId = state.parentId;
		Integer articleDictId = state.rowId;
		
		Cursor cursor = this.favoritesDb.rawQuery("SELECT _id FROM favorites WHERE dict_id = ? LIMIT 1", new String[] {articleDictId.toString()});
		Long currentTime = System.currentTimeMillis();
		if (cursor.moveToFirst()) {
			Integer favoriteId = cursor.getInt(cursor.getColumnIndex("_id"));
			
			this.favoritesDb.execSQL("UPDATE favorites SET updatetime=? WHERE _id=?", new Object[]{currentTime, favoriteId});
		} else {
            if (hasFavParentIdColumn)
                this.favoritesDb.execSQL("INSERT INTO favorites (word, caseword, parentid, dict_id, updatetime) VALUES (?, ?, ?, ?, ?)", new Object[]{word, caseword, parentId, articleDictId, currentTime});
            else
                this.favoritesDb.execSQL("INSERT INTO favorites (word, caseword, direction, dict_id, updatetime) VALUES (?, ?, ?, ?, ?)", new Object[]{word, caseword, parentId, articleDictId, currentTime});
		}
		cursor.close();
	}

    public void removeFavorite(Integer articleDictId){
        if (!opened && !openDatabases())
            return;
        // Removes every favorites row with this dict_id, not just one.
        favoritesDb.execSQL("DELETE FROM favorites WHERE dict_id = ?", new String[]{articleDictId.toString()});
    }
	
	public Cursor getFavorites() {
		if (!opened && !openDatabases())
			return null;
		
		// Alphabetical by word and capped at 600 rows.
		return favoritesDb.rawQuery("SELECT * FROM favorites ORDER BY word ASC LIMIT 600", null);
	}
	
	public Cursor getHistory() {
		if (!opened && !openDatabases())
			return null;
		
		// Newest first by updatetime, capped at 600 rows.
		return favoritesDb.rawQuery("SELECT * FROM history ORDER BY updatetime DESC LIMIT 600", null);
	}
	
	/**
	 * Works as an upsert keyed on dict_id like addToFavorites, but the update matches by dict_id,
	 * so every history row of that article gets the new time. The state fields are read before the
	 * open check.
	 */
	public void addToHistory(ArticleEntry state, MyApplication app) {
		String word = state.word;
		String caseword = state.caseWord;
		Integer parentId = state.parentId;
		Integer articleDictId = state.rowId;
			
		boolean needUpdate = false;
		if (!opened && !openDatabases())
			return;
		Cursor cursor0 = this.favoritesDb.rawQuery("SELECT _id FROM history WHERE dict_id = ? ORDER BY caseword LIMIT 1", new String[] {articleDictId.toString()});	
		if(cursor0.moveToFirst())
			needUpdate = true;

		Long currentTime = System.currentTimeMillis();
		if (needUpdate) {
			this.favoritesDb.execSQL("UPDATE history SET updatetime = ? WHERE dict_id = ?", new Object[]{currentTime, articleDictId});
		} else {
            if (hasFavParentIdColumn)
                this.favoritesDb.execSQL("INSERT INTO history (word, caseword, parentid, dict_id, updatetime) VALUES (?, ?, ?, ?, ?)", new Object[]{word, caseword, parentId, articleDictId, currentTime});
            else
                this.favoritesDb.execSQL("INSERT INTO history (word, caseword, direction, dict_id, updatetime) VALUES (?, ?, ?, ?, ?)", new Object[]{word, caseword, parentId, articleDictId, currentTime});
		}
		cursor0.close();
	}
	
	/**
	 * 0 stands for the root, the structure row whose parentid is 0. Its children are returned, up
	 * to 150, ordered by ordernum then name. If there is no root, getRootStructureId gives -1 and
	 * the query looks for parentid -1.
	 */
	public Cursor getStructureChildren(Integer structureId) {
		if (!opened && !openDatabases())
			return null;
		
		Cursor cursor = null;
        if (structureId > 100000000)
        	structureId = structureId - 100000000;
		if(structureId.equals(0)){
            Integer rootStructureId = getRootStructureId();
			cursor = dictionaryDb.rawQuery("SELECT * FROM structure WHERE parentid=? ORDER BY ordernum, name ASC LIMIT 150", new String[] { rootStructureId.toString() } );
        }
		else {
			cursor = dictionaryDb.rawQuery("SELECT * FROM structure WHERE parentid=? ORDER BY ordernum, name ASC LIMIT 150", new String[] { structureId.toString() } );
		}
		return cursor;
	}
	
	/**
	 * Lists the dictionary articles whose parentid is the given structure node, or the root node
	 * when the id is 0. Up to 150 rows come back, ordered by ordernum then word.
	 */
	public Cursor getDictionaryChildren(Integer structureId) {
		if (!opened && !openDatabases())
			return null;
		
		Cursor cursor = null;
        if (structureId > 100000000)
        	structureId = structureId - 100000000;
		if(structureId.equals(0)){
			cursor = dictionaryDb.rawQuery("SELECT _id FROM structure WHERE parentid=0 LIMIT 1", null);
			cursor.moveToFirst();
			Integer rootStructureId = cursor.getInt(cursor.getColumnIndex("_id"));
			cursor.close();
			cursor = dictionaryDb.rawQuery("SELECT * FROM dictionary WHERE parentid = ? ORDER BY ordernum, word ASC LIMIT 150", new String[] { rootStructureId.toString() });				
		}
		else {			
			cursor = dictionaryDb.rawQuery("SELECT * FROM dictionary WHERE parentid = ? ORDER BY ordernum, word ASC LIMIT 150", new String[] { structureId.toString() } );
		}
		return cursor;
	}

	public void clearHistory() {
		if (!opened && !openDatabases())
			return;
			
		this.favoritesDb.execSQL("DELETE FROM history");
		// VACUUM after deleting every row rebuilds the file so it shrinks.
		this.favoritesDb.execSQL("VACUUM");
	}
	
	public void clearFavorites() {
		if (!opened && !openDatabases())
			return;
			
		this.favoritesDb.execSQL("DELETE FROM favorites");
		this.favoritesDb.execSQL("VACUUM");
	}
	
	public void saveScrollPosition(Integer level, Integer scrollpos) {
		if (!opened && !openDatabases())
			return;
			
		// Changes only the row already saved for this level; if saveState has not created one,
		// nothing is written.
		favoritesDb.execSQL("UPDATE state SET scrollpos = ? WHERE level = ?", new Object[]{scrollpos.toString(), level.toString()});
	}
	
	/**
	 * Deleting every level at or above the given one makes the state table act as a stack. Saving
	 * level 2 drops old levels 2, 3 and above, and the new row starts with articleid -1, an empty
	 * article name, no fullscreen and scroll 0.
	 */
	public void saveState(Integer level, Integer mode, Integer id, String name, String url) {
		if (!opened && !openDatabases())
			return;
			
		favoritesDb.execSQL("DELETE FROM state WHERE level >= ?", new Object[]{level.toString()});
		favoritesDb.execSQL("INSERT INTO state (level, mode, id, name, url, articleid, articlename, articlefullscreen, scrollpos) VALUES (?, ?, ?, ?, ?, -1, \"\", 0, 0)", new Object[]{level.toString(), mode.toString(), id.toString(), name, url});
	}
	
	public void updateStateArticle(Integer level, Integer articleid, String articlename, Boolean articlefullscreen) {
		if (!opened && !openDatabases())
			return;
		
		// The boolean is stored as 0 or 1.
		Integer fullscr = 0;
		if(articlefullscreen)
			fullscr = 1;		
		
		favoritesDb.execSQL("UPDATE state SET articleid = ?, articlename = ?, articlefullscreen = ? WHERE level = ?", new Object[]{articleid.toString(), articlename, fullscr, level.toString()});
	}
	
	/**
	 * Returns true immediately when already open; otherwise opens both files, probes the schema
	 * and ensures the state table exists.
	 */
	public boolean openDatabases() {
		if (!opened) {
			try {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
				
				String dbPath = settings.getString("dbpath", "");
				
				// An unset preference gives a path starting at "/". The favorites file is opened
				// first; if the dictionary or the schema probe then fails, both are closed again and
				// opened stays false.
				favoritesDb = SQLiteDatabase.openDatabase(dbPath + "/" + favDbName, null, SQLiteDatabase.OPEN_READWRITE);
				dictionaryDb = SQLiteDatabase.openDatabase(dbPath + "/" + dictDbName, null, SQLiteDatabase.OPEN_READONLY);

				// Must follow both opens, since it queries both files.
				detectSchema();

				opened = true;
				
				createStateTables();
			} catch(Exception ex) {
				opened = false;
				if (favoritesDb != null && favoritesDb.isOpen()) favoritesDb.close();
				if (dictionaryDb != null && dictionaryDb.isOpen()) dictionaryDb.close();
			}
		}
		return opened;
	}
	
	/**
	 * Returns the _id of the first structure row with parentid 0, or -1 when there is none or the
	 * files cannot be opened.
	 */
	public Integer getRootStructureId(){
		if (!opened && !openDatabases())
			return -1;

			Cursor cursor = dictionaryDb.rawQuery("SELECT _id FROM structure WHERE parentid=0 LIMIT 1", null);
		Integer rootStructureId = -1;
		if(cursor.moveToFirst()){
			rootStructureId = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		return rootStructureId;
	}
	
	/**
	 * Never opens anything: it recomputes opened from the current handles, so a handle closed
	 * elsewhere makes it return false and the next query reopens both files.
	 */
	public boolean isReady(){
		opened = dictionaryDb != null && favoritesDb != null && dictionaryDb.isOpen() && favoritesDb.isOpen();
		
		return opened;
	}
	
	/**
	 * Empty, since the databases are opened by path in openDatabases and never created or migrated
	 * through the helper.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	/**
	 * Closes both handles and clears opened, so the next query reopens them lazily. Any exception
	 * is swallowed.
	 */
	@Override
    public synchronized void close(){
		try {
			if(dictionaryDb != null)
				dictionaryDb.close();
			if(favoritesDb != null)
				favoritesDb.close();
			opened = false;
			super.close();
		} catch(Exception ex) {}
	}
}

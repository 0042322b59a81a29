/*
 * Loads one article or category row from the app database and, for articles, turns the stored body
 * into a complete themed HTML page. The constructor picks the loader from the type and row id:
 * type 3 runs loadEntry, and type 0 runs loadCategory only when the id is above 100000000. Other
 * combinations load nothing and leave the field defaults. loadEntry decodes the body blob and then
 * calls buildHtml, which reads theme colours, font size and preferences through the activity, so
 * both references are assigned before any loader runs. Either loader sets rowId to 0 when the
 * query returns no row.
 */
package com.fenvanix.shpargalkiru.free;

import android.database.Cursor;
import android.os.Build;

public class ArticleEntry {

	MainActivity activity;
	MyApplication app;

	/**
	 * Decoded article body as stored; html is derived from it by buildHtml and bodyText itself is
	 * never modified afterwards.
	 */
	String bodyText = "";
	String html = "";

	String word = "";
    String caseWord = "";
	/**
	 * For articles this may hold the direction column instead of a parent id; buildHtml compares
	 * it with 1 to pick the locale label.
	 */
	Integer parentId = -1;
	Integer rowId = -1;
    String idText = "";
    String description= "";
	Integer type = -1;
    /**
     * Stays 0 when the query result has no editiondt column.
     */
    Long editionDate =0l;


	
	public ArticleEntry (Integer articleRowid, Integer articleType, MyApplication myapp, MainActivity myActivity)
	{
		activity = myActivity;
		app = myapp;
		type = articleType;
		rowId = articleRowid;
		// A type 0 id of 100000000 or less loads nothing, so the fields keep their defaults.
		if (type.equals(0) && articleRowid > 100000000)
		{
			loadCategory();	
		}
		if (type.equals(3))
		{
			loadEntry();
		}
	}

	// Converts a "#AARRGGBB" colour resource to "#RRGGBB"
	public String getDisplayString(int color)
	{
		String result = activity.getResources().getString(color);
		
		// Only the 9-character form is trimmed; a 7-character "#RRGGBB" value is returned
		// unchanged, so "#FF112233" becomes "#112233".
		if (result.length() == 9)
			result = "#" + result.substring(3, result.length());
		
		return result;
	}
	
	
	public void loadEntry()
	{
		Cursor curToListDesc = app.database.queryArticle(rowId, app);
		
		if (curToListDesc.moveToFirst())
		{
			// getColumnIndex returns -1 for an absent column; only parentid, id and editiondt are
			// checked for that, and the other columns are read directly.
			int nmIdxToList = curToListDesc.getColumnIndex("word");
			int caseNmIdxToList = curToListDesc.getColumnIndex("caseword");
			int parentIdxToList = curToListDesc.getColumnIndex("parentid");
			int directionIdxToList = curToListDesc.getColumnIndex("direction");
			int descrIdxToList = curToListDesc.getColumnIndex("descrblob");
            int textIdIdxToList = curToListDesc.getColumnIndex("id");
            int dtIdxToList = curToListDesc.getColumnIndex("editiondt");


            byte[] descblob = curToListDesc.getBlob(descrIdxToList);

	        StringDecoder dc = new StringDecoder();

	        bodyText = dc.decode(descblob);
			

			word = curToListDesc.getString(nmIdxToList);
            caseWord = curToListDesc.getString(caseNmIdxToList);

	        // Rows without a parentid column use the direction value, so parentId then holds 1 or
	        // another direction number for buildHtml.
	        if (parentIdxToList > -1)
	        	parentId = curToListDesc.getInt(parentIdxToList);
	        else
	        	parentId = curToListDesc.getInt(directionIdxToList);

			if (textIdIdxToList > -1)
				idText = curToListDesc.getString(textIdIdxToList);
			if (dtIdxToList > -1)
				editionDate = curToListDesc.getLong(dtIdxToList);


			// Runs only after bodyText and parentId are set, because the page and its locale label
			// depend on both.
			buildHtml();
			
		}
		else
		{
			// A rowId of 0 marks the entry as not found; the other fields keep their defaults.
			rowId = 0;
		}
		

		// The cursor is closed on both branches.
		curToListDesc.close();
		
		
	}

	public void loadCategory()
	{
		
		Cursor curToListName = app.database.getStructureInfo(rowId);
		
		if (curToListName.moveToFirst())
		{
			int nmIdxToList = curToListName.getColumnIndex("name");
            int casenmIdxToList = curToListName.getColumnIndex("casename");
			int parentIdxToList = curToListName.getColumnIndex("parentid");
			int textIdIdxToList = curToListName.getColumnIndex("id");
			int dtIdxToList = curToListName.getColumnIndex("editiondt");
			
			word = curToListName.getString(nmIdxToList);
            caseWord = curToListName.getString(casenmIdxToList);
	        // Unlike loadEntry, there is no fallback here; parentid is read without checking its
	        // index.
	        parentId = curToListName.getInt(parentIdxToList);
	        if (textIdIdxToList > -1)
	        	idText = curToListName.getString(textIdIdxToList);
	        if (dtIdxToList > -1)
	        	editionDate = curToListName.getLong(dtIdxToList);

		}
		else
		{
			rowId = 0;
		}
		curToListName.close();
		
	}
	
	public void buildHtml()
	{

		html = bodyText;

		String backColor = getDisplayString(activity.themeManager.primaryColor);
			
		Float fSize = activity.preferences.fontSize;
		// Heading and label sizes are derived from the font-size preference, e.g. 18 gives a 12pt
		// body and 8pt for the locale label.
		Float fEdgeSize = fSize - 6f;
		Integer nEdgeSize = Math.round(fEdgeSize);
		String edgeFontString = nEdgeSize.toString();

		Integer smallerEdgeSize = nEdgeSize - 4;

		String smallAn=smallerEdgeSize.toString();


			
		String tstring = getDisplayString(activity.themeManager.primaryTextColor);
		String fontstr = "";

		// CSS colours for the article's custom tags and for the b1 to b4 tags inserted further
		// down.
		String colorString = "t { color: " + getDisplayString(activity.themeManager.accentColor) + " }" +
			"tr { color: " + getDisplayString(activity.themeManager.accentColor) + " }" +
			"trn { color: " + getDisplayString(activity.themeManager.accentColor) + " }" +
			"synonims { color: " + getDisplayString(activity.themeManager.accentColor2) + " }" +
			"num { color: " + getDisplayString(activity.themeManager.accentColor) + " }" +
			"descr { color: " + getDisplayString(activity.themeManager.primaryTextColor) + " }" +
			"sppart { color: " + getDisplayString(activity.themeManager.accentColor) + " }" +
			"b1 { color: " + getDisplayString(activity.themeManager.accentColor) + " }" +
			"b2 { color: " + getDisplayString(activity.themeManager.accentColor2) + " }" +
			"b3 { color: " + getDisplayString(activity.themeManager.accentColor) + " }" +
			"b4 { color: " + getDisplayString(activity.themeManager.accentColor2) + " }";

		// The embedded font is loaded from the app assets by file URL and set as the body font.
		if (activity.preferences.useEmbeddedFont)
		{
			fontstr = "<head><style> @font-face { font-family: 'Code2000';  src: url('file:///android_asset/fonts/code2000.ttf');} " +
					"body { margin: 10px; font-family: 'Code2000'; color:"+tstring+"; font-size: "+edgeFontString+"pt; }" +
					colorString + "</style></head>";
		}
		else
		{
			fontstr = "<head><style>body { margin: 10px; color:"+ getDisplayString(activity.themeManager.primaryTextColor) +"; font-size: " + edgeFontString + "pt; }" + colorString + "</style></head>";
		}

		boolean useTitle = true;

			
		// A credit paragraph with a link is appended for builds whose linktofull string contains
		// one of these names.
		if (activity.getString(R.string.linktofull).contains("caloriesrus") || activity.getString(R.string.linktofull).contains("dobavkirus"))
		{
			html = html.concat("<p>Информация предоставлена сайтом <a href=\"http://www.calorizator.ru\">Calorizator.ru</a></p><br>");
		}
		if (activity.getString(R.string.linktofull).contains("wikivoyage") || activity.getString(R.string.linktofull).contains("wikivoyage"))
		{
			html = html.concat("<p>Source: <a href=\"http://www.wikivoyage.org\">www.wikivoyage.org</a></p><br>");
		}

		// The colour placeholders are replaced with accent colours; the replacement goes through
		// the regex engine, so the colour string must contain no $ or backslash.
		html = html.replaceAll("#tavtrn", getDisplayString(activity.themeManager.accentColor));
		html = html.replaceAll("#tavsp", getDisplayString(activity.themeManager.accentColor2));
			
		// The regex matches the literal "%%IMAGESFOLDER%%\" and turns it into a file URL under the
		// database folder's images directory.
		html = html.replaceAll("(\\%\\%IMAGESFOLDER\\%\\%\\\\)","file://" + activity.app.dbPath + "/images/");

		// The title is shown only if the article does not already start with a heading
		String testString = html.replaceAll("^<h1>([^>]*?)</h1>", "");
		testString=testString.replaceAll("^<h2>([^>]*?)</h2>", "");
		testString=testString.replaceAll("^<h3>([^>]*?)</h3>", "");
		testString=testString.replaceAll("^<h4>([^>]*?)</h4>", "");
		testString=testString.replaceAll("^<H1>([^>]*?)</H1>", "");
		testString=testString.replaceAll("^<H2>([^>]*?)</H2>", "");
		testString=testString.replaceAll("^<H3>([^>]*?)</H3>", "");
		testString=testString.replaceAll("^<H4>([^>]*?)</H4>", "");

		// If any leading h1 to h4 heading was stripped, the strings differ and the generated title
		// is suppressed.
		if (!testString.equals(html))
		{
			useTitle=false;
		}

		// Markup pass: "{word}" and leading numbering like "1. " and "1.2. " become b1, "1) "
		// becomes b2, and a letter item "a) " becomes b3, whether at the start or right after a
		// tag.
		html = html.replaceAll("(\\{[a-z]+\\})", "<b1>$1</b1>");
		html = html.replaceAll("([>]|^)([\\s]*)([0-9]+[\\.][\\s])", "$1$2<b1>$3</b1>");
		html = html.replaceAll("([>]|^)([\\s]*)([0-9]+[\\.][0-9]+[\\.][\\s])", "$1$2<b1>$3</b1>");
		html = html.replaceAll("([>]|^)([\\s]*)([0-9]+[\\)][\\s])", "$1$2<b2>$3</b2>");
		html = html.replaceAll("([\\s]|[>]|^)([a-z])[\\)] ", "$1<b3>$2)</b3> ");
		// Where tagged text is closed by a font closing tag with no other tag in between, that
		// closing tag is rewritten to the matching b tag.
		html = html.replaceAll("<b1>([^\\<\\>]*)</font>", "<b1>$1</b1>");
		html = html.replaceAll("<b2>([^\\<\\>]*)</font>", "<b2>$1</b2>");
		html = html.replaceAll("<b3>([^\\<\\>]*)</font>", "<b3>$1</b3>");
		html = html.replaceAll("<b4>([^\\<\\>]*)</font>", "<b4>$1</b4>");

		String newTitle = "";

		String locString = "";



		// Reference builds get no locale label; otherwise parentId 1 selects the first direction's
		// locale code and any other value selects the second.
		if (!app.isReference)
		{
		    String localeCode;

			if (this.parentId.equals(1))
                localeCode = activity.getString(R.string.direction1locale);
			else
                localeCode = activity.getString(R.string.direction2locale);

            locString = "&nbsp;<span style=\"color:" + getDisplayString(activity.themeManager.secondaryTextColor) + "; font-size: " + smallAn + "pt;\">" + "(" + localeCode + ")</span>";

		}

		// The generated title uses caseWord.
		if (useTitle)
			newTitle = "<h3>".concat(caseWord).concat(locString).concat("</h3>");
			

        String cheader="";

        // API 15 and later get the theme background colour; older versions get a transparent
        // background.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            cheader = "<html>" + fontstr + "<body bgcolor=\"" + backColor + "\">";

        }
        else
        {
            cheader = "<html>" + fontstr + "<body bgcolor=\"transparent\" style=\"background-color:transparent;\">";
        }

			html = cheader + newTitle + html + "</body></html>";

	}

}

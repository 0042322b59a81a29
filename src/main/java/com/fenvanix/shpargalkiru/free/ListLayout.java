/*
 * Shows one page's word list: a reference section's children, favorites, history or search
 * results, picked in applyLevel by navState.layoutType. Each show or search method clears the
 * parallel lists names and ids, refills them from cursors returned by app.database, and then
 * notifies the adapter. It also decides whether the empty-list message is visible. init must run
 * once, after the view is inflated; it finds the child views, adds the header, fills the list and
 * installs the touch and click listeners. A tapped row then opens either a deeper list level or an
 * article, through the pager adapter or the owning fragment.
 */
package com.fenvanix.shpargalkiru.free;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListLayout extends LinearLayout {
    /**
     * Row titles, kept index-aligned with ids; the adapter is built over this list, so the refresh
     * methods change it in place rather than replacing it.
     */
    public ArrayList<String> names;
    /**
     * Row ids matching names by index; structure sections carry 100000000 added to their _id so
     * the click handler can route them differently from articles.
     */
    public ArrayList<Integer> ids;
    
    CaseListAdapter adapter;
    
    HeaderLayout header;
    public ListView listView;
    public TextView appNameView;
    public TextView emptyText;
    public LinearLayout emptyLayout;
    /**
     * Index of the checked row, or -1 when nothing is checked; every refill resets it before
     * loading.
     */
    Integer selectedPosition = -1;
    
    /**
     * Supplies rowId for showReferenceList; it is read by applyLevel during init, so in reference
     * mode with an empty search it must be set before init is called.
     */
    public ArticleEntry listState;

    private MainActivity activity;
    private MyApplication app;
    private TabsPagerAdapter navigator;
    private ArticleListFragment navState;
    
    public ListLayout(Context context) {
    	super(context);
    }

    public ListLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }

    public ListLayout(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }

    private void showReferenceList() {
    	Log.i("EVO", "ListLayout showReferenceList id " + listState.rowId.toString());
    	
		emptyLayout.setVisibility(View.GONE);
		names.clear();
    	ids.clear();
    	selectedPosition = -1;
    	
    	Cursor cur;
    	// Sections come first and articles are appended after them, so a reference level lists its
    	// subsections above its articles.
    	cur = app.database.getStructureChildren(listState.rowId);
    	Integer id;
    	String word;
    	if(cur != null) {
    		if (cur.moveToFirst()) {
    			int wordIndex = cur.getColumnIndex("casename");
    			int intIndex = cur.getColumnIndex("_id");
    			do {
    				word = cur.getString(wordIndex);
    				id = cur.getInt(intIndex);
    				names.add(word);
    				// structure sections are offset so they can be told apart from articles
    				ids.add(id + 100000000);
    			} while (cur.moveToNext());
    		}
			cur.close();
    	}
    	
    	// Only structure rows get the offset; a dictionary row with _id 7 stays 7, while a section
    	// with _id 7 is stored as 100000007.
    	cur = app.database.getDictionaryChildren(listState.rowId);
    	if(cur != null) {
    		if (cur.moveToFirst()) {
    			int wordIndex = cur.getColumnIndex("caseword");
    			int intIndex = cur.getColumnIndex("_id");
    			do {
    				word = cur.getString(wordIndex);
    				id = cur.getInt(intIndex);
    				names.add(word);
    				ids.add(id);
    			} while (cur.moveToNext());
    		}
			cur.close();
    	}
		
		adapter.notifyDataSetChanged();
    }
    
    private void showFavorites() {
    	Log.i("EVO", "ListLayout showFavorites");
    	
    	names.clear();
    	ids.clear();
    	selectedPosition = -1;
    	
    	
    	Cursor cur;
    	cur = app.database.getFavorites();
    	Integer id;
    	String word;
    	if(cur != null) {
    		if (cur.moveToFirst()) {
    			emptyLayout.setVisibility(View.GONE);
    			int wordIndex = cur.getColumnIndex("caseword");
    			// Favorites rows point at articles through dict_id, so the article id is read from
    			// that column and not from the row's own _id.
    			int intIndex = cur.getColumnIndex("dict_id");
    			do {
    				word = cur.getString(wordIndex);
    				id = cur.getInt(intIndex);
    				names.add(word);
    				ids.add(id);
    			} while (cur.moveToNext());
    		}
    		else {
    			// Both the empty cursor and the null cursor end with the same message, so the user
    			// cannot tell a failed query from an empty list.
    			emptyText.setText(activity.getString(R.string.listisempty));
    			emptyLayout.setVisibility(View.VISIBLE);
    		}
			cur.close();
    	}
    	else {
			emptyText.setText(activity.getString(R.string.listisempty));
			emptyLayout.setVisibility(View.VISIBLE);
		}
		
		adapter.notifyDataSetChanged();
		// After a refill the checked row is lost, so the article currently shown beside the list
		// is looked up again and re-checked if it is present.
		if(navState.articleLayout != null) {
			setSelectedListPosition(navState.articleLayout.article.rowId);
		}
    	
    }
    
    private void showHistory() {
    	Log.i("EVO", "ListLayout showHistory");
    	
    	names.clear();
    	ids.clear();
    	selectedPosition = -1;
    	
    	Cursor cur;
    	cur = app.database.getHistory();
    	Integer id;
    	String word;
    	if(cur != null) {
    		if (cur.moveToFirst()) {
    			emptyLayout.setVisibility(View.GONE);
    			int wordIndex = cur.getColumnIndex("caseword");
    			// History rows also refer to articles through dict_id, as favorites do.
    			int intIndex = cur.getColumnIndex("dict_id");
    			do {
    				word = cur.getString(wordIndex);
    				id = cur.getInt(intIndex);
    				names.add(word);
    				ids.add(id);
    			} while (cur.moveToNext());
    		}
    		else {
    			emptyText.setText(activity.getString(R.string.listisempty));
    			emptyLayout.setVisibility(View.VISIBLE);
    		}
			cur.close();
    	}
    	else {
			emptyText.setText(activity.getString(R.string.listisempty));
			emptyLayout.setVisibility(View.VISIBLE);
		}
		
		adapter.notifyDataSetChanged();
		if(navState.articleLayout != null) {
			setSelectedListPosition(navState.articleLayout.article.rowId);
		}
    	
    }
    
    private void runSearch() {
    	selectedPosition = -1;
    	// Clears the ListView's own checked state as well, since the row indexes of earlier
    	// results mean nothing for the new ones.
    	listView.clearChoices();
    	
    	String word = header.searchEdit.getText().toString().trim();
    	Boolean itemsWereFound = false;
    	
    	Log.i("EVO", "ListLayout search " + word);
    		
    	names.clear();
    	ids.clear();
    	selectedPosition = -1;
    	
    	Cursor cur;
    	Integer id;
    	String foundWord;
    	
    	// In reference mode, matching sections are loaded first with the offset, so they appear
    	// above matching articles.
    	if(app.isReference) {
			cur = app.database.searchStructure(word);
    		if(cur != null) {
    	    	if (cur.moveToFirst()) {
    	    		itemsWereFound = true;
    				int wordIndex = cur.getColumnIndex("casename");
    				int intIndex = cur.getColumnIndex("_id");
    				do {
    					foundWord = cur.getString(wordIndex);
    					id = cur.getInt(intIndex) + 100000000;
    					names.add(foundWord);
    					ids.add(id);
    				} while (cur.moveToNext());
    	    	}
				cur.close();
    		}
		}
    	
    	
    	// Reference mode searches words with direction 0; otherwise the header's direction is
    	// used, and a plain prefix query stands in when the database reports no words index.
    	if(app.isReference) {
    		cur = app.database.searchWords(word, 0, app.isReference);
    	}
    	else {
    		if(!app.database.hasWordsIndex) {
        		cur = app.database.queryWordPrefix(word, header.direction);
        	}
        	else {
        		cur = app.database.searchWords(word, header.direction, app.isReference);
        	}
    		
    	}
    	
    	
    	if(cur != null) {
    		if (cur.moveToFirst()) {
    			itemsWereFound = true;
    			int wordIndex = cur.getColumnIndex("caseword");
    			int intIndex = cur.getColumnIndex("_id");
    			do {
    				foundWord = cur.getString(wordIndex);
    				id = cur.getInt(intIndex);
    				names.add(foundWord);
    				ids.add(id);
    			} while (cur.moveToNext());
    		}
			cur.close();
    	}
		
		
		adapter.notifyDataSetChanged();
		
		// itemsWereFound is set by either cursor, so the "nothing found" message only appears when
		// both queries returned no rows.
		if(itemsWereFound) {
			emptyLayout.setVisibility(View.GONE);
		}
		else {
			emptyText.setText(activity.getString(R.string.nothingfound));
			emptyLayout.setVisibility(View.VISIBLE);
		}
				
    }
    
    public void applyLevel() {
    	Log.i("EVO", "ListLayout set on level " + navState.selectedPosition.toString());
    	
    	// Layout type 0 is the browse and search level, 1 is favorites and 2 is history; any other
    	// type leaves the list as it is.
    	if(navState.layoutType.equals(0)) {
    		// An empty search box, or a page position above 1, ignores the search text; for
    		// example, with position 2 and the text "cat", the reference list or the prompt is
    		// shown, not results.
    		if(header.searchEdit.getText().toString().trim().equals("") || (navState.selectedPosition > 1)) {
    			if(app.isReference) {
                	showReferenceList();
                }
                else {
                	// Outside reference mode there is no list to browse, so the list is emptied
                	// and the user is asked to type a word.
                	names.clear();
                	ids.clear();
                	selectedPosition = -1;
            		adapter.notifyDataSetChanged();
                	emptyText.setText(activity.getString(R.string.typewordtosearch));
        			emptyLayout.setVisibility(View.VISIBLE);
                }
    		}
    		else {
    			runSearch();
    		}
    		
    		
    	}
    	
    	if(navState.layoutType.equals(1)) {
    		showFavorites();
    	}
    	
    	if(navState.layoutType.equals(2)) {
    		showHistory();
    	}
    	
    }
    
    public void init(MyApplication app, TabsPagerAdapter tnav, MainActivity act, ArticleListFragment navInfo) {
        
        this.app = app;
        this.activity = act;
        this.navigator = tnav;
        this.navState = navInfo;

        Log.i("EVO", "ListLayout init level " + this.navState.selectedPosition.toString());
        
        // The lists are created before the adapter because the adapter is given names at
        // construction.
        names = new ArrayList<String>();
    	ids = new ArrayList<Integer>();
        
        listView = (ListView)findViewById(R.id.list_ListView);
        appNameView = (TextView) findViewById(R.id.list_appName);
        emptyText = (TextView) findViewById(R.id.list_listIsEmpty);
        emptyLayout = (LinearLayout) findViewById(R.id.list_layoutListIsEmpty);
        emptyLayout.setVisibility(View.GONE);
        
        adapter = new CaseListAdapter(this.app, activity, this, R.layout.row, names);
        listView.setAdapter(adapter);
        
        
        // The header is inflated separately and inserted at child index 0, so it sits above the
        // list defined in this layout.
        header = (HeaderLayout)LayoutInflater.from(activity).inflate(R.layout.layout_header, null, false);
        header.bind(this.navigator, activity, this.app, this.navState, this.listState);
    	addView(header, 0);
    	
    	activity.themeManager.applyListLayout(activity, this);
    	
    	// The list is filled only after the header exists, because applyLevel and runSearch read
    	// header.searchEdit and header.direction.
    	applyLevel();
        
        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                
                activity.resetPageSearch();
               
                // Returning false leaves the event to the ListView, so scrolling and clicks still
                // work; the listener only hides the search keyboards.
                return false;
                
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    
            @Override
            public void onItemClick(AdapterView<?> adView, View itemView, int position, long id) {
            	
            	Log.i("EVO", "ListLayout ListItemClick position " + position);
            
                selectedPosition = position;
                listView.setItemChecked(selectedPosition, true);
                
                // ids above the offset belong to structure sections, the rest to articles
                if(ids.get(position) > 100000000) {
                	navigator.addLayout(0, ids.get(position), names.get(position), "", navState.selectedPosition, 0);
                }
                else {
                	// Articles open either inside the current fragment or as a new type 3 page,
                	// depending on the user's preference.
                	if(activity.preferences.showArticleNearList) {
                		navState.showArticle(ids.get(position), names.get(position));
                	}
                	else {
                		navigator.addLayout(3, ids.get(position), names.get(position), "", navState.selectedPosition, 0);
                	}
                }
                
            }
        });
    }

    public void refreshHeader() {
    	header.restorePrevSearch();
    }
    
    public void onThemeChanged() {
    	Log.i("EVO THEME", "ListLayout themeChanged");
    	header.applyTheme();
    	activity.themeManager.applyListLayout(activity, this);
        adapter.notifyDataSetChanged();
    }
    
    public void onFavoritesChanged() {
    	Log.i("EVOTHEME", "ListLayout favoritesRefresh");
    	header.refreshFavorites();
    	if(navState.layoutType.equals(1)) {
    		showFavorites();
    	}
    	
    }
    
    public void onHistoryChanged() {
    	Log.i("EVO", "ListLayout historyRefresh");
    	if(!navigator.currentPosition.equals(navState.selectedPosition)) {
            if(navState.layoutType.equals(2)) {
    			showHistory();
    		}
        }
    }
    
    public void setSelectedListPosition(Integer listId) {
    	// A linear scan in which the first matching id wins; if nothing matches, selectedPosition
    	// keeps its previous value, which right after a refill is -1.
    	for(Integer i = 0; i < ids.size(); i++) {
    		if(ids.get(i).equals(listId)) {
    			selectedPosition = i;
                listView.setItemChecked(selectedPosition, true);
    			return;
    		}
    	}
    }
    
}

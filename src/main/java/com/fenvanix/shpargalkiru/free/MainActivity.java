/*
 * Hosts the dictionary UI: a ViewPager of pages driven by TabsPagerAdapter, two drawers for the
 * side menu and path menu, toolbar buttons and an ad area. onCreate finds views and builds the
 * helpers, with preferences created before the theme manager that reads them. onResume rebuilds
 * the pager after a long pause, reapplies theme changes found by comparing preference snapshots,
 * and reopens the database when needed. Navigation passes through pagerAdapter (goHome, addLayout,
 * stepBack, stepForward), whose currentPosition the page listener keeps in sync. Most actions
 * first call resetPageSearch so that no page keeps its keyboard open.
 */
package com.fenvanix.shpargalkiru.free;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class MainActivity extends FragmentActivity {
	
	ListView leftMenuList;
	ListView pathMenuList;
	
	DrawerLayout leftDrawer;
	DrawerLayout rightDrawer;
	
	public ViewPager pager;
    
    LinearLayout motherLayout;
    LinearLayout topLayout;
    LinearLayout pagerContainer;
    RelativeLayout adsLayout;
    
    ImageButton favButton;
    ImageButton histButton;
    ImageButton backButton;
    ImageButton forwardButton;
    ImageButton homeButton;
    ImageButton menuButton;
    FloatingActionButton searchButton;
   
    MyApplication app;
    public Preferences preferences;
    TtsSpeaker speaker;
    NetUtils netUtils;
    BookmarkManager bookmarkManager;
    LicenseManager adManager;
    
    public SideMenu leftMenuController;
    public PathMenu rightMenuController;
    
    public TabsPagerAdapter pagerAdapter;
    
    public Typeface codeTypeface;
    
    public ThemeManager themeManager;
    
    String publicKey;
    
    /**
     * Snapshots of the theme, font scale and embedded-font preferences, taken in onCreate and
     * compared in onResume to detect a change made in between.
     */
    private Integer lastLayoutId;
    private Float lastFontScale;
    private Boolean lastUseEmbeddedFont;
    
    public long animationDuration = 300L;
    
    /**
     * Pauses longer than this (900 s, or 15 minutes) make onResume rebuild the pager from scratch.
     */
    int sessionTimeoutSeconds = 900;
    /**
     * Starts at 0, so the first onResume after onCreate sees a difference far above 900000 ms and
     * always runs setupPager.
     */
    Long lastPausedTime = 0L;
    /**
     * Time of the last back press that stepped back a page; it lets onBackPressed ignore a quick
     * second press instead of leaving the activity.
     */
    long lastBackPressTime = 0L;
    
    public MainActivity() {
        publicKey = "YOUR_LICENSE_PUBLIC_KEY";
    }
    
    public void setupPager() {
    	// Each call builds a fresh adapter and pager, and the container is emptied first so that
    	// only the new pager remains attached.
    	pagerAdapter = null;
        pager = null;
    	pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
    	
    	pager = (ViewPager) LayoutInflater.from(this).inflate(R.layout.layout_pager, null, false);
    	
    	pager.setAdapter(pagerAdapter);
    	pagerContainer.removeAllViews();
    	pagerContainer.addView(pager);
    
    	pager.addOnPageChangeListener(new PageChangeListener()); 
        pagerAdapter.init(app, this);
        
        Bundle extras = getIntent().getExtras();
        // A launch from the widget opens the given article directly as a type 3 page; any other
        // launch goes home with the saved search string.
        Boolean openFirstTab = (extras == null) || !extras.getBoolean("camefromwidget");
        if(openFirstTab) {
        	pagerAdapter.goHome(preferences.searchString);
        }
        else {
        	Integer id = extras.getInt("itemid");
            String word = extras.getString("itemname");
            pagerAdapter.addLayout(3, id, word, "", pagerAdapter.currentPosition, 0);
        }
        
        pagerAdapter.notifyDataSetChanged();
    }
    
    public void setupSearchButton() {
        // The floating search button exists only outside reference mode, so searchButton stays
        // null in reference builds.
        if(!app.isReference) {
            searchButton = new FloatingActionButton.Builder(this)
                    .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_search_white_36dp))
                    .setColor(getResources().getColor(themeManager.floatButtonColor))
                    .setGravity(Gravity.BOTTOM | Gravity.END)
                    .setMargins(16, 16, 16, 16)
                    .build();

            searchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(rightDrawer.isDrawerVisible(Gravity.END)) {
                        rightDrawer.closeDrawer(Gravity.END);
                    }
                    if(leftDrawer.isDrawerVisible(Gravity.START)) {
                        leftDrawer.closeDrawer(Gravity.START);
                    }
                    // Closes both drawers, goes home with an empty search and then shows the
                    // keyboard when page 0 is current.
                    pagerAdapter.goHome("");
                    pagerAdapter.fragments.get(0).toggleArticleSlide();
                    refreshCurrentPage();
                }
            });
        }
    }
    
    public void resetPageSearch() {
    	// Hides the keyboard on every page that has a list layout; pages without one are skipped.
    	for(int i = 0; i < pagerAdapter.fragments.size(); i++) {
    		if(pagerAdapter.fragments.get(i).listLayout != null) {
    			pagerAdapter.fragments.get(i).listLayout.header.hideKeyboard();
    		}
    	}
    }
    
    public void refreshCurrentPage() {
    	if(pagerAdapter.currentPosition == 0) {
            pagerAdapter.fragments.get(0).listLayout.header.showKeyboard();
        }
    }

	
	public void showHistoryPage() {
        resetPageSearch();
        // When an article page (type 3) is current, the page before it decides; if that page
        // already shows history the user is taken back, otherwise a new history page is pushed.
        Integer fragmentLayoutType = pagerAdapter.fragments.get(pagerAdapter.currentPosition).layoutType;
        if(fragmentLayoutType.equals(3)) {
            fragmentLayoutType = pagerAdapter.fragments.get(pagerAdapter.currentPosition - 1).layoutType;
        }
        if(fragmentLayoutType.equals(2)) {
            pagerAdapter.stepBack();
        }
        else {
        	pagerAdapter.addLayout(2, 0, getString(R.string.history), "", pagerAdapter.currentPosition, 0);
        }
    }
    
    public void showFavoritesPage() {
        resetPageSearch();
        // Same rule as showHistoryPage, using layout type 1 for favorites.
        Integer fragmentLayoutType = pagerAdapter.fragments.get(pagerAdapter.currentPosition).layoutType;
        if(fragmentLayoutType.equals(3)) {
            fragmentLayoutType = pagerAdapter.fragments.get(pagerAdapter.currentPosition - 1).layoutType;
        }
        if(fragmentLayoutType.equals(1)) {
            pagerAdapter.stepBack();
        }
        else {
        	pagerAdapter.addLayout(1, 0, getString(R.string.favorites), "", pagerAdapter.currentPosition, 0);
        }
    }
	
	
    public void updateAdsVisibility() {
        // Ads are turned on both in the ad bar and in the layout exactly when the build is free.
        app.adBar.setAdsEnabled(app.isFree);
        
    	if(app.isFree) {
    		adsLayout.setVisibility(View.VISIBLE);
    	}
    	else {
    		adsLayout.setVisibility(View.GONE);
    	}
    }
    
    @Override
    public void onBackPressed()
    {
        resetPageSearch();
    	// Back closes an open drawer first, then steps back through pages, and only then leaves
    	// the activity.
    	if(leftDrawer.isDrawerOpen(Gravity.START)) {
            leftDrawer.closeDrawer(Gravity.START);
    	}
    	else if(rightDrawer.isDrawerOpen(Gravity.END)) {
    		rightDrawer.closeDrawer(Gravity.END);
    	}
    	else {
    		
        	if(!pagerAdapter.stepBack()) {
        		// When there is nothing to step back to, the activity still stays open if the last
        		// successful step back came less than 1200 ms ago; for example, a step back at
        		// t=10000 followed by a press at t=10800 is ignored, while one at t=11300 exits.
        		if((lastBackPressTime + 1200) < System.currentTimeMillis()) {
        			super.onBackPressed();
        		}
        	}
        	else {
        		lastBackPressTime = System.currentTimeMillis();
        	}
    	}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        pagerAdapter.updateLayoutWeights();
        app.adBar.onConfigChanged(newConfig);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
				
		// The application object is read before setContentView so later steps can use its database
		// and flags.
		app = (MyApplication) getApplicationContext();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		app.activity = this;
		
		preferences = new Preferences(app);
		themeManager = new ThemeManager(preferences);
		
		leftDrawer = (DrawerLayout)findViewById(R.id.main_slideHolderLeft);
		rightDrawer = (DrawerLayout)findViewById(R.id.main_slideHolderRight);
		
		leftMenuList = (ListView)findViewById(R.id.main_SideMenuLeftListView);
		pathMenuList = (ListView)findViewById(R.id.main_PathMenuRightListView);
		
		motherLayout = (LinearLayout)findViewById(R.id.main_motherLayout);
		topLayout = (LinearLayout)findViewById(R.id.main_topLayout);
		pagerContainer = (LinearLayout)findViewById(R.id.main_pager_container);
		adsLayout = (RelativeLayout)findViewById(R.id.main_adsLinearLayout);
		
		favButton = (ImageButton)findViewById(R.id.main_FavButton);
		histButton = (ImageButton)findViewById(R.id.main_HistButton);
        
		backButton = (ImageButton) findViewById(R.id.main_backButton);
        backButton.setEnabled(false);
        
        forwardButton = (ImageButton) findViewById(R.id.main_forwardButton);
        forwardButton.setEnabled(false);
        
        homeButton = (ImageButton) findViewById(R.id.main_homeButton);
        homeButton.setEnabled(false);
        
		menuButton = (ImageButton) findViewById(R.id.main_menuButton);
		
		// Both drawer controllers are built after their drawers and list views are found, since
		// they take those views.
		leftMenuController = new SideMenu(this, app, leftDrawer, leftMenuList);
		
		rightMenuController = new PathMenu(this, app, rightDrawer, pathMenuList);
		
		AssetManager manager = getAssets();
        codeTypeface = Typeface.createFromAsset(manager,"fonts/code2000.ttf");

        // Baseline values that onResume compares against to decide whether the theme must be
        // reapplied.
        lastLayoutId = preferences.themeId;
        lastFontScale = preferences.fontSize;
        lastUseEmbeddedFont = preferences.useEmbeddedFont;

        setupSearchButton();

        netUtils = new NetUtils();
        speaker = new TtsSpeaker(app, this, netUtils);
		
		bookmarkManager = new BookmarkManager();
		// The license manager exists only in paid builds; onDestroy checks for null before
		// releasing it.
		if(!app.isFree) {
            adManager = new LicenseManager(app, this);
        }
        themeManager.applyMainActivity(this);
		
		menuButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                resetPageSearch();
        		leftDrawer.openDrawer(Gravity.START);
            }
        });
		
		favButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showFavoritesPage();
            }
        });
		
		histButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showHistoryPage();
            }
        });
		
		
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {  
				pagerAdapter.stepBack();
			}
		});
		
		forwardButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pagerAdapter.stepForward();
			}
		});
		
		homeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rightDrawer.isDrawerVisible(Gravity.END)) {
		    		rightDrawer.closeDrawer(Gravity.END);
		    	}
		    	if(leftDrawer.isDrawerVisible(Gravity.START)) {
		    		leftDrawer.closeDrawer(Gravity.START);
		    	}
                resetPageSearch();
				pagerAdapter.goHome("");
                // Home resets the pager to an empty search and then toggles the article slide of
                // the first page, as the floating search button does.
                pagerAdapter.fragments.get(0).toggleArticleSlide();
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		app.adBar.release();
		speaker.shutdown();
	    super.onDestroy();
	    // The shared database is closed when the activity is destroyed; onResume reopens it
	    // through openDatabases when isReady reports false.
	    app.database.close();
	    
		if(adManager != null) {
			adManager.releaseChecker();
		}
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
	    case KeyEvent.KEYCODE_MENU:
	    	resetPageSearch();
	    	// The menu key closes the right drawer if it shows and toggles the left one; returning
	    	// true consumes the key.
	    	if(rightDrawer.isDrawerVisible(Gravity.END)) {
	    		rightDrawer.closeDrawer(Gravity.END);
	    	}
	    	if(leftDrawer.isDrawerVisible(Gravity.START)) {
	    		leftDrawer.closeDrawer(Gravity.START);
	    	}
	    	else {
	    		leftDrawer.openDrawer(Gravity.START);
	    	}
	        return true;
	    
	    default:
	        return super.onKeyDown(keyCode, event);
		}    
	}
	
	@Override
	public void onPause() {
		super.onPause();
		lastPausedTime = System.currentTimeMillis();
		app.adBar.pause();
        // Saves the current page and the first page's search text, which setupPager reads back
        // through preferences.searchString.
        preferences.saveSearchState(
                pagerAdapter.currentPosition,
                pagerAdapter.fragments.get(0).listLayout.header.searchEdit.getText().toString());
    }
	
	@Override
	public void onResume() {
		super.onResume();
        Long now = System.currentTimeMillis();
        Long diff = now - lastPausedTime;
        if(diff > (sessionTimeoutSeconds * 1000)) {
            setupPager();
            lastPausedTime = System.currentTimeMillis();
        }
        
        app.adBar.resume(this, adsLayout, themeManager);

        app.dictionaryLoader.attach(this);
		preferences.loadPreferences();
		themeManager.applyMainActivity(this);
        
        // Any change to the theme, embedded font or font scale redraws pages, ad bar and menus,
        // and then stores the new values as the next baseline.
        if(
                (!preferences.themeId.equals(lastLayoutId))
                || (!preferences.useEmbeddedFont.equals(lastUseEmbeddedFont))
                || (!preferences.fontSize.equals(lastFontScale))
        ) {
            pagerAdapter.themeChanged();
            if(app.adBar != null) {
            	app.adBar.applyTheme(themeManager);
            }
            leftMenuController.adapter.notifyDataSetChanged();
            rightMenuController.adapter.notifyDataSetChanged();
            pagerAdapter.updateIcons();
            lastLayoutId = preferences.themeId;
            lastFontScale = preferences.fontSize;
            lastUseEmbeddedFont = preferences.useEmbeddedFont;
            pagerAdapter.notifyDataSetChanged();
        }
        
        // The database may have been closed by onDestroy or by the application's low-memory
        // handler, so it is reopened before pages query it.
        if(!app.database.isReady()) {
        	app.database.openDatabases();
        }
        
		if(app.isFree) {
			bookmarkManager.refresh(this, app);
		}
		
		updateAdsVisibility();
	    
	    Log.i("EVOFIX", "Resetting adapter");
	    pagerAdapter.updateNavButtons();
	    
	    pagerAdapter.updateIcons();

	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	}
	
	@Override
    protected void onStop() {
        super.onStop();
        for(int i = 0; i < pagerAdapter.fragments.size(); i++) {
        	
        	// -1 marks a page with no article view, so only pages that show an article save their
        	// scroll offset, keyed by page index.
        	Integer currentScrollPosition = -1;
        	if(pagerAdapter.fragments.get(i).articleLayout != null) {
        		currentScrollPosition = pagerAdapter.fragments.get(i).articleLayout.webView.getScrollY();
        	}
        	if(currentScrollPosition >= 0) {
        		app.database.saveScrollPosition(i, currentScrollPosition);
        	}
        	
        }
    }
	
	public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        
        @Override
        public void onPageSelected(int newPage) {
        	// Keeps pagerAdapter.currentPosition equal to the visible page, which the other
        	// navigation methods rely on.
        	pagerAdapter.currentPosition = newPage;
            pagerAdapter.layoutChanged();
            pagerAdapter.updateIcons();
        }
	}
}

/*
 * Drives a header bar that switches between a search field and a path/title row, and shows action
 * buttons that depend on the current entry. bind must run once, after the children are inflated.
 * It stores the collaborators, looks up every child view, loads the saved dictionary direction and
 * attaches all listeners; every other method reads the fields bind fills. set(state) swaps in a
 * new entry and recomputes each button's visibility and icon. Search edits on the first page at
 * the top level reapply the first fragment's list. Favorite toggles write to the database and flag
 * the favorite lists for refresh.
 */
package com.fenvanix.shpargalkiru.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HeaderLayout extends LinearLayout { 

	/**
	 * Pager adapter whose currentPosition and fragments list are read to decide which level is
	 * showing and which list to reapply.
	 */
	private TabsPagerAdapter navigator;
	private MainActivity mainActivity;
	private MyApplication application;
	public ArticleListFragment controller;
	/**
	 * Set by the favorite button so the next refreshFavorites call skips redrawing the icon,
	 * because the button's own animation already swaps it; refreshFavorites clears it on every
	 * call.
	 */
	Boolean favoriteToggled = false;
	/**
	 * True only while the clear button empties the field, which is when the text watcher fires
	 * synchronously.
	 */
	Boolean clearingText = false;
	/**
	 * Entry the header currently reflects; its type decides which buttons show, with values 0 to 4
	 * handled below.
	 */
	private ArticleEntry searchState;

	/**
	 * 0 searches both ways, 1 and 2 one way each; stored under "dictdirection" and cycled by the
	 * direction button.
	 */
	public Integer direction = 0;

	/**
	 * Favorite state read before a toggle, so after the toggle it holds the old state and the
	 * animation picks the opposite icon.
	 */
	Boolean favorited;

	public HeaderLayout(Context context) {
		super(context);

	}

	public HeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public HeaderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	EditText searchEdit;
	LinearLayout searchAndPathLayout;
	LinearLayout pathLayout;
	LinearLayout searchLayout;
	ImageButton clearButton;
	ImageButton pathMenuButton;
	ImageButton clearFavHistButton;
	ImageButton addToFavButton;
	ImageButton fullScreenButton;
	ImageButton speechButton;
	ImageButton closeArticleButton;
	LinearLayout dirLayoutButton;
	TextView dir1Text;
	TextView dir2Text;
	ImageView dirImage;
	TextView pathTextView;
	View shadowView;
	LinearLayout progressBarLayout;
	
	/**
	 * Last search text that triggered a list reapply; watcher calls with the same text are
	 * ignored.
	 */
	String prevSearchText;

	/**
	 * The view lookups must come before updateDirectionLabel, applyTheme and set, because those
	 * write to the views. prevSearchText starts empty, so the first non-empty input always counts
	 * as a change.
	 */
	public void bind(TabsPagerAdapter navigator, MainActivity mainActivity, MyApplication application, ArticleListFragment controller, ArticleEntry state){
		this.navigator = navigator;
		this.mainActivity = mainActivity;
		this.application = application;
		this.controller = controller;

		this.prevSearchText = "";

		this.searchState = state;
		favoriteToggled = false;
		clearingText = false;

		searchEdit = (EditText)findViewById(R.id.header_searchEdit);
		searchAndPathLayout = (LinearLayout)findViewById(R.id.header_searchAndPathLayout);
		pathLayout = (LinearLayout)findViewById(R.id.header_pathLayout);
		searchLayout = (LinearLayout)findViewById(R.id.header_searchLayout);
		clearButton = (ImageButton)findViewById(R.id.header_ClearButton);
		pathMenuButton = (ImageButton)findViewById(R.id.header_pathMenuButton);
		clearFavHistButton = (ImageButton)findViewById(R.id.header_clearFavHistButton);
		addToFavButton = (ImageButton)findViewById(R.id.header_AddToFavButton);
		speechButton = (ImageButton)findViewById(R.id.header_SpeechButton);
		fullScreenButton = (ImageButton)findViewById(R.id.header_FullScreenButton);
		closeArticleButton = (ImageButton)findViewById(R.id.header_closeArticleButton);
		dirLayoutButton = (LinearLayout)findViewById(R.id.header_dirLayoutButton);
		dir1Text = (TextView)findViewById(R.id.header_dir1Text);
		dir2Text = (TextView)findViewById(R.id.header_dir2Text);
		dirImage = (ImageView)findViewById(R.id.header_dirImage);
		pathTextView = (TextView)findViewById(R.id.header_pathTextView);
		shadowView = findViewById(R.id.header_shadowView);
		progressBarLayout = (LinearLayout)findViewById(R.id.header_progressBarLayout);

		// In reference mode the saved preference is not read and direction keeps its current
		// value.
		if(!application.isReference){
			direction = application.prefs.getInt("dictdirection", 0);
		}
		
		updateDirectionLabel();
		// Hidden here; set recomputes it from the entry type.
		clearFavHistButton.setVisibility(View.GONE);
		progressBarLayout.setVisibility(View.GONE);
		
		applyTheme();
		set(state);

		pathMenuButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Acts only in reference mode. The keyboard is hidden before the right drawer
				// opens.
				if(application.isReference){
					InputMethodManager inputManager = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE); 					
					inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

					mainActivity.rightDrawer.openDrawer(Gravity.END);
				}
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Reacts only on the controller's first page (selectedPosition 0).
				if(controller.selectedPosition.equals(0)) {
					String currSearchText = s.toString();

					Log.i("EVOSEARCH", "Edit field changed to: " + currSearchText);
					Log.i("EVOSEARCH", "Current level: " + navigator.currentPosition.toString());
					Log.i("EVOSEARCH", "Prev search str: " + prevSearchText);
					
					// Example: typing "ca" then "cat" reapplies twice, while setting the field to
					// "cat" again does nothing, because it matches prevSearchText.
					if(	navigator.currentPosition.equals(0) && !currSearchText.equals(prevSearchText)) {	
						Log.i("EVOSEARCH", "SET");
						
						// The list of fragment 0 is reapplied, not the controller's own list.
						navigator.fragments.get(0).listLayout.applyLevel();
						
						prevSearchText = currSearchText;
						Log.i("EVOSEARCH", "Prev search str now = " + prevSearchText);
						
						// The article reloads only when an article layout exists.
						if (controller.articleLayout != null) {
							controller.articleLayout.reloadArticle();
						}
					}

				}					
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});


		fullScreenButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mainActivity.resetPageSearch();
				controller.toggleListSlide();
			}
		});


		speechButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mainActivity.resetPageSearch();
				// caseWord serves as the sound path, and parentId is the row passed to the
				// speaker.
				String soundPath = searchState.caseWord;
				Integer rowId = searchState.parentId;
				mainActivity.speaker.speak(soundPath, rowId, speechButton, mainActivity.themeManager.whiteIcons);
			}
		});

		addToFavButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mainActivity.resetPageSearch();
				favoriteToggled = true;
				Integer rowId = searchState.rowId;

				// A rowId of 0 means the entry has no database row, so nothing is toggled and no
				// animation runs.
				if(!rowId.equals(0)){
					favorited = application.database.isFavorite(rowId);
					if(favorited){
						application.database.removeFavorite(rowId);
					}else{
						application.database.addToFavorites(searchState, application);
					}
					navigator.setFavoritesRefreshRequired();
					// Grows to 1.5x over 150 ms, swaps the icon at the peak, then shrinks back to
					// 1.0x over another 150 ms.
					addToFavButton
					.animate()
					.scaleY(1.5f)
					.scaleX(1.5f)
					.setDuration(150)
					.setListener(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationEnd(Animator animation) {
							// favorited still holds the pre-toggle state, so a removed favorite
							// gets the outline icon and a new favorite gets the filled one.
							if(favorited){
								if(mainActivity.themeManager.whiteIcons){
									addToFavButton.setImageResource(R.drawable.ic_favorite_outline_white_36dp);
								}else{
									addToFavButton.setImageResource(R.drawable.ic_favorite_outline_black_36dp);
								}
							}else{
								if(mainActivity.themeManager.whiteIcons){
									addToFavButton.setImageResource(R.drawable.ic_favorite_white_36dp);
								}else{
									addToFavButton.setImageResource(R.drawable.ic_favorite_black_36dp);
								}
							}

							addToFavButton
							.animate()
							.scaleY(1.0f)
							.scaleX(1.0f)
							.setDuration(150)
							.setListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {

								}

							});
						}

					});
				}
			}
		});

		clearFavHistButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mainActivity.resetPageSearch();
				// Type 1 offers to clear favorites and type 2 to clear history; each builds the
				// same confirm dialog with a title, OK and Cancel.
				if(searchState.type.equals(1)){
					final Dialog dialog = new Dialog(mainActivity); 
					LinearLayout mainLayout = new LinearLayout(mainActivity);
					mainLayout.setOrientation(LinearLayout.VERTICAL);            

					LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams2.setMargins(10, 10, 10, 10);

					TextView titleTextView = new TextView(mainActivity);
					titleTextView.setText(R.string.clearfav);
					mainLayout.addView(titleTextView, layoutParams2);

					Button okButton = new Button(mainActivity);
					okButton.setText(R.string.ok);
					okButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Clears the table, flags the favorites views for refresh, reapplies
							// this controller's list, then closes the dialog.
							application.database.clearFavorites();
							navigator.setFavoritesRefreshRequired();
							controller.listLayout.applyLevel();
							dialog.dismiss();
						}
					});
					mainLayout.addView(okButton);

					Button cancelButton = new Button(mainActivity);
					cancelButton.setText(R.string.cancel);
					cancelButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					mainLayout.addView(cancelButton);

					dialog.setContentView(mainLayout);
					dialog.show();
				}
				
				if(searchState.type.equals(2)){
					final Dialog dialog = new Dialog(mainActivity); 
					LinearLayout mainLayout = new LinearLayout(mainActivity);
					mainLayout.setOrientation(LinearLayout.VERTICAL);            

					LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					layoutParams2.setMargins(10, 10, 10, 10);

					TextView titleTextView = new TextView(mainActivity);
					titleTextView.setText(R.string.clearhist);
					mainLayout.addView(titleTextView, layoutParams2);

					Button okButton = new Button(mainActivity);
					okButton.setText(R.string.ok);
					okButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Same sequence as the favorites dialog, applied to history.
							application.database.clearHistory();
							navigator.setHistoryRefreshRequired();
							controller.listLayout.applyLevel();
							dialog.dismiss();
						}
					});
					mainLayout.addView(okButton);

					Button cancelButton = new Button(mainActivity);
					cancelButton.setText(R.string.cancel);
					cancelButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					mainLayout.addView(cancelButton);

					dialog.setContentView(mainLayout);
					dialog.show();
				}
			}
		});

		dirLayoutButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// cycle the dictionary direction: 1 -> 2 -> both (0) -> 1
				if(direction == 1){
					direction = 2;
				}else if(direction == 2){
					direction = 0;
				}else{
					direction = 1;
				}

				// apply() writes in the background; the stored value is what bind reads back
				// outside reference mode.
				SharedPreferences.Editor editor = application.prefs.edit();
				editor.putInt("dictdirection", direction);
				editor.apply();

				updateDirectionUi();
				// After a change, the first fragment returns home with an empty query, toggles its
				// article slide and reapplies its list, so results follow the new direction.
				navigator.goHome("");
				navigator.fragments.get(0).toggleArticleSlide();
				navigator.fragments.get(0).listLayout.applyLevel();
			}
		});      
		
		clearButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// setText("") runs the text watcher synchronously, so the flag is true throughout
				// that call.
				clearingText = true;
				searchEdit.setText("");
				clearingText = false;

				// The keyboard is reopened only outside reference mode.
				if(!application.isReference){
					showKeyboard();
				}
			}
		});  

		closeArticleButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mainActivity.resetPageSearch();
				controller.toggleArticleSlide();
				// Records that the controller's page has no open article, using id 0 and an empty
				// string.
				application.database.updateStateArticle(controller.selectedPosition, 0, "", false);
			}
		});

		pathTextView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mainActivity.resetPageSearch();
				// The path text opens the drawer only in reference mode for entry types 3 or 0.
				if(application.isReference && (searchState.type.equals(3) || searchState.type.equals(0))){
					mainActivity.resetPageSearch();
					mainActivity.rightDrawer.openDrawer(Gravity.END);
				}
			}
		});
	}

	/**
	 * Visible for favorites (type 1) and history (type 2) lists only.
	 */
	private void updateClearFavHistVisibility(){
		Integer searchType = searchState.type;
		if(searchType.equals(1) || searchType.equals(2)){
			clearFavHistButton.setVisibility(VISIBLE);
		}else{
			clearFavHistButton.setVisibility(GONE);
		}
	}

	private void updatePathMenuVisibility(){
		Integer searchType = searchState.type;
		// Shown only in reference mode for types other than 1, 2 and 4. A type 3 entry hides it
		// only when articles sit beside the list, the current fragment's layoutType is 0, and
		// currentPosition is above 0. Short-circuiting means fragments.get runs only once the
		// earlier checks pass.
		if(mainActivity.app.isReference && !searchType.equals(1) && !searchType.equals(2) && !searchType.equals(4)
				&& (!mainActivity.preferences.showArticleNearList || !searchType.equals(3)
						|| !navigator.fragments.get(navigator.currentPosition).layoutType.equals(0) || navigator.currentPosition <= 0))
		{
			pathMenuButton.setVisibility(VISIBLE);
		}else{
			pathMenuButton.setVisibility(GONE);
		}

	}

	/**
	 * Speech button is shown only for speakable entries outside reference mode
	 */
	private void updateSpeechButtonVisibility(){
		if(!mainActivity.app.isReference && searchState.type.equals(3)){
			Integer rowId = searchState.parentId;
			// Speakability is checked on parentId, the same id the speech button passes to the
			// speaker.
			if(mainActivity.speaker.isSpeakable(rowId)){
				speechButton.setVisibility(VISIBLE);
			}else{
				speechButton.setVisibility(GONE);
			}
		}else{
			speechButton.setVisibility(GONE);
		}
	}

	/**
	 * Shown for types 0 and 3: a filled icon when the row is a favorite, an outline otherwise, in
	 * white or black to match the theme; other types hide it.
	 */
	public void updateFavoriteIcon(){
		if(searchState.type.equals(0) || searchState.type.equals(3)){
			Integer rowId = searchState.rowId;
			addToFavButton.setVisibility(VISIBLE);
			if(mainActivity.app.database.isFavorite(rowId)){
				if(mainActivity.themeManager.whiteIcons){
					addToFavButton.setImageResource(R.drawable.ic_favorite_white_36dp);
				}else{
					addToFavButton.setImageResource(R.drawable.ic_favorite_black_36dp);
				}
			}else{
				if(mainActivity.themeManager.whiteIcons){
					addToFavButton.setImageResource(R.drawable.ic_favorite_outline_white_36dp);
				}else{
					addToFavButton.setImageResource(R.drawable.ic_favorite_outline_black_36dp);
				}
			}
		}else{
			addToFavButton.setVisibility(GONE);
		}
	}

	/**
	 * The icon reflects controller.articleFullScreen. The button appears only for type 3 with
	 * articles beside the list and a list layout present.
	 */
	public void updateFullScreenButton(){
		if(searchState.type.equals(3) && mainActivity.preferences.showArticleNearList){
			if(mainActivity.themeManager.whiteIcons){
				if(controller.articleFullScreen){
					fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit_white_36dp);
				}else{
					fullScreenButton.setImageResource(R.drawable.ic_fullscreen_white_36dp);
				}
			}else{
				if(controller.articleFullScreen){
					fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit_black_36dp);
				}else{
					fullScreenButton.setImageResource(R.drawable.ic_fullscreen_black_36dp);
				}
			}
			if(controller.listLayout != null){
				fullScreenButton.setVisibility(VISIBLE);
			}else{
				fullScreenButton.setVisibility(GONE);
			}
		}else{
			fullScreenButton.setVisibility(GONE);
		}
	}

	/**
	 * Shrinks to zero over 150 ms, then updates the icon and visibility while the button is
	 * invisible, then grows back over 150 ms.
	 */
	public void animateFullScreenButton(){
		fullScreenButton
		.animate()
		.scaleX(0.0f)
		.scaleY(0.0f)
		.setDuration(150)
		.setListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				updateFullScreenButton();
				// Restarts the grow from exactly zero scale.
				fullScreenButton.setScaleX(0.0f);
				fullScreenButton.setScaleY(0.0f);
				fullScreenButton.animate()
				.scaleY(1.0f)
				.scaleX(1.0f)
				.setDuration(150)
				.setListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {

						// Pins the final scale to exactly 1.
						fullScreenButton.setScaleX(1.0f);
						fullScreenButton.setScaleY(1.0f);
					}

				});
			}

		});
	}

	/**
	 * Direction 1 uses the loc_1 background, a hint with direction1locale and a right chevron.
	 * Direction 2 uses loc_2, direction2locale and a left chevron. Any other value uses the plain
	 * hint, the both-ways background and the code icon.
	 */
	public void updateDirectionUi(){
		if(direction == 1){
			
			
			searchEdit.setBackgroundResource(R.drawable.editbox_loc_1);
			
			searchEdit.setHint(
					mainActivity.getString(R.string.typewordhere)
								.concat(" - ")
								.concat(mainActivity.getString(R.string.direction1locale))
			);
			
			if(mainActivity.themeManager.whiteIcons){
				dirImage.setImageResource(R.drawable.ic_chevron_right_white_36dp);
			}else{
				dirImage.setImageResource(R.drawable.ic_chevron_right_black_36dp);
			}
		}else if(direction == 2){
			
			searchEdit.setHint(
					mainActivity.getString(R.string.typewordhere)
								.concat(" - ")
								.concat(mainActivity.getString(R.string.direction2locale))
			);
			
			searchEdit.setBackgroundResource(R.drawable.editbox_loc_2);
			
			if(mainActivity.themeManager.whiteIcons){
				dirImage.setImageResource(R.drawable.ic_chevron_left_white_36dp);
			}else{
				dirImage.setImageResource(R.drawable.ic_chevron_left_black_36dp);
			}
		}else{
			
			searchEdit.setHint(
					mainActivity.getString(R.string.typewordhere)
			);
			
			searchEdit.setBackgroundResource(R.drawable.editbox_loc_both);
			
			if(mainActivity.themeManager.whiteIcons){
				dirImage.setImageResource(R.drawable.ic_code_white_36dp);
			}else{
				dirImage.setImageResource(R.drawable.ic_code_black_36dp);
			}
		}
	}

	public void updateDirectionLabel(){
		// Shown only outside reference mode, and only when the showdirection string reads "true"
		// in any letter case. updateDirectionUi runs either way, so the hint and background always
		// match direction.
		if(!application.isReference && mainActivity.getString(R.string.showdirection).toLowerCase().equals("true")){
			
			dirLayoutButton.setVisibility(View.VISIBLE);
		}else{
			dirLayoutButton.setVisibility(View.GONE);
		}
		
		updateDirectionUi();
	}


	public void applyTheme(){
		// The favorite icon is redrawn afterwards because its drawable depends on whiteIcons.
		mainActivity.themeManager.applyHeaderLayout(mainActivity, this);
		updateFavoriteIcon();
	}

	public void restorePrevSearch(){
		// Restores only on the first page at the top level with non-empty saved text. Since the
		// restored text equals prevSearchText, the watcher does not reapply the list again.
		if (
				controller.selectedPosition.equals(0) && 
				navigator.currentPosition.equals(0) && 
				!prevSearchText.equals("")
				) 
		{
			Log.i("EVOSEARCH", "Setting search field to prev val: " + prevSearchText);
			searchEdit.setText(prevSearchText);
		}
	}

	public void hideKeyboard(){
		// Does nothing while the search row is hidden.
		if (searchLayout.getVisibility() == View.VISIBLE) {
			InputMethodManager inputManager = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE); 					
			inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
	}

	public void showKeyboard(){
		if (searchLayout.getVisibility() == View.VISIBLE) {
			// Focus comes first, because the input manager shows the keyboard for the focused
			// view.
			searchEdit.requestFocus();
			InputMethodManager inputManager = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.showSoftInput(searchEdit, 0);
		}
	}

	public void refreshFavorites(){
		Log.i("EVO", "HeaderLayout favoritesRefresh");
		// Skips exactly one redraw after a favorite toggle, then clears the flag so later
		// refreshes redraw again.
		if(!favoriteToggled){			
			updateFavoriteIcon();
		}
		favoriteToggled = false;
	}

	public void updatePathOrSearchVisibility(){
		// The path row shows on any later page (selectedPosition 1 or more) or for an article
		// entry (type 3); otherwise the search row shows.
		if(controller.selectedPosition>=1 || searchState.type.equals(3)){
			pathLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);

		}else{    		
			pathLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		// Only on the first page, for type 0 with the search row visible and a positive height.
		// The article header is set to the header height minus 9 dp; for example, h = 168 px at
		// density 2.0 gives 168 - round(18.0) = 150 px.
		if(controller.selectedPosition.equals(0)){
			Log.i("EVOSIZE", "Size changed at mode " + searchState.type.toString());
			if(searchState.type.equals(0)){
				Log.i("EVOSIZE", "Size changed heigth = " + h);

				if(searchLayout.getVisibility() == View.VISIBLE && h>0){				
					if(controller.articleLayout != null){
						int newHeight;
						float scale = mainActivity.getResources().getDisplayMetrics().density;
						newHeight = h - Math.round(9*scale);
						ViewGroup.LayoutParams layoutParams = controller.articleLayout.header.getLayoutParams();
						layoutParams.height = newHeight;
						controller.articleLayout.header.setLayoutParams(layoutParams);

						Log.i("EVOSIZE", "Setting new heigth");
					}else{
						Log.i("EVOSIZE", "Article layout IS NULL");
					}
				}
			}
		}
	}


	public void set(ArticleEntry state){
		// searchState must be assigned first, because each update below reads it.
		this.searchState = state;
		String title = searchState.caseWord;
		updateClearFavHistVisibility();
		updatePathMenuVisibility();
		updateFavoriteIcon();
		updateSpeechButtonVisibility();
		updateFullScreenButton();
		updatePathOrSearchVisibility();
		updateCloseButtonVisibility();
		
		pathTextView.setText(title);
		// Keeps the title on one line, however long caseWord is.
		pathTextView.setSingleLine(true);
	}
	
	private void updateCloseButtonVisibility() {
		// Same conditions as the full-screen button: articles beside the list, type 3, and a list
		// layout present.
		if(mainActivity.preferences.showArticleNearList && searchState.type.equals(3) && controller.listLayout != null)
		{
			closeArticleButton.setVisibility(VISIBLE);
		}else {
			closeArticleButton.setVisibility(GONE);
		}
		
	}


}

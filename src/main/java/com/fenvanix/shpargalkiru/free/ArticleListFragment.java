/*
 * Hosts either a list or an article pane in one fragment, inside a horizontal content row, and
 * animates the two panes in and out beside each other. initLayouts must run before the fragment's
 * view is requested, because onCreateView only returns the rootLayout that initLayouts builds.
 * Types 0–2 create the list and type 3 creates the article. showArticle later adds the article
 * next to the list, or swaps its entry in place, while toggleArticleSlide and toggleListSlide
 * slide one pane away using articleFullScreen as shared state. The other methods pass lifecycle,
 * theme and data events to whichever panes exist, each one null-checked.
 */
package com.fenvanix.shpargalkiru.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ArticleListFragment extends Fragment {

    MyApplication app;
    MainActivity activity;
    TabsPagerAdapter pagerAdapter;

    public ListLayout listLayout;
    public ArticleLayout articleLayout;

    /**
     * Set by initLayouts, and saved to the database by toggleListSlide together with the current
     * article.
     */
    public Integer selectedPosition = -1;
    /**
     * Stays -1 until initLayouts runs; 0, 1 and 2 build a list, 3 builds an article, and any other
     * value builds neither pane, so both stay null.
     */
    public Integer layoutType = -1;
    public Integer defaultPosition = 0;
    /**
     * The latest position asked of showArticle. The fade-out callback reads this field rather than
     * its own argument, so if showArticle is called again mid-fade, the last request is the one
     * loaded.
     */
    public Integer pendingPosition = -1;

    public LinearLayout rootLayout;
    public LinearLayout contentLayout;
    /**
     * Null until initLayouts sets it to false; true means the list is hidden and the article fills
     * the row.
     */
    public Boolean articleFullScreen;


    /**
     * Both panes are null-checked here and in the other pass-through methods because initLayouts
     * creates only one of them and showArticle adds the article later.
     */
    public void onResumeLayouts() {
        if (listLayout != null)
            listLayout.onFavoritesChanged();
        if (articleLayout != null)
            articleLayout.onFavoritesRefresh();
    }


    /**
     * Only the list reacts; with an article-only type this does nothing.
     */
    public void resetList() {
        if (listLayout != null)
            listLayout.onHistoryChanged();
    }


    /**
     * Removes the article. Both branches slide it off to the right over half of animationDuration,
     * leave it GONE with the list VISIBLE at offset 0, and then refresh the right menu and the nav
     * buttons.
     */
    public void toggleArticleSlide() {
        if (articleLayout == null || listLayout == null) {
            return;
        }

        if (articleFullScreen) {
            // The list is hidden here, so the article slides out to the right first, and only then
            // does the list slide in from the left; the second animation is started from the first
            // one's end callback.
            articleLayout.animate().translationX(articleLayout.getWidth()).setDuration(activity.animationDuration / 2).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // This is set at animation end, not at the start, so articleFullScreen stays
                    // true while the slide-out is still running.
                    articleFullScreen = false;
                    articleLayout.header.updateFullScreenButton();
                    // Clears the slide-out offset so the hidden article keeps no leftover
                    // translation.
                    articleLayout.setTranslationX(0);
                    listLayout.setVisibility(View.VISIBLE);
                    // Parks the list one article-width to the left so the next animation brings it
                    // in from off screen.
                    listLayout.setTranslationX(-articleLayout.getWidth());
                    articleLayout.setVisibility(View.GONE);

                    listLayout.animate().translationX(0).setDuration(activity.animationDuration / 2).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            listLayout.setTranslationX(0);
                            activity.rightMenuController.refreshList();
                            pagerAdapter.updateNavButtons();
                        }
                    });
                }
            });

        }
        else {
            // Here the list is already showing, so only the article slides out and the list does
            // not move.
            articleLayout.animate().translationX(articleLayout.getWidth()).setDuration(activity.animationDuration / 2).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    articleFullScreen = false;
                    articleLayout.header.updateFullScreenButton();
                    articleLayout.setTranslationX(0);
                    articleLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                    listLayout.setTranslationX(0);

                    activity.rightMenuController.refreshList();
                    pagerAdapter.updateNavButtons();
                }
            });
        }

    }


    /**
     * This slides the list over or away from the article. articleFullScreen is flipped at the
     * start, not at animation end, so the state saved below already holds the new value.
     */
    public void toggleListSlide() {
        // The slide distance is the full display width in pixels, not the article's width as in
        // toggleArticleSlide.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Integer width = metrics.widthPixels;

        if (articleLayout == null || listLayout == null) {
            return;
        }

        if (articleFullScreen) {
            articleFullScreen = false;
            articleLayout.header.animateFullScreenButton();
            listLayout.setVisibility(View.VISIBLE);
            listLayout.setTranslationX(-width);
            // The list starts one screen width to the left and slides to 0 over half of
            // animationDuration.
            listLayout.animate().translationX(0).setDuration(activity.animationDuration / 2).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listLayout.setTranslationX(0);
                }
            });
        }
        else {
            articleFullScreen = true;
            articleLayout.header.animateFullScreenButton();
            // Once the list has slid off, it is hidden and its offset cleared, so the next reveal
            // starts from offset 0.
            listLayout.animate().translationX(-width).setDuration(activity.animationDuration / 2).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listLayout.setVisibility(View.GONE);
                    listLayout.setTranslationX(0);
                }
            });
        }

        // This runs as soon as the animation starts and needs articleLayout.article to be non-null,
        // so the article must have been initialised.
        app.database.updateStateArticle(selectedPosition, articleLayout.article.rowId, articleLayout.article.caseWord, articleFullScreen);
    }


    /**
     * Goes to the list only; with an article-only type this does nothing.
     */
    public void selectListItem(Integer position) {
        if (listLayout != null)
            listLayout.setSelectedListPosition(position);
    }


    /**
     * Builds rootLayout and the one pane that layoutType calls for, and stores every collaborator
     * the other methods use. It must be called before onCreateView and showArticle.
     */
    public void initLayouts(Integer type, Integer begin, String word, Integer defPos, Integer selectedPos, String searchText, MainActivity mainActivity, MyApplication application, TabsPagerAdapter adapter) {
        layoutType = type;
        activity = mainActivity;
        pagerAdapter = adapter;
        app = application;
        selectedPosition = selectedPos;
        defaultPosition = defPos;
        // The layouts start with the article not full screen, so the first toggleArticleSlide
        // takes the branch that does not animate the list.
        articleFullScreen = false;

        LayoutInflater inflater = LayoutInflater.from(activity);
        rootLayout = (LinearLayout)inflater.inflate(R.layout.layout_father, null, false);
        contentLayout = (LinearLayout)rootLayout.findViewById(R.id.father_mainLinearLayout);

        // types 0, 1 and 2 show a list, type 3 shows an article
        if (layoutType.equals(0) || layoutType.equals(1) || layoutType.equals(2)) {
            listLayout = (ListLayout)inflater.inflate(R.layout.layout_list, null, false);
            listLayout.listState = new ArticleEntry(begin, layoutType, app, activity);
            listLayout.listState.caseWord = word;
            listLayout.init(app, pagerAdapter, activity, this);

            contentLayout.addView(listLayout, 0);

            // The params are read after addView because the view was inflated without a parent;
            // addView gives it LinearLayout params, which this cast needs. Weight 1 with width 0
            // gives the pane the row's free width by weight.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listLayout.getLayoutParams();
            params.weight = 1;
            params.width  = 0;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            listLayout.setLayoutParams(params);
        }
        else if (layoutType.equals(3)) {
            articleLayout = (ArticleLayout)inflater.inflate(R.layout.layout_article, null, false);
            articleLayout.article = new ArticleEntry(begin, layoutType, app, activity);
            articleLayout.init(app, pagerAdapter, activity, this);

            contentLayout.addView(articleLayout, 0);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) articleLayout.getLayoutParams();
            params.weight = 1;
            params.width  = 0;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            articleLayout.setLayoutParams(params);
        }
    }


    /**
     * Shows the entry at position in the article pane by one of three paths: create the pane and
     * slide it in, fade-swap the entry of a visible pane, or reload a hidden pane and slide it in.
     */
    public void showArticle(final Integer position, String caseWord) {
        if (articleLayout == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            articleLayout = (ArticleLayout)inflater.inflate(R.layout.layout_article, null, false);
            articleLayout.article = new ArticleEntry(position, 3, app, activity);
            articleLayout.init(app, pagerAdapter, activity, this);

            // Appending after the list puts the article on its right.
            contentLayout.addView(articleLayout, contentLayout.getChildCount());

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) articleLayout.getLayoutParams();
            // The list keeps weight 1, so the panes split the width 1 : scale factor; with a
            // factor of 2 the article gets two thirds of the free width.
            params.weight = pagerAdapter.getScaleFactor();
            params.width  = 0;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            articleLayout.setLayoutParams(params);

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Integer width = metrics.widthPixels;
            // Starting one screen width to the right makes the slide-in begin fully off screen.
            articleLayout.setTranslationX(width);
            articleLayout.animate().translationX(0).setDuration(activity.animationDuration / 2).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    articleLayout.setTranslationX(0);
                    activity.rightMenuController.refreshList();
                    pagerAdapter.updateNavButtons();
                }
            });
        }
        else {
            pendingPosition = position;

            if (articleLayout.getVisibility() == View.VISIBLE) {
                // For a visible article, only the content is faded and nudged 50px to the right,
                // each half taking a quarter of animationDuration. The new entry is loaded while it is
                // invisible, then faded back in.
                articleLayout.webView.animate().translationX(50).alpha(0).setDuration(activity.animationDuration / 4).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The entry is swapped while the web view is transparent, so the reload
                        // happens out of sight.
                        articleLayout.article = new ArticleEntry(pendingPosition, 3, app, activity);
                        articleLayout.reloadArticle();
                        articleLayout.webView.animate().translationX(0).alpha(1).setDuration(activity.animationDuration / 4).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Offset and alpha are set again explicitly so the view ends fully
                                // shown at 0.
                                articleLayout.webView.setTranslationX(0);
                                articleLayout.webView.setAlpha(1);
                                activity.rightMenuController.refreshList();
                                pagerAdapter.updateNavButtons();
                            }
                        });
                    }
                });
            }
            else {
                // The pane was hidden by toggleArticleSlide, so the new entry is loaded first,
                // then the pane is made visible and slid in from its own width to the right.
                articleLayout.article = new ArticleEntry(pendingPosition, 3, app, activity);
                articleLayout.reloadArticle();
                articleLayout.setVisibility(View.VISIBLE);
                articleLayout.setTranslationX(articleLayout.getWidth());
                articleLayout.animate().translationX(0).setDuration(activity.animationDuration / 2).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        articleLayout.setTranslationX(0);
                        activity.rightMenuController.refreshList();
                        pagerAdapter.updateNavButtons();
                    }
                });
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view prepared by initLayouts; before that call this is null.
        return rootLayout;
    }


    /**
     * Each existing pane reapplies its own theme.
     */
    public void onThemeChanged() {
        Log.i("EVO THEME", "Layout: themeChanged");
        if (listLayout != null)
            listLayout.onThemeChanged();
        if (articleLayout != null)
            articleLayout.onThemeChanged();
    }


    public void onPauseLayouts() {
        if (listLayout != null)
            listLayout.refreshHeader();
        if (articleLayout != null)
            articleLayout.pauseHeader();
    }

}

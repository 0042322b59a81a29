/*
 * Keeps a back-and-forward stack of ArticleListFragment pages for a ViewPager, with
 * currentPosition marking the page on show. addLayout drops every page after the calling page,
 * appends a new one, records it through app.database.saveState and moves the pager to it.
 * stepBack, stepForward and goHome never remove pages. init sets the app and activity that most
 * methods use, and creates the first page when the stack is empty. The remaining methods pass
 * events on to all pages and keep the activity's navigation buttons, list icons, drawer lock and
 * pane weights in step with the page on show.
 */
package com.fenvanix.shpargalkiru.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    MyApplication app;
    MainActivity activity;

    public Integer currentPosition = 0;
    /**
     * The layout type the favorites and history icons were last drawn for; updateIcons compares
     * against it to decide whether to animate.
     */
    Integer lastNavType = 0;
    Integer maxTabs = 20;

    ArrayList<ArticleListFragment> fragments = new ArrayList<ArticleListFragment>();

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * ViewPager calls this after notifyDataSetChanged, so pages cut off by clearForward are
     * removed rather than kept on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        ArticleListFragment fragment = (ArticleListFragment) object;
        // A fragment's own selectedPosition is used as its position only while the fragment still
        // stands at that index; a removed one gets POSITION_NONE.
        if (fragment.selectedPosition >= 0) {
            if (fragment.selectedPosition < fragments.size() && fragments.get(fragment.selectedPosition) == fragment) return fragment.selectedPosition;
            else return POSITION_NONE;
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    public void init(MyApplication newApp, MainActivity newActivity) {
        app = newApp;
        activity = newActivity;
        // The first page is a type 0 list with id 0 and host position -1: clearForward(-1) removes
        // nothing, and the page lands at index 0.
        if (fragments.size() == 0) addLayout(0, 0, activity.getString(R.string.shortname), "", -1, 0);
    }

    /**
     * Trims the stack so that fromPosition is the last index. With five pages and fromPosition 2,
     * indexes 4 and 3 are removed and three pages remain. A negative fromPosition leaves every
     * page in place.
     */
    public void clearForward(Integer fromPosition) { //удаляем все после текущей позиции

        Log.i("EVO", "TabsPagerAdapter clearForward level " + fromPosition);

        while (fragments.size() > fromPosition+1 && fromPosition >= 0) fragments.remove(fragments.size() - 1);

        notifyDataSetChanged();

    }

    /**
     * hostPosition is the index of the page the request comes from. Pages after the host are cut
     * first, so the appended fragment lands at hostPosition + 1, which is where
     * get(currentPosition) looks for it. The pager is told of the new count before setCurrentItem
     * moves to it. Example: from page 1 of four, pages 2 and 3 are removed and the new page
     * becomes page 2.
     */
    public void addLayout(Integer layoutType, Integer idInData, String header, String initialSearchText, Integer hostPosition, Integer qualityType) {

        Log.i("EVO", "TabsPagerAdapter addLayout id " + idInData);

        currentPosition = hostPosition; //position зависит от того, откуда вызван
        clearForward(currentPosition);

        currentPosition = hostPosition + 1;

        fragments.add(new ArticleListFragment());

        fragments.get(currentPosition).initLayouts(layoutType, idInData, header, qualityType, currentPosition, initialSearchText, activity, app, this);

        app.database.saveState(currentPosition, layoutType, idInData, header, initialSearchText);

        notifyDataSetChanged();

        activity.pager.setCurrentItem(currentPosition);

    }

    /**
     * Moves the pager to the first page without removing later pages, so stepForward can still
     * reach them. If the first page shows its article full screen, the list is slid back. A
     * non-empty withSearchString is put into that page's search field.
     */
    public void goHome(String withSearchString) {
        Log.i("EVO", "TabsPagerAdapter goHome");

        if (currentPosition > 0) {
            currentPosition = 0;
            activity.pager.setCurrentItem(currentPosition);
        }

        if (fragments.get(0).articleFullScreen) fragments.get(0).toggleListSlide();

        Log.i("EVOSEARCH", "TabsPagerAdapter goHome - CLEARING search field");
        if (!withSearchString.equals("")) fragments.get(0).listLayout.header.searchEdit.setText(withSearchString);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returns true when a back step was taken. On the first page the only step left is closing an
     * article open beside the list; false tells the caller nothing remains.
     */
    public boolean stepBack() { //ret. value - можно ли еще перейти
        Log.i("EVO", "TabsPagerAdapter stepBack");
        if (currentPosition.equals(0)) {
            if (activity.preferences.showArticleNearList && fragments.get(0).articleLayout != null && fragments.get(0).articleLayout.getVisibility() == View.VISIBLE) { //открыта статья, заметка - закрываем
                fragments.get(0).toggleArticleSlide();
                return true;
            }
            else return false;
        }
        else {
            currentPosition = currentPosition - 1;
            activity.pager.setCurrentItem(currentPosition);
            return true;
        }
    }

    public void stepForward() {
        Log.i("EVO", "TabsPagerAdapter stepForward");
        // Does nothing on the last page.
        if (currentPosition >= fragments.size() - 1) return;
        currentPosition = currentPosition + 1;
        activity.pager.setCurrentItem(currentPosition);
    }

    public void themeChanged() {
        Log.i("EVO THEME", "TabsPagerAdapter themeChanged");
        for (Integer counter = 0; counter < fragments.size(); counter++) fragments.get(counter).onThemeChanged();
    }

    /**
     * Every page pauses its layouts, then the drawer lock and buttons are recomputed for the page
     * on show.
     */
    public void layoutChanged() {
        Log.i("EVO", "TabsPagerAdapter layoutChanged");
        for (Integer counter = 0; counter < fragments.size(); counter++) {
            fragments.get(counter).onPauseLayouts();
        }
        activity.rightMenuController.updateDrawerLockMode();
        updateNavButtons();
    }

    public void setHistoryRefreshRequired() {
        Log.i("EVO", "TabsPagerAdapter setHistoryRefreshRequired");
        for (int i = 0; i < fragments.size(); i++) fragments.get(i).resetList();
    }

    public void setFavoritesRefreshRequired() {
        Log.i("EVO", "TabsPagerAdapter setFavoritesRefreshRequired");
        for (int i = 0; i < fragments.size(); i++) fragments.get(i).onResumeLayouts();
    }

    /**
     * The article pane's row id takes precedence over the list's; -1 means the page has neither
     * layout.
     */
    public Integer getCurrentID() {
        Log.i("EVO", "TabsPagerAdapter getCurrentID");
        ArticleListFragment curFragment = fragments.get(currentPosition);
        if (curFragment.articleLayout != null) return curFragment.articleLayout.article.rowId;
        else if (curFragment.listLayout != null) return curFragment.listLayout.listState.rowId;

        else return -1;
    }

    /**
     * From page 1 on, back is always available. On the first page it is available only in the
     * article-beside-list layout while the article pane is visible.
     */
    public Boolean isBackAvailable() {
        if (activity.preferences.showArticleNearList) {
            if (currentPosition >= 1) return true;
            else {
                if (fragments.get(0).articleLayout != null && fragments.get(0).articleLayout.getVisibility() == View.VISIBLE) return true;
                else return false;
            }
        }
        else {
            if (currentPosition >= 1) return true;
            else return false;
        }
    }

    /**
     * Each button is either enabled at full opacity or disabled at 0.3 alpha. Home follows
     * isBackAvailable, back needs a page behind, and forward needs a page ahead.
     */
    public void updateNavButtons() {

        if (isBackAvailable()) {
            activity.homeButton.setEnabled(true);
            activity.homeButton.setAlpha(1f);
        } else {
            activity.homeButton.setEnabled(false);
            activity.homeButton.setAlpha(0.3f);
        }

        if (currentPosition >= 1) {
            activity.backButton.setEnabled(true);
            activity.backButton.setAlpha(1f);
        }
        else {
            activity.backButton.setEnabled(false);
            activity.backButton.setAlpha(0.3f);
        }

        if (currentPosition < fragments.size()-1) {
            activity.forwardButton.setEnabled(true);
            activity.forwardButton.setAlpha(1f);
        } else {
            activity.forwardButton.setEnabled(false);
            activity.forwardButton.setAlpha(0.3f);
        }

    }

    /**
     * Type 1 highlights the favorites icon and type 2 the history icon. A type 3 page takes the
     * type of the page before it, so the highlight stays while it shows. Example: moving from a
     * type 2 page to a type 1 page animates favorites to its accent image and history back to the
     * theme's plain image.
     */
    public void updateIcons() {
        Integer currentType = fragments.get(currentPosition).layoutType;
        if (currentType.equals(3)) currentType = fragments.get(currentPosition-1).layoutType;

        // The animation runs only when the type changes. It shrinks the icon to zero height, swaps
        // the image, then grows it back. Each half lasts animationDuration / 2, so the total equals
        // animationDuration.
        if (!lastNavType.equals(currentType)) { //надо менять иконки

            if (currentType.equals(1)) { //избранное
                activity.favButton.animate().scaleY(0f).setDuration(activity.animationDuration / 2).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        activity.favButton.setImageResource(R.drawable.ic_favorite_list_accent_36dp);
                        activity.favButton.animate().scaleY(1f).setDuration(activity.animationDuration / 2).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                activity.favButton.setScaleY(1f);
                            }
                        });
                    }
                });

            } else if (lastNavType.equals(1)) {
                activity.favButton.animate().scaleY(0f).setDuration(activity.animationDuration / 2).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (activity.themeManager.whiteIcons) activity.favButton.setImageResource(R.drawable.ic_favorite_list_white_36dp);
                        else activity.favButton.setImageResource(R.drawable.ic_favorite_list_black_36dp);
                        activity.favButton.animate().scaleY(1f).setDuration(activity.animationDuration / 2).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                activity.favButton.setScaleY(1f);
                            }
                        });
                    }
                });
            }

            if (currentType.equals(2)) { //история
                activity.histButton.animate().scaleY(0f).setDuration(activity.animationDuration / 2).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        activity.histButton.setImageResource(R.drawable.ic_history_accent_36dp);
                        activity.histButton.animate().scaleY(1f).setDuration(activity.animationDuration / 2).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                activity.histButton.setScaleY(1f);
                            }
                        });
                    }
                });

            } else if (lastNavType.equals(2)) {
                activity.histButton.animate().scaleY(0f).setDuration(activity.animationDuration / 2).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (activity.themeManager.whiteIcons) activity.histButton.setImageResource(R.drawable.ic_history_white_36dp);
                        else activity.histButton.setImageResource(R.drawable.ic_history_black_36dp);
                        activity.histButton.animate().scaleY(1f).setDuration(activity.animationDuration / 2).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                activity.histButton.setScaleY(1f);
                            }
                        });
                    }
                });
            }

        } else { //не надо менять иконки, но надо убедиться, что они правильные

            // With no change of type the images are set directly, which puts right any icon that
            // no longer matches the type or the theme.
            if (currentType.equals(1)) { //избранное
                activity.favButton.setImageResource(R.drawable.ic_favorite_list_accent_36dp);
                if (!activity.themeManager.whiteIcons) activity.histButton.setImageResource(R.drawable.ic_history_black_36dp);
                else activity.histButton.setImageResource(R.drawable.ic_history_white_36dp);
            }
            else if (currentType.equals(2)) { //история
                activity.histButton.setImageResource(R.drawable.ic_history_accent_36dp);
                if (activity.themeManager.whiteIcons) activity.favButton.setImageResource(R.drawable.ic_favorite_list_white_36dp);
                else activity.favButton.setImageResource(R.drawable.ic_favorite_list_black_36dp);
            }
            else { //оба
                if (!activity.themeManager.whiteIcons) activity.favButton.setImageResource(R.drawable.ic_favorite_list_black_36dp);
                else activity.favButton.setImageResource(R.drawable.ic_favorite_list_white_36dp);
                if (!activity.themeManager.whiteIcons) activity.histButton.setImageResource(R.drawable.ic_history_black_36dp);
                else activity.histButton.setImageResource(R.drawable.ic_history_white_36dp);
            }

        }

        // Recorded after the icons are set, so the next call compares against this page's type.
        lastNavType = currentType;

    }

    /**
     * The article pane weight is 1.7 only in landscape with the article beside the list; portrait
     * or the list-above layout gives 1.
     */
    public Float getScaleFactor() {
        if (activity.preferences.showArticleNearList) {
            Configuration config = activity.getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) return 1f;
            else return 1.7f;
        }
        else return 1f;
    }

    /**
     * Applies the factor as the layout weight of each page's article pane; pages without one are
     * skipped.
     */
    public void updateLayoutWeights() {
        Float scaleFactor = getScaleFactor();
        for (Integer counter = 0; counter < fragments.size(); counter++) {
            if (fragments.get(counter).articleLayout != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragments.get(counter).articleLayout.getLayoutParams();
                params.weight = scaleFactor;
                params.width = 0; //"0" is important for weight to take effect
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                fragments.get(counter).articleLayout.setLayoutParams(params);
            }
        }
    }

}

/*
 * Displays one article in a WebView under an inflated header, and lets a word tapped in the page
 * be looked up. The article field must be set before init, which finds the child views, inflates
 * and binds the header, installs the WebView clients and calls reloadArticle to record history and
 * load the HTML. The page reports a tapped word through a JavaScript alert. onJsAlert stores it in
 * pendingWord and animates the locate panel in. The locate button then opens the matching article
 * or the longest matching prefix through the TabsPagerAdapter. The shared ArticleListFragment
 * supplies selectedPosition and a one-shot scroll offset, defaultPosition, restored when a page
 * finishes loading.
 */
package com.fenvanix.shpargalkiru.free;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ArticleLayout extends LinearLayout {
    /**
     * Read by init, reloadArticle and onThemeChanged without a null check, so it has to be
     * assigned first.
     */
    public ArticleEntry article;
    GestureDetector gestureDetector;
    HeaderLayout header;
    public ImageButton locateButton;
    public ImageButton cancelLocateButton;
    public LinearLayout wordLocateLayout;
    private MainActivity mainActivity;
    private TabsPagerAdapter navigator;
    private MyApplication app;
    /**
     * Stays null until the first alert; the locate button can only be pressed after that, since
     * the panel starts hidden.
     */
    String pendingWord;
    /**
     * State shared with the list fragment: selected position, full-screen flag and the pending
     * scroll offset.
     */
    private ArticleListFragment viewState;
    public TextView wordLocateText;
    public WebView webView;

    private class ArticleGestureListener extends GestureDetector.SimpleOnGestureListener {
        private ArticleGestureListener() {
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double tap only toggles the list when the article is shown beside it. It returns
            // true either way, so the double tap counts as handled.
            if (ArticleLayout.this.mainActivity.preferences.showArticleNearList) {
                ArticleLayout.this.viewState.toggleListSlide();
            }
            return true;
        }
    }

    private class ArticleWebViewClient extends WebViewClient {
        private ArticleWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every clicked link itself.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Restores the offset saved by onThemeChanged, then clears it so later loads start at
            // the top. For example, a theme change at scrollY 840 reloads the page, scrolls to 840
            // on finish and leaves 0.
            if (ArticleLayout.this.viewState.defaultPosition > 0) {
                ArticleLayout.this.webView.scrollTo(0, ArticleLayout.this.viewState.defaultPosition);
            }
            ArticleLayout.this.viewState.defaultPosition = 0;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
    }

    public ArticleLayout(Context context) {
        super(context);
    }

    public ArticleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the _id of the first row for the trimmed, lowercased word. It returns 0 for an empty
     * word, a null cursor or no rows, and callers treat only values above 0 as found.
     */
    private Integer getWordId(String word) {
        Integer wordId = 0;
        word = word.trim().toLowerCase();
        if (word.length() < 1) {
            return wordId;
        }
        Cursor cursorHTML = this.app.database.queryArticleIdByWord(word);
        if (cursorHTML == null) {
            return wordId;
        }
        if (cursorHTML.moveToFirst()) {
            wordId = cursorHTML.getInt(cursorHTML.getColumnIndex("_id"));
        }
        cursorHTML.close();
        return wordId;
    }

    public void hideLocatePanel() {
        // Only a shown panel animates out. The end callback resets translation and alpha so the
        // next show starts from a known state.
        if (this.wordLocateLayout.getVisibility() == View.VISIBLE) {
            this.wordLocateLayout.animate().translationX(this.wordLocateLayout.getWidth()).alpha(0.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ArticleLayout.this.wordLocateLayout.setVisibility(View.GONE);
                    ArticleLayout.this.wordLocateLayout.setTranslationX(0.0f);
                    ArticleLayout.this.wordLocateLayout.setAlpha(1.0f);
                }
            });
        }
    }

    public void init(MyApplication app, TabsPagerAdapter navigator, MainActivity activity, ArticleListFragment viewState) {
        this.app = app;
        this.mainActivity = activity;
        this.navigator = navigator;
        this.viewState = viewState;
        this.wordLocateLayout = (LinearLayout) findViewById(R.id.article_wordLocateLayout);
        // The panel stays hidden until the page reports a word.
        this.wordLocateLayout.setVisibility(View.GONE);
        this.cancelLocateButton = (ImageButton) findViewById(R.id.article_CancelLocateButton);
        this.locateButton = (ImageButton) findViewById(R.id.article_LocateButton);
        this.wordLocateText = (TextView) findViewById(R.id.article_wordLocateText);
        this.webView = (WebView) findViewById(R.id.article_webViewHtml);
        if (this.app.isReference) {
            // Zoom is only enabled in reference mode; pinch zoom works while the on-screen zoom
            // buttons stay hidden.
            this.webView.getSettings().setSupportZoom(true);
            this.webView.getSettings().setBuiltInZoomControls(true);
            this.webView.getSettings().setDisplayZoomControls(false);
        }
        this.header = (HeaderLayout) LayoutInflater.from(this.mainActivity).inflate(R.layout.layout_header, null, false);
        this.header.bind(navigator, this.mainActivity, this.app, this.viewState, this.article);
        // Index 0 puts the header above every child from the layout.
        addView(this.header, 0);
        this.webView.setWebViewClient(new ArticleWebViewClient());
        this.gestureDetector = new GestureDetector(this.mainActivity, new ArticleGestureListener());
        this.mainActivity.themeManager.applyArticleLayout(activity, this);
        reloadArticle();
        this.webView.setWebChromeClient(new WebChromeClient() {
            // The article page reports a tapped word through alert().
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The stored word is lowercased, and the panel text shows this lowercase form.
                ArticleLayout.this.pendingWord = message.toLowerCase();
                AnimatorListenerAdapter listener;
                ViewPropertyAnimator animator;
                // A hidden panel slides in from 300px over 200 ms. A visible one
                // fades out toward 50px in 100 ms, swaps the text only then, and slides back in
                // over 100 ms.
                if (ArticleLayout.this.wordLocateLayout.getVisibility() == View.GONE) {
                    ArticleLayout.this.wordLocateLayout.setVisibility(View.VISIBLE);
                    ArticleLayout.this.wordLocateText.setText(ArticleLayout.this.pendingWord);
                    ArticleLayout.this.wordLocateLayout.setAlpha(0.0f);
                    ArticleLayout.this.wordLocateLayout.setTranslationX(300.0f);
                    listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ArticleLayout.this.wordLocateLayout.setTranslationX(0.0f);
                            ArticleLayout.this.wordLocateLayout.setAlpha(1.0f);
                        }
                    };
                    animator = ArticleLayout.this.wordLocateLayout.animate().translationX(0.0f).alpha(1.0f).setDuration(200);
                } else {
                    listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animatorIn) {
                            ArticleLayout.this.wordLocateText.setText(ArticleLayout.this.pendingWord);
                            ArticleLayout.this.wordLocateLayout.animate().translationX(0.0f).alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animatorOut) {
                                    ArticleLayout.this.wordLocateLayout.setTranslationX(0.0f);
                                    ArticleLayout.this.wordLocateLayout.setAlpha(1.0f);
                                }
                            });
                        }
                    };
                    animator = ArticleLayout.this.wordLocateLayout.animate().translationX(50.0f).alpha(0.0f).setDuration(100);
                }
                // The listener is attached after the branch is chosen, so both paths share this
                // call.
                animator.setListener(listener);
                // Cancelling the JsResult and returning true tells the WebView the alert was
                // handled, so no dialog appears and the page script continues.
                result.cancel();
                return true;
            }
        });
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any touch on the page clears the current in-page search.
                ArticleLayout.this.mainActivity.resetPageSearch();
                if (ArticleLayout.this.mainActivity.preferences.showArticleNearList) {
                    // The gesture detector is only fed in the side-by-side mode; otherwise
                    // returning false leaves the touch entirely to the WebView.
                    return ArticleLayout.this.gestureDetector.onTouchEvent(event);
                }
                return false;
            }
        });
        this.locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String wordPrefix = ArticleLayout.this.pendingWord.toLowerCase();
                Integer wordId = ArticleLayout.this.getWordId(ArticleLayout.this.pendingWord.toLowerCase());
                // Exact match: the panel closes and the article opens through addLayout, keeping
                // the current list position.
                if (wordId > 0) {
                    ArticleLayout.this.hideLocatePanel();
                    ArticleLayout.this.navigator.addLayout(3, wordId, wordPrefix, "", ArticleLayout.this.viewState.selectedPosition, 0);
                    return;
                }
                // Shorten the word until some entry starts with it.
                Boolean articleFound = false;
                // The loop stops once the prefix is one character, so a single letter is never
                // queried. For example, "cats" with no exact match tries "cats" and then "cat"; if
                // "cat" matches, the search opens with "cat". For "xq", only "xq" is tried; it
                // then becomes "x" and the toast is shown.
                while (!articleFound && wordPrefix.length() > 1) {
                    Cursor wordsCursor;
                    // Reference mode searches with searchWords; otherwise a plain prefix query is
                    // used. A null cursor is handled like an empty result.
                    if (ArticleLayout.this.app.isReference) {
                        wordsCursor = ArticleLayout.this.app.database.searchWords(wordPrefix, 0, ArticleLayout.this.app.isReference);
                    } else {
                        wordsCursor = ArticleLayout.this.app.database.queryWordPrefix(wordPrefix, 0);
                    }
                    if (wordsCursor != null) {
                        if (wordsCursor.moveToFirst()) {
                            articleFound = true;
                        } else {
                            wordPrefix = wordPrefix.substring(0, wordPrefix.length() - 1);
                        }
                        wordsCursor.close();
                    } else {
                        wordPrefix = wordPrefix.substring(0, wordPrefix.length() - 1);
                    }
                }
                if (articleFound) {
                    // A prefix match navigates home with that prefix; the panel is left as it is,
                    // unlike the exact-match path.
                    ArticleLayout.this.navigator.goHome(wordPrefix);
                } else {
                    Toast.makeText(ArticleLayout.this.app, ArticleLayout.this.app.getText(R.string.nothingfound), Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.cancelLocateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleLayout.this.hideLocatePanel();
            }
        });
    }

    public void reloadArticle() {
        // Every call adds the article to history and marks the history page for refresh, so
        // repeated reloads record repeated visits.
        this.app.database.addToHistory(this.article, this.app);
        this.navigator.setHistoryRefreshRequired();
        // The base URL is null and the history URL is about:blank, so the page is loaded from the
        // string in article.html.
        this.webView.loadDataWithBaseURL(null, this.article.html, "text/html", "utf-8", "about:blank");
        // The transparent background lets the themed layout behind the WebView show through.
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.header.set(this.article);
        // The article state is only persisted when the article is shown beside the list.
        if (this.mainActivity.preferences.showArticleNearList) {
            this.app.database.updateStateArticle(this.viewState.selectedPosition, this.article.rowId, this.article.caseWord, this.viewState.articleFullScreen);
        }
        // The right-hand menu list is refreshed after each load.
        this.mainActivity.rightMenuController.refreshList();
    }

    public void pauseHeader() {
        this.header.restorePrevSearch();
    }

    public void onThemeChanged() {
        Log.i("EVO THEME", "ArticleLayout themeChanged");
        this.header.applyTheme();
        // The scroll offset is saved before the reload so onPageFinished can return to it.
        this.viewState.defaultPosition = this.webView.getScrollY();
        // loadEntry runs before html is read, so the reloaded page uses the entry's current HTML.
        // This path skips the history entry that reloadArticle adds.
        this.article.loadEntry();
        this.mainActivity.themeManager.applyArticleLayout(this.mainActivity, this);
        this.webView.loadDataWithBaseURL(null, this.article.html, "text/html", "utf-8", "about:blank");
        this.webView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void onFavoritesRefresh() {
        Log.i("EVO", "ArticleLayout favoritesRefresh");
        // Only the header shows favorites state, so this is the only view refreshed.
        this.header.refreshFavorites();
    }
}

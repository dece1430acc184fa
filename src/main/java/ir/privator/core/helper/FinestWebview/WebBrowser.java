/*
 * Shows a URL in a screen built in code, with a coloured title text above a full-size WebView. The
 * Builder collects title, colours, animations and listeners. show() gives each launch a new page
 * number, stores the listener list in a static map under that number, and passes the number and
 * the other settings as intent extras. The launched activity reads those extras, and its
 * WebViewClient looks up its listeners by page number on every page start. When the activity is
 * really finishing, its map entry is removed.
 */
package ir.privator.core.helper.FinestWebview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.thefinestartist.finestwebview.listeners.WebViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An in-app browser page with a title bar; the listeners added to its builder hear of each page
 * it starts to load.
 */
public class WebBrowser extends AppCompatActivity {
    /**
     * Only the page number travels in the intent; this map is how the launched activity reaches
     * the same listener objects the builder collected.
     */
    private static final SparseArray<List<WebViewListener>> listenersByPage = new SparseArray<>();
    /**
     * show() pre-increments this, so the first page is 1 and 0 never names a stored list.
     */
    private static int lastPage;
    /**
     * Read from the intent in onCreate; a missing extra gives 0, which matches no entry.
     */
    private int page;

    public static class Builder {
        private final Context context;
        private final List<WebViewListener> listeners = new ArrayList<>();
        private String title = "";
        private int toolbarColor;
        private int statusBarColor;
        private int enterAnimation;
        private int exitAnimation;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder toolbarColor(int color) {
            toolbarColor = color;
            return this;
        }

        public Builder statusBarColor(int color) {
            statusBarColor = color;
            return this;
        }

        public Builder addWebViewListener(WebViewListener listener) {
            listeners.add(listener);
            return this;
        }

        /** The animations of the page coming in and going out. */
        public Builder setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
            enterAnimation = enter;
            exitAnimation = popExit;
            return this;
        }

        public void show(String url) {
            int page = ++lastPage;
            // The builder's own list is stored, so listeners added to this builder after show()
            // are also called.
            listenersByPage.put(page, listeners);
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the
            // application, start this screen.
            Intent intent = new Intent(context, WebBrowser.class)
                    .putExtra("url", url).putExtra("title", title).putExtra("page", page)
                    .putExtra("toolbarColor", toolbarColor).putExtra("statusBarColor", statusBarColor)
                    .putExtra("exitAnimation", exitAnimation)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Only an activity can override the pending transition; the enter animation plays with
            // no exit animation for the screen underneath.
            if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).overridePendingTransition(enterAnimation, 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getIntent().getIntExtra("page", 0);
        // Missing colour extras give 0, which as an ARGB int is fully transparent.
        getWindow().setStatusBarColor(getIntent().getIntExtra("statusBarColor", 0));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setBackgroundColor(getIntent().getIntExtra("toolbarColor", 0));
        root.addView(title);
        WebView web = new WebView(this);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The list is looked up on each page start; with no entry it is null and the loop
                // does nothing.
                List<WebViewListener> listeners = listenersByPage.get(page);
                for (int i = 0; listeners != null && i < listeners.size(); i++) {
                    listeners.get(i).onPageStarted(url);
                }
            }
        });
        root.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // Loading starts only after the client is set, so the first page start already reaches the
        // listeners.
        web.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void finish() {
        super.finish();
        // Run after super.finish() so the stored exit animation replaces the default close
        // transition.
        overridePendingTransition(0, getIntent().getIntExtra("exitAnimation", 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing() is false when the activity is destroyed only to be recreated, as on
        // rotation, so the new instance, reading the same page number, still finds its listeners.
        if (isFinishing()) {
            listenersByPage.remove(page);
        }
    }
}

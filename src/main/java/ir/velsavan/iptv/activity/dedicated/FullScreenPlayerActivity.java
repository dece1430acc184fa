/*
 * Plays media full screen inside a player fragment built from a PlayerConfig passed as JSON, and
 * reports viewing progress and bookmark changes through ApiRequest. onCreate decodes the config,
 * forces full-screen mode, creates the PlayerController, attaches the bookmark listener and shows
 * the controller as the container's fragment. A Handler-driven runnable sends the playback
 * position in seconds together with the viewId from the intent. The first report comes 3 seconds
 * after creation and after each restart, and the reports repeat every 30 seconds until onStop
 * removes the runnable. Back presses go to the controller first.
 */
package ir.velsavan.iptv.activity.dedicated;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;

import ir.selrerel.asemnavideoplayerlibrary.player.PlayerController;
import ir.selrerel.asemnavideoplayerlibrary.player.listeners.BookmarkListener;
import ir.selrerel.asemnavideoplayerlibrary.player.models.Bookmark;
import ir.selrerel.asemnavideoplayerlibrary.player.models.PlayerConfig;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.model.api.AddBookMarkStreamInput;
import ir.velsavan.iptv.model.api.RemoveBookMarkStreamInput;
import ir.velsavan.iptv.model.api.ViewStreamInput;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class FullScreenPlayerActivity extends Activity {

    /**
     * Shared by all instances; its policy accepts cookies only from the server that set them.
     */
    private static final CookieManager cookieManager = new CookieManager();

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private PlayerController playerManager;

    /**
     * Holds this; it is set first in onCreate and used as the context for ApiRequest.
     */
    private FullScreenPlayerActivity activity;
    private ApiRequest apiRequest;

    /**
     * The config crosses the intent as a Gson JSON string under "arg", which onCreate parses back;
     * viewId is sent back in every position report.
     */
    public static Intent createIntent(Context context, PlayerConfig playerConfig, String viewId) {
        Intent intent = new Intent(context, FullScreenPlayerActivity.class);
        intent.putExtra("arg", new Gson().toJson(playerConfig));
        intent.putExtra("viewId", viewId);
        return intent;
    }

    private Handler handler = new Handler();
    // Reports the current playback position every 30 seconds while playing
    Runnable viewUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Ready with play-when-ready set means actively playing; only then is a position
            // sent.
            if (playerManager != null && playerManager.player != null && playerManager.player.getPlaybackState() == Player.STATE_READY && playerManager.player.getPlayWhenReady()) {
                ViewStreamInput viewStreamInput = new ViewStreamInput();
                viewStreamInput.view_id = viewId;
                // getCurrentPosition is in milliseconds, and integer division gives whole seconds:
                // 95800 ms is sent as "95".
                viewStreamInput.view_point = "" + playerManager.player.getCurrentPosition() / 1000;
                apiRequest.sendViewStream(viewStreamInput);
            }
            // Rescheduled whether or not a report was sent, so a paused player keeps checking
            // every 30 seconds without reporting.
            scheduleViewUpdate(30000);
        }
    };

    public void stopViewUpdates() {
        // Removes every pending post of this runnable.
        handler.removeCallbacks(viewUpdateRunnable);
    }

    public void scheduleViewUpdate(int milSeconds) {
        handler.postDelayed(viewUpdateRunnable, milSeconds);
    }

    /**
     * Read from the intent in onCreate, before the first report is scheduled.
     */
    private String viewId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        apiRequest=new ApiRequest(activity);
        setContentView(R.layout.player_activity_with_fragment);
        String json = "";
        viewId = getIntent().getStringExtra("viewId");

        if (getIntent().hasExtra("arg"))
            json = getIntent().getStringExtra("arg");
        Log.e("json", json);

        PlayerConfig playerConfig = new Gson().fromJson(json, PlayerConfig.class);
        // Full-screen is set on the decoded config whatever the caller passed.
        playerConfig.settings.isFullScreen = true;
        playerManager = PlayerController.newInstance( playerConfig);
        playerManager.setBookmarkListener(bookmarkListener);

        showFragment(playerManager);

        scheduleViewUpdate(3000);
    }


    void showFragment(Fragment fragment) {
        FragmentManager fragmentTransaction = getFragmentManager();
        // replace swaps out whatever is in fragmentContainer, leaving the player fragment as its
        // content.
        fragmentTransaction.beginTransaction().
                replace(R.id.fragmentContainer, fragment)
                .commit();

    }

    @Override
    public void onBackPressed() {
        // The controller gets first use of the back press; the activity handles it only when the
        // controller returns false.
        if (playerManager != null && playerManager.handleBackPressed()) {
            return;
        }
        super.onBackPressed();

    }




    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the reports that onStop removed.
        scheduleViewUpdate(3000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the reports when the activity is no longer visible; onRestart starts them again.
        stopViewUpdates();
    }


    BookmarkListener bookmarkListener = new BookmarkListener() {
        @Override
        public void onBookmarkAdded(Bookmark bookmark) {
            AddBookMarkStreamInput addBookMarkStreamInput = new AddBookMarkStreamInput();
            addBookMarkStreamInput.id = bookmark.id;
            addBookMarkStreamInput.text = bookmark.text;
            // Added bookmarks are always sent with the type "vod_film".
            addBookMarkStreamInput.type = "vod_film";
            apiRequest.addBookmark(addBookMarkStreamInput);
        }
        @Override
        public void onBookmarkRemoved(Bookmark bookmark) {
            RemoveBookMarkStreamInput removeBookMarkStreamInput=new RemoveBookMarkStreamInput();
            // Removal sends only the bookmark id.
            removeBookMarkStreamInput.bookmarkId=bookmark.id;
            apiRequest.removeBookmark(removeBookMarkStreamInput);
        }
    };
}

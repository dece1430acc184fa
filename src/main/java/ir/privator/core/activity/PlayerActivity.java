/*
 * Hosts a video player fragment. onCreate reads a JSON player configuration from the intent's
 * "arg" extra, or else from a bundled raw resource, and parses it with Gson into a PlayerConfig.
 * The intent's data URI, if present, overrides its url, and settings and stream type are forced
 * before the resulting PlayerController is shown in the fragment container. Back presses go to the
 * controller first.
 */
package ir.privator.core.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.gson.Gson;

import ir.privator.core.R;
import ir.selrerel.asemnavideoplayerlibrary.player.models.EnumStreamType;
import ir.selrerel.asemnavideoplayerlibrary.player.models.PlayerConfig;
import ir.selrerel.asemnavideoplayerlibrary.player.PlayerController;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class PlayerActivity extends Activity {
    private PlayerController playerController;

    /**
     * Sizes the buffer by is.available(), fills it with a single read call and decodes it with the
     * platform default charset; if an IOException is thrown, null is returned.
     */
    public static String readStream(InputStream is) {

        String sb = null;

        try {
            byte[] buffer = new byte[is.available()];
            is.read(buffer, 0, buffer.length);
            sb = new String(buffer);
        } catch (IOException e) {
        }

        return sb;
    }

    /**
     * Replaces whatever fragment sits in fragmentContainer, so the layout set in onCreate must
     * contain that id before this is called.
     */
    void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    private static final CookieManager cookieManager = new CookieManager();

    static {
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
        // them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    public void onBackPressed() {
        // The controller stays null until onCreate has run; when it is null or returns false for
        // the press, the default back behaviour runs instead.
        if (playerController==null || !playerController.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity_with_fragment);

        String json;

        if (getIntent().hasExtra("arg")) {
            json= getIntent().getStringExtra("arg");
        }
        else{
            json =readStream(getResources().openRawResource(R.raw.play_object_sample));
        }

        Log.e("json", json);

        PlayerConfig playerConfig = new Gson().fromJson(json, PlayerConfig.class);

        if (getIntent().getData() != null) {
            // String concatenation turns the intent's Uri into its string form, replacing the url
            // parsed from the JSON.
            playerConfig.url = "" + getIntent().getData();
        }


        // Both values are forced here, whatever the JSON contained.
        playerConfig.settings.enabled = true;
        playerConfig.streamType = EnumStreamType.vod;

        playerController = PlayerController.newInstance(playerConfig);
        showFragment(playerController);


    }
}

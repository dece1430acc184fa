/*
 * Hosts a video player: onCreate reads a PlayerConfig JSON from the "arg" intent extra, forces its
 * settings.enabled flag on, builds a PlayerController from it and places that controller as the
 * fragment in fragmentContainer. The controller is kept in a field so back presses reach it first,
 * and they fall through to the default behaviour only when it does not consume them.
 */
package ir.selrerel.asemnavideoplayerlibrary.player;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.gson.Gson;

import java.net.CookieManager;
import java.net.CookiePolicy;

import ir.selrerel.asemnavideoplayerlibrary.R;
import ir.selrerel.asemnavideoplayerlibrary.player.models.PlayerConfig;

public class PlayerActivity extends Activity {

    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private static final CookieManager cookieManager = new CookieManager();

    static {
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
        // them; it is set once in the static block and shared by every instance.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private PlayerController controller;

    void showFragment(Fragment fragment) {

        this.getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        if (controller != null)
            if (controller.handleBackPressed() == true)
                return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.player_activity_with_fragment);

        String json = "";

        if (getIntent().hasExtra("arg")) {
            json = getIntent().getStringExtra("arg");
        }

        Log.e("json",json);

        Gson gson = new Gson();
        PlayerConfig playerConfig = gson.fromJson(json, PlayerConfig.class);

        playerConfig.settings.enabled=true;

        controller = PlayerController.create( playerConfig);
        showFragment(controller);
    }

}

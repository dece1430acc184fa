package ir.velsavan.iptv.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.loginIntro.LoginActivity;

/**
 * The launcher. A signed-out user is sent on to the login screens; a signed-in one stays here,
 * the host that later screens are presented into.
 */
public class MainActivity extends AppCompatActivity {
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LoginActivity.redirectIfLoggedIn(this)) {
            return;
        }
        ApplicationLoader.mainActivity = this;
        container = new FrameLayout(this);
        setContentView(container);
    }

    @Override
    protected void onDestroy() {
        if (ApplicationLoader.mainActivity == this) {
            ApplicationLoader.mainActivity = null;
        }
        super.onDestroy();
    }
}

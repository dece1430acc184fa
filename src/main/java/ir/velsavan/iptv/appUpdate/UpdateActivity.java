/*
 * Shows the newest version name and, on a press of the update button, hands its download URL to
 * whatever app handles ACTION_VIEW. The offer travels inside the intent as Gson JSON under "arg",
 * so the screen must be started through newIntent.
 */
package ir.velsavan.iptv.appUpdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;

/**
 * Tells of a newer version of the app and opens its download.
 */
public class UpdateActivity extends AppCompatActivity {

    public static Intent newIntent(Context context, UpdateOutput update) {
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra("arg", ApplicationLoader.getGson().toJson(update));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // Reads back the JSON that newIntent stored; without the "arg" extra there is no
        // UpdateOutput to show.
        final UpdateOutput update = ApplicationLoader.getGson().fromJson(getIntent().getStringExtra("arg"), UpdateOutput.class);
        ((TextView) findViewById(R.id.update_text)).setText(getString(R.string.iptv_update_available, update.lastVersion));
        findViewById(R.id.update_button).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.downloadUrl))));
    }
}

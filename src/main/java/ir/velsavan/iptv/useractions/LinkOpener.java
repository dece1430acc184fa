package ir.velsavan.iptv.useractions;

import android.content.Intent;

import ir.velsavan.iptv.ApplicationLoader;

/**
 * Acts on links the user picks in the app.
 */
public class LinkOpener {

    /**
     * Offers the link to the apps that can send text.
     */
    public void shareLink(String link) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, link);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationLoader.applicationContext.startActivity(chooser);
    }
}

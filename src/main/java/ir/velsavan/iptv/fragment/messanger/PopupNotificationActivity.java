package ir.velsavan.iptv.fragment.messanger;

import android.app.Activity;

/**
 * Shows new messages over whatever is on screen.
 */
public class PopupNotificationActivity extends Activity {
}

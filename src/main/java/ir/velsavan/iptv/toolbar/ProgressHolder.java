/*
 * Inflates the toolbar progress layout, keeps the result in rootView and returns it, so each call
 * replaces the previous view.
 */
package ir.velsavan.iptv.toolbar;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import ir.velsavan.iptv.R;

public class ProgressHolder {
    public View rootView;
    public View createProgress(final Activity activity){
        rootView = activity.getLayoutInflater().inflate(R.layout.toolbar_progress, null);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);


        return rootView;
    }
}

/*
 * Inflates the toolbar text layout and sets its text. A nonzero color is treated as a color
 * resource id and resolved through the activity's resources, while 0 keeps the layout's own color.
 * Below API 17 the text width is capped at the screen width minus 48dp. rootView and textView hold
 * the most recent view.
 */
package ir.velsavan.iptv.toolbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ScreenUtils;

public class TextButtonHolder {
    public View rootView;
    public TextView textView;
    public View createText(Activity activity, String text){
        return createColoredText(activity,text,0);
    }
    public View createColoredText(Activity activity,String textString,int color){
        rootView = activity.getLayoutInflater().inflate(R.layout.toolbar_text_view, null);
        textView = (TextView)rootView.findViewById(R.id.textView);
        if (textView != null){
            textView.setText(textString);
            if (color != 0){
                textView.setTextColor(activity.getResources().getColor(color));
            }
        }
        if (Build.VERSION.SDK_INT < 17) {
            textView.setMaxWidth(ScreenUtils.getScreenWidth(activity) - AndroidUtilities.dp(48.0F));
        }
        return rootView;

    }


}

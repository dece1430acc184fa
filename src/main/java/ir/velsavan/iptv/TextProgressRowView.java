package ir.velsavan.iptv;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TextProgressRowView {

    public View rootView;
    public TextView textView;
    public View progressBarContainer;

    public TextProgressRowView() {
    }

    /**
     * The spinner is attached through ApplicationLoader.mainActivity rather than the context
     * parameter. Its size of 24 is raised to the minimum of 9 if needed.
     */
    public View inflateTextWithProgress(Activity context) {

        View view = context.getLayoutInflater().inflate(R.layout.row_text_view_and_progressbar, null);
        TextView textView = view.findViewById(R.id.textView);
        View progressBarContainer = view.findViewById(R.id.progressBarContainer);
        ProgressViews.showLoadingProgress(ApplicationLoader.mainActivity, (FrameLayout) progressBarContainer, 24);

        this.rootView = view;
        this.textView = textView;
        this.progressBarContainer = progressBarContainer;

        return view;
    }
}

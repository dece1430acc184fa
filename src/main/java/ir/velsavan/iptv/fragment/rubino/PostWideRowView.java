/*
 * Lays three PostView cells side by side with equal weight and forces the row's height to a third
 * of its width. PostRowView changes the weights, which is why cells is protected.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.widget.LinearLayout;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.model.RubinoPostObject;

/**
 * A grid row of three equal squares.
 */
public class PostWideRowView extends LinearLayout {
    protected final PostView[] cells = new PostView[3];

    public PostWideRowView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 3; i++) {
            cells[i] = new PostView(context);
            // A width of 0 with weight 1 splits the width the row has left equally among the three
            // cells.
            LayoutParams params = new LayoutParams(0, -1, 1f);
            // The second and third cells get a 2dp gap on their left.
            params.leftMargin = i > 0 ? AndroidUtilities.dp(2) : 0;
            addView(cells[i], params);
        }
    }

    public void setDelegate(PostView.Delegate delegate) {
        for (PostView cell : cells) {
            cell.setDelegate(delegate);
        }
    }

    public void setPosts(RubinoPostObject post1, RubinoPostObject post2, RubinoPostObject post3) {
        cells[0].setPost(post1);
        cells[1].setPost(post2);
        cells[2].setPost(post3);
    }

    /** A third of the width high, plus the gap under the row. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A 1080px-wide row is measured exactly 360px high, whatever height the parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width / 3, MeasureSpec.EXACTLY));
        setPadding(0, 0, 0, AndroidUtilities.dp(2));
    }
}

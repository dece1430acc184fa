package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;

import ir.velsavan.iptv.model.RubinoPostObject;

/**
 * A grid row holding a post of size 2: that post takes two thirds of the row.
 */
public class PostRowView extends PostWideRowView {
    /** mode is the kind of list the row is in; rows look the same in each. */
    public PostRowView(Context context, int mode) {
        super(context);
    }

    @Override
    public void setPosts(RubinoPostObject post1, RubinoPostObject post2, RubinoPostObject post3) {
        super.setPosts(post1, post2, post3);
        for (int i = 0; i < cells.length; i++) {
            RubinoPostObject post = cells[i].post;
            ((LayoutParams) cells[i].getLayoutParams()).weight = post != null && post.post.size == 2 ? 2f : 1f;
        }
        requestLayout();
    }
}

/*
 * Gives each of the three cells a layout weight after the base class binds the posts, so a size 2
 * post is twice as wide as a normal one.
 */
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
        float weightSum = 0f;
        for (int i = 0; i < cells.length; i++) {
            RubinoPostObject post = cells[i].post;
            // An empty cell weighs 0, a size 2 post weighs 2, and any other post weighs 1.
            float weight = post == null ? 0f : post.post.size == 2 ? 2f : 1f;
            ((LayoutParams) cells[i].getLayoutParams()).weight = weight;
            weightSum += weight;
        }
        // An empty cell takes no room, yet the row still has three thirds.
        setWeightSum(Math.max(3f, weightSum));
        // The weights were changed in place inside the existing params, so a new layout pass must
        // be asked for.
        requestLayout();
    }
}

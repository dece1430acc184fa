/*
 * Shows one Rubino post as four stacked text rows: the author's username, the caption, the like
 * count and the comment count. A tap on the comment-count row presents RubinoCommentFragment for
 * the post.
 */
package ir.velsavan.iptv.fragment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.fragment.rubino.RubinoCommentFragment;
import ir.velsavan.iptv.model.RubinoPostObject;

/**
 * One Rubino post: its author, caption and counts.
 */
public class PostFragment extends BaseFragment {
    private final RubinoPostObject post;

    public PostFragment(RubinoPostObject post) {
        this.post = post;
    }

    @Override
    public View createView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The order of this array fixes the child indexes, and getChildAt(3) below relies on the
        // comment count being the fourth view. Reordering it would move the click to another row.
        for (CharSequence text : new CharSequence[]{post.getProfileTryFromMap().getUsername(), post.captionSpannableString,
                post.likeCountSpannableString, post.commentCountSpannableString}) {
            TextView view = new TextView(context);
            view.setText(text);
            layout.addView(view);
        }
        // the comment count opens the comments
        layout.getChildAt(3).setOnClickListener(v ->
                presentFragment(new RubinoCommentFragment(RubinoCommentFragment.MODE_POST, post, false)));
        fragmentView = layout;
        return fragmentView;
    }
}

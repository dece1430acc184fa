/*
 * Shows posts as a vertical RecyclerView list, one item per post, and scrolls to the start index
 * given at construction. Each item is a column of four TextViews bound by position: author,
 * caption, likes, comments. A tap on the comments line opens RubinoCommentFragment for that post.
 * The list passed in is kept by reference, so the caller and this fragment share it.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Map;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.model.RubinoPostObject;

/**
 * Posts one under another, opened at the tapped one: a post alone, or those of a hashtag or the
 * bookmarks grid. Each shows its author, caption and counts; the comment count opens the comments.
 */
public class PostPagerFragment extends BaseFragment {
    public static final int TYPE_BOOKMARK = 2;
    /**
     * The caller's list itself, not a copy: changes made to it later show up here after the
     * adapter is notified.
     */
    private final ArrayList<RubinoPostObject> posts;
    private final int index;

    public PostPagerFragment(RubinoPostObject post) {
        posts = new ArrayList<>();
        posts.add(post);
        index = 0;
    }

    public PostPagerFragment(String hashtag, ArrayList<RubinoPostObject> posts, Map<String, RubinoPostObject> postsById,
                             String nextStartId, boolean hasMore, int index) {
        this.posts = posts;
        // A negative start index becomes 0; the upper bound is checked in createView.
        this.index = Math.max(0, index);
    }

    public PostPagerFragment(int type, ArrayList<RubinoPostObject> posts, Map<String, RubinoPostObject> postsById,
                             String lastPostId, boolean hasMore, int index) {
        this.posts = posts;
        this.index = Math.max(0, index);
    }

    @Override
    public View createView(Context context) {
        RecyclerView list = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LinearLayout item = new LinearLayout(parent.getContext());
                item.setOrientation(LinearLayout.VERTICAL);
                item.setPadding(0, AndroidUtilities.dp(8), 0, AndroidUtilities.dp(16));
                // The four children are read back by index in onBindViewHolder, so their order is
                // name, caption, like count, comment count.
                for (int i = 0; i < 4; i++) {
                    item.addView(new TextView(parent.getContext()));
                }
                item.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                RubinoPostObject post = posts.get(position);
                LinearLayout item = (LinearLayout) holder.itemView;
                ((TextView) item.getChildAt(0)).setText(post.getProfileTryFromMap().getUsername());
                ((TextView) item.getChildAt(1)).setText(post.captionSpannableString);
                ((TextView) item.getChildAt(2)).setText(post.likeCountSpannableString);
                ((TextView) item.getChildAt(3)).setText(post.commentCountSpannableString);
                // The listener is set again on every bind, so a recycled item opens the post it
                // now shows.
                item.getChildAt(3).setOnClickListener(v ->
                        presentFragment(new RubinoCommentFragment(RubinoCommentFragment.MODE_POST, post, false)));
            }

            @Override
            public int getItemCount() {
                return posts.size();
            }
        });
        // Clamped to the last post: index 5 with 3 posts scrolls to 2, and an empty list scrolls
        // to 0, putting the post's top at the list's top.
        layoutManager.scrollToPositionWithOffset(Math.min(index, Math.max(0, posts.size() - 1)), 0);
        fragmentView = list;
        return fragmentView;
    }
}

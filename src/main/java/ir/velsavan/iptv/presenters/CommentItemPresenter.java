/*
 * Inflates the comment row layout and fills it with a CommentObject's author name and text. The
 * holder looks up both text views once when it is created, and each bind only sets their text.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.CommentObject;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

/**
 * A comment of a channel post: who wrote it and what.
 */
public class CommentItemPresenter extends AbstractPresenter<CommentObject, CommentItemPresenter.MyViewHolder> {
    /** The post the comments are on, and the comments the user liked. */
    public String postId;
    public ArrayList<String> likedMessages;

    /**
     * Keeps the caller's liked-messages list itself rather than a copy, so later changes the
     * caller makes to that list are seen through this field.
     */
    public CommentItemPresenter(Context context, String postId, ArrayList<String> likedMessages) {
        super(context);
        this.postId = postId;
        this.likedMessages = likedMessages;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // list, while attaching it is left to the list.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vchannel_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, CommentObject item) {
        super.onBindViewHolder(holder, item);
        // Both texts are set on every bind because a recycled holder still shows the previous
        // comment.
        holder.nameTextView.setText(item.user_name);
        holder.textTextView.setText(item.text);
    }

    public static class MyViewHolder extends AbstractPresenter.AbstractViewHolder<CommentObject> {
        public TextView nameTextView;
        public TextView textTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.textViewName);
            textTextView = itemView.findViewById(R.id.textViewText);
        }
    }
}

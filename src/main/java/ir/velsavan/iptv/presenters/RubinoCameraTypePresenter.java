/*
 * Builds each camera type cell in code, as a FrameLayout holding one TextView, and binding just
 * writes the item's name into that label.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.model.RubinoCameraTypeItem;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class RubinoCameraTypePresenter extends BaseItemPresenter<RubinoCameraTypeItem, RubinoCameraTypePresenter.RubinoCameraTypeHolder> {

    public RubinoCameraTypePresenter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(final RubinoCameraTypeHolder holder, RubinoCameraTypeItem model) {
        super.bindViewHolder(holder, model);

        holder.textView.setText(model.getName());

    }

    @Override
    public RubinoCameraTypeHolder createViewHolder(final ViewGroup parent) {
        // Uses the inherited context field, since this class declares none; the parent's context
        // is not used.
        FrameLayout frameLayout = new FrameLayout(context);
        RubinoCameraTypeHolder holder = new RubinoCameraTypeHolder(frameLayout);
        // The root carries its holder as a tag. The holder's text and frame fields are filled in
        // here because its constructor looks nothing up.
        frameLayout.setTag(holder);
        holder.frameLayout = frameLayout;

        holder.textView = new TextView(context);
        holder.textView.setTypeface(AndroidUtilities.getTypeface("fonts/iranyekanwebbold.ttf"));
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        holder.textView.setTextColor(Color.WHITE);
        holder.textView.setGravity(Gravity.CENTER_VERTICAL);
        // Text is 14dip and white, vertically centered, with 8dp padding on the left and right.
        holder.textView.setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);

        // The label is as wide as its text and as tall as the frame.
        holder.frameLayout.addView(holder.textView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));


        // The frame gets RecyclerBase margin params that wrap the label's width and fill the
        // parent's height, so each cell's width follows the length of its name.
        holder.frameLayout.setLayoutParams(new RecyclerBase.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return holder;
    }


    public static class RubinoCameraTypeHolder extends BaseItemPresenter.BaseViewHolder<RubinoCameraTypeItem> {
        public TextView textView;
        public FrameLayout frameLayout;

        public RubinoCameraTypeHolder(View itemView) {
            super(itemView);
        }
    }
}

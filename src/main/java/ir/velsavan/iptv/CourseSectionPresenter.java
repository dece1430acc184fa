/*
 * Shows one course section header: onCreateViewHolder inflates row_course_section and ViewHolder
 * finds its text view and linear layout, then onBindViewHolder writes the item's section_title
 * into the text view.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velsavan.iptv.model.SectionObject;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

public class CourseSectionPresenter extends AbstractPresenter<SectionObject, CourseSectionPresenter.ViewHolder> {

    public CourseSectionPresenter(Context context) {
        super(context);
    }

    public static class ViewHolder extends AbstractPresenter.AbstractViewHolder<SectionObject> {

        TextView textView;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_course_section, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, SectionObject item) {
        super.onBindViewHolder(holder, item);
        // Only the title is bound; a null section_title shows as empty text in the TextView.
        holder.textView.setText(item.section_title);
    }

}

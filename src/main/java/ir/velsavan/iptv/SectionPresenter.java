/*
 * Presents a SectionObject as a row_course_section row that shows only its section_title. The
 * holder caches the title view when it is created, and each bind writes that one field.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velsavan.iptv.model.SectionObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class SectionPresenter extends BaseItemPresenter<SectionObject, SectionPresenter.SectionViewHolder> {

    public SectionPresenter(Context context) {
        super(context);
    }

    public static class SectionViewHolder extends BaseItemPresenter.BaseViewHolder<SectionObject> {

        /**
         * Package-private, so only this package's code can reach the cached title view.
         */
        TextView titleView;

        public SectionViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.textView);
            LinearLayout linearLayout = view.findViewById(R.id.linearLayout);
        }
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, SectionObject item) {
        super.onBindViewHolder(holder, item);

        // Only the title is bound, so any other view in the row keeps what the layout or an
        // earlier bind set.
        holder.titleView.setText(item.section_title);
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_course_section, parent, false);
        return new SectionViewHolder(view);
    }
}

/*
 * Shows a team row with a name and a flag image and paints the row green when the team is marked
 * as selected. bindViewHolder accepts a null object, clearing the name and loading transparent
 * into the flag view instead.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.JJTeamObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class JJTeamPresenter extends BaseItemPresenter<JJTeamObject, JJTeamPresenter.JJTeamViewHolder> {
    /**
     * Set to the same Context passed to super; declaring it here hides any inherited field of the
     * same name.
     */
    Context context;

    public JJTeamPresenter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bindViewHolder(JJTeamViewHolder holder, JJTeamObject object) {
        super.bindViewHolder(holder, object);

        // With no object there is no name or flag URL, so the row is blanked instead of keeping
        // old content.
        if (object != null) {
            holder.nameView.setText(object.getName());
            ImageLoaderHelper.loadImage(context, holder.flagView, object.flag, R.color.transparent);
        } else {
            holder.nameView.setText("");
            ImageLoaderHelper.loadImage(context, holder.flagView, R.color.transparent);
        }

        // Both branches set the background, so a holder bound again for an unselected or null item
        // loses the green from an earlier selected item.
        if (object != null && object.presenterIsSelected)
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.green_200));
        else
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
    }

    @Override
    public JJTeamViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.jj_team_row, parent, false);

        return new JJTeamViewHolder(view);
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its presenter.
     */
    public class JJTeamViewHolder extends BaseItemPresenter.BaseViewHolder<JJTeamObject> {
        TextView nameView;
        ImageView flagView;

        public JJTeamViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textViewName);
            flagView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}

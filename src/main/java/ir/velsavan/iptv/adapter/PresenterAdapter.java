/*
 * Presents a BaseAdapter's presenters as an endless, repeating list. Every position is reduced
 * modulo the presenter count before the view type is looked up or the holder is bound, so the
 * presenters cycle in order. Each created holder gets one shared click listener. It updates the
 * inherited presenterIsSelected flags, selectedItems and selectedPosition, then passes the holder
 * to presenterClickListener.
 */
package ir.velsavan.iptv.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.presenter.adapter.BaseAdapter;

public class PresenterAdapter extends BaseAdapter {

    /**
     * Builds on the given adapter's context, presenters, selector and listeners, and copies its
     * layout and selection flags so the wrapper starts configured like it.
     */
    public PresenterAdapter(BaseAdapter adapter) {
        super(adapter.context, adapter.presenters, adapter.presenterSelector, adapter.presenterClickListener, adapter.longClickListener);
        horizontal = adapter.horizontal;
        selectable = adapter.selectable;
        multiSelect = adapter.multiSelect;
        autoSelect = adapter.autoSelect;
        itemSize = adapter.itemSize;
        showAnimation = adapter.showAnimation;
    }

    @Override
    public long getItemId(int position) {
        // Ids repeat every presenters.size() positions, so the same presenter gets the same id
        // wherever it appears; an empty list reports no items, so this is not reached.
        return position % presenters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 presenters, position 7 becomes 7 % 3 = 1, so the view type is the second
        // presenter's type ordinal.
        position = position % presenters.size();
        return  presenters.get(position).getPresenterType().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds with the same wrapped index as getItemViewType, so the holder and its content
        // match.
        super.onBindViewHolder(holder, position % presenters.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
            // The listener reads a BaseItemPresenter.BaseViewHolder from the clicked view's tag
            // and casts it without a check.
            holder.itemView.setOnClickListener(clickListener);
            return holder;

    }

    // Endless list: positions wrap around the presenters.
    @Override
    public int getItemCount() {
        // Reports the largest int so scrolling does not reach an end in practice, or none when
        // there are no presenters.
        return presenters.size() == 0 ? 0 : Integer.MAX_VALUE;
    }


    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseItemPresenter.BaseViewHolder holder = (BaseItemPresenter.BaseViewHolder) v.getTag();
            // Update single or multiple selection state
            if (selectable) {
                // A negative position means none is recorded yet; it is recovered from the first
                // item flagged as selected, or set to 0 just below.
                if (selectedPosition <0){
                    for (int i=0;i<items.size();i++) {
                        if (items.get(i).presenterIsSelected){
                            selectedPosition=i;
                            break;
                        }
                    }
                }
                if (selectedPosition <0){
                    selectedPosition=0;
                }
                // Single-select clears the previous presenter's flag; this is skipped when the
                // index lies past the end of the presenter list.
                if (presenters.size()>selectedPosition && !multiSelect) {
                    presenters.get(selectedPosition).presenterIsSelected = false;
                    notifyDataSetChanged();
                }
                if (!multiSelect){
                    holder.presenter.presenterIsSelected = true;
                }
                else {
                    // Multi-select toggles by identity string: the first click adds and flags the
                    // presenter, a second click removes and unflags it.
                    if (!selectedItems.containsKey(holder.presenter.getIdentitySrting())){
                        selectedItems.put(holder.presenter.getIdentitySrting(),holder.presenter);
                        holder.presenter.presenterIsSelected = true;
                    }else {
                        selectedItems.remove(holder.presenter.getIdentitySrting());
                        holder.presenter.presenterIsSelected = false;
                    }
                }
                // indexOf returns -1 when the presenter is not in items, which sends the next
                // click back through the recovery step.
                selectedPosition = items.indexOf(holder.presenter);
                notifyDataSetChanged();
            }
            // Runs after any selection update, and also when selection is disabled.
            if (presenterClickListener != null) {
                presenterClickListener.onPresenterClick(holder);
            }
        }
    };
}

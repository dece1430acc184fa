/*
 * Hands the creation and filling of each cell to one VirtualChannelPresenter built from the
 * context. It adds only the tap, which opens VirtualChannelDetailsActivity for the cell's channel.
 * The row count is the size of the caller's list, read at each layout.
 */
package ir.velsavan.iptv.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ir.velsavan.iptv.activity.common.VirtualChannelDetailsActivity;
import ir.velsavan.iptv.model.VirtualChannelAbs;
import ir.velsavan.iptv.presenters.VirtualChannelPresenter;

/**
 * The virtual channels of a tag as grid cells (picture and title), made by VirtualChannelPresenter;
 * a tap opens the channel.
 */
public class VirtualChannelAdapter extends RecyclerView.Adapter<VirtualChannelPresenter.VirtualChannelHolder> {
    private final Context context;
    private final VirtualChannelPresenter presenter;
    private final ArrayList<VirtualChannelAbs> channels;

    public VirtualChannelAdapter(Context context, ArrayList<VirtualChannelAbs> channels) {
        this.context = context;
        // One presenter serves every cell this adapter creates and binds.
        this.presenter = new VirtualChannelPresenter(context);
        this.channels = channels;
    }

    @Override
    public VirtualChannelPresenter.VirtualChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return presenter.onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(VirtualChannelPresenter.VirtualChannelHolder holder, int position) {
        VirtualChannelAbs channel = channels.get(position);
        presenter.onBindViewHolder(holder, channel);
        // Set after the presenter has bound the cell; setOnClickListener replaces any earlier
        // listener on itemView, so this handler is the one that runs.
        holder.itemView.setOnClickListener(v -> context.startActivity(VirtualChannelDetailsActivity.createIntent(context, channel)));
    }

    @Override
    public int getItemCount() {
        // channels must not be null.
        return channels.size();
    }
}

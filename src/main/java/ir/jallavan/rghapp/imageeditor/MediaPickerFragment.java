/*
 * Queries the device's MediaStore for file paths once the view is built, shows them as a list of
 * file names behind an optional gallery row, and on a tap closes itself and then reports either
 * the gallery choice or one picked path to the listener. Images are queried first and videos
 * after, each block sorted newest first, all into paths. A row's place in paths is its list
 * position minus the gallery rows before it.
 */
package ir.jallavan.rghapp.imageeditor;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.fragment.messanger.TextDetailCell;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.SendingMediaInfo;

/**
 * The pictures on the device (and videos, when allowed), newest first, to pick from; the first
 * row, when shown, leaves for the system gallery instead. The picker closes before it tells the
 * listener, so the screen below gets the gallery's result.
 */
public class MediaPickerFragment extends BaseFragment {
    /**
     * When true, a second query adds videos after the images.
     */
    private final boolean allowVideos;
    private final boolean showGallery;
    /**
     * Filled by query and read by both binding and tapping with the same offset of gallery rows.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private MediaPickerListener listener;

    public interface MediaPickerListener {
        void onMediaSelected(ArrayList<SendingMediaInfo> photos);

        void onOpenGallery();
    }

    /**
     * Videos are listed too (allowVideos); the gallery row leads to the system gallery
     * (showGallery). One item is picked: choosing several (single false, selectionLimit), with a
     * caption, for a chat, is for pickers that send to a chat, which no screen here opens.
     */
    public MediaPickerFragment(boolean single, boolean allowVideos, boolean showGallery, boolean allowCaption, int selectionLimit, Object chat) {
        this.allowVideos = allowVideos;
        this.showGallery = showGallery;
        fragmentType = FragmentType.Messenger;
        fragmentName = "MediaPickerActivity";
    }

    public void setListener(MediaPickerListener listener) {
        this.listener = listener;
    }

    /**
     * The two blocks are not merged, so a new video still follows all images.
     */
    private void loadMedia(Context context) {
        query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (allowVideos) {
            query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
    }

    private void query(Context context, android.net.Uri uri) {
        // Only the file path column is read; try-with-resources closes the cursor, and a null
        // cursor (the query can return one) just adds nothing.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Rows with no path are skipped, so paths holds only usable entries and positions
                // stay continuous.
                if (cursor.getString(0) != null) {
                    paths.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            // A failed query, such as a SecurityException when storage access is not granted, is
            // logged; paths read before the failure are kept.
            AppLogger.logException(e);
        }
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setTitle("انتخاب تصویر");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        // Runs each time the view is built.
        loadMedia(context);
        // With the gallery row, position 0 is the gallery and position 3 shows paths.get(2).
        int first = showGallery ? 1 : 0;
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        fragmentView = frameLayout;
        RecyclerListView listView = new RecyclerListView(context);
        listView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        listView.setAdapter(new RecyclerListView.RecyclerAdapter() {
            @Override
            public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
                // Every row is tappable, the gallery row included.
                return true;
            }

            @Override
            public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // All rows share one view type.
                return new RecyclerListView.ItemHolder(new TextDetailCell(context));
            }

            // Picture rows show only the file name, taken from the path's last part.
            @Override
            public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
                ((TextDetailCell) holder.itemView).setText(position < first ? "گالری" : new File(paths.get(position - first)).getName(), true);
            }

            @Override
            public int getItemCount() {
                // One more than paths when the gallery row shows; an empty device leaves just that
                // row.
                return first + paths.size();
            }
        });
        listView.setOnItemClickListener((view, position) -> {
            // The fragment closes even when no listener is set.
            finishFragment();
            if (listener == null) {
                return;
            }
            if (position < first) {
                listener.onOpenGallery();
            } else {
                SendingMediaInfo info = new SendingMediaInfo();
                // Only the path is filled in.
                info.path = paths.get(position - first);
                ArrayList<SendingMediaInfo> selected = new ArrayList<>();
                selected.add(info);
                listener.onMediaSelected(selected);
            }
        });
        frameLayout.addView(listView, LayoutHelper.createFrame(-1, -1));
        return fragmentView;
    }
}

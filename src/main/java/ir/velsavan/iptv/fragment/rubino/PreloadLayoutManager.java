/*
 * Hands its context and span count straight to GridLayoutManager and adds nothing of its own, so
 * all layout behaviour is GridLayoutManager's.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid layout whose span count is fine-grained (e.g. 100), so rows can split their width freely.
 */
public class PreloadLayoutManager extends GridLayoutManager {
    public PreloadLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}

package ir.velsavan.iptv.banner;

import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;

/**
 * Wraps an item adapter so a DiscreteScrollView scrolls endlessly; a runnable posted at each bind
 * advances one item a few seconds later, and any touch, later bind or detach removes it.
 */
public class BannerInfinitAdapter<T extends  RecyclerView.ViewHolder> extends InfiniteScrollAdapter<T> {


    /** How long an item shows before the banner advances. */
    static final long ADVANCE_DELAY_MS = 5000;

    DiscreteScrollView discreteScrollView;
    Handler handler = new Handler();
    Runnable runnable;
    int random;

    public BannerInfinitAdapter(RecyclerView.Adapter<T> itemsAdapter) {
        super(itemsAdapter);
        random = (int) (Math.random()*100);

        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions are swallowed so a tick that fires without an attached view does
                    // not crash the handler thread.
                    discreteScrollView.smoothScrollToPosition(discreteScrollView.getCurrentItem() + 1);
                }catch (Exception e){

                }
            }
        };
    }

    public static <T extends RecyclerView.ViewHolder> BannerInfinitAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new BannerInfinitAdapter<T>(adapter);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast assumes this adapter is only ever attached to a DiscreteScrollView; any other
        // RecyclerView throws ClassCastException here.
        discreteScrollView = (DiscreteScrollView)recyclerView;

        discreteScrollView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.e("Visibility", "v"+visibility);
            }
        });

        discreteScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch stops auto-advance; returning false lets the view still handle the
                // gesture.
                cancelTimer();
                if(event.getAction()==MotionEvent.ACTION_UP){

                }
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        super.onBindViewHolder(holder, position);
        // Each bind removes a pending advance, so scrolling through items keeps the timer from
        // firing mid-move, and posts the next one.
        cancelTimer();
        handler.postDelayed(runnable, ADVANCE_DELAY_MS);
        // Reads discreteScrollView, so binding before attachment would throw NullPointerException.
        Log.e("bind", random+" "+discreteScrollView.getContext().isRestricted());
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        cancelTimer();
    }

    public void cancelTimer() {
        Log.e("timer", "timerStop");
        handler.removeCallbacks(runnable);
    }
}

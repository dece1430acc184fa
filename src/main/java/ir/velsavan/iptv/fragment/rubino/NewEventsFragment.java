package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.model.Rubino;

/**
 * The Rubino events feed (likes, comments, follows of the user's page), or the page's pending
 * follow requests.
 */
public class NewEventsFragment extends BaseFragment {
    public static final int MODE_EVENTS = 0;
    public static final int MODE_FOLLOW_REQUESTS = 1;
    private final int mode;
    private final ArrayList<Rubino.NewEventObject> events = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public NewEventsFragment(int mode) {
        this.mode = mode;
    }

    @Override
    public View createView(Context context) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(events.get(position).spannableEvent);
            }

            @Override
            public int getItemCount() {
                return events.size();
            }
        };
        list.setAdapter(adapter);
        fragmentView = list;
        load();
        return fragmentView;
    }

    private void load() {
        RubinoRepository repository = RubinoRepository.getInstance();
        compositeDisposable.add((mode == MODE_FOLLOW_REQUESTS ? repository.fetchFollowRequests(null, 50) : repository.fetchNewEvents(null, 50))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Rubino.NewEventsListObject>() {
                    @Override
                    public void onNext(Rubino.NewEventsListObject list) {
                        events.clear();
                        events.addAll(list.events);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
}

/*
 * Lists the Rubino events in a RecyclerView, either the events feed or the pending follow
 * requests, chosen by mode. load fetches the list and replaces events wholesale. In events mode it
 * also fetches the requests, only to count them for an extra first row. Notifications registered
 * in onFragmentCreate and removed in onFragmentDestroy keep the list current: a removed event is
 * deleted by id, and any of the three notifications triggers a full redraw. createView must build
 * the adapter before load runs, because load's callbacks call it.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.Rubino;

/**
 * The Rubino events feed of the user's current page (new followers and the like), headed by a
 * row that opens the page's pending follow requests; or that list of requests itself. A long
 * press on an event offers to remove it.
 */
public class NewEventsFragment extends BaseFragment implements NotificationCenter.NotificationObserver {
    /**
     * MODE_EVENTS shows the feed with an optional requests header. MODE_FOLLOW_REQUESTS shows the
     * requests as user rows, with no header and no delete.
     */
    public static final int MODE_EVENTS = 0;
    public static final int MODE_FOLLOW_REQUESTS = 1;
    private final int mode;
    private final ArrayList<Rubino.NewEventObject> events = new ArrayList<>();
    /** Pending follow requests, counted for the feed's first row. */
    private int requestCount;
    /**
     * Null until createView runs, which is why didReceivedNotification checks it.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public NewEventsFragment(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onFragmentCreate() {
        // Each of these three registrations is undone in onFragmentDestroy; the two lists must
        // stay paired.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.followRequestAction);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileRelationChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.newEventRemoved);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.followRequestAction);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileRelationChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.newEventRemoved);
        super.onFragmentDestroy();
    }

    /** An answered request or a changed follow redraws the rows' buttons; a removed event goes. */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // args[0] is the event id that DeleteNewEventClickListener posts. Only the first matching
        // event is removed.
        if (id == NotificationCenter.newEventRemoved) {
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i).event.id.equals(args[0])) {
                    events.remove(i);
                    break;
                }
            }
        }
        // Every received notification redraws all rows, so answered requests and changed follows
        // refresh their buttons too.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The header row exists only in events mode and only after at least one pending request has
     * been counted.
     */
    private boolean hasRequestsRow() {
        return mode == MODE_EVENTS && requestCount > 0;
    }

    @Override
    public View createView(Context context) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RubinoEventRowView row = new RubinoEventRowView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // a click on the row is a tap of its own: a button's tap or a long press before it no longer holds it back
                row.setOnClickListener(v -> {
                    row.clickHandled = row.longPressed = false;
                    row.handleClick(0, 0);
                });
                row.setLongClick(v -> {
                    // Removal is offered only in the events feed. Returning true consumes the long
                    // press, so no click follows it.
                    if (row.event != null && mode == MODE_EVENTS) {
                        RubinoRepository.showDeleteNewEventAlert(context, compositeDisposable, row.event.event.id, row.event.event.profile_id);
                    }
                    return true;
                });
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                RubinoEventRowView row = (RubinoEventRowView) holder.itemView;
                // With the header present, adapter positions are shifted by one: position 0 is the
                // header and position 3 shows events.get(2).
                if (hasRequestsRow()) {
                    if (position == 0) {
                        row.setFollowRequests(new SpannableString(LocaleHelper.getString(R.string.rubinoFollowRequests)), requestCount, 0);
                        return;
                    }
                    position--;
                }
                if (mode == MODE_FOLLOW_REQUESTS) {
                    row.setUser(events.get(position), position);
                } else {
                    row.setEvent(events.get(position), position);
                }
            }

            @Override
            public int getItemCount() {
                // With 5 events and a header this gives 6 rows; in follow-requests mode it is
                // always events.size().
                return events.size() + (hasRequestsRow() ? 1 : 0);
            }
        };
        list.setAdapter(adapter);
        fragmentView = list;
        // Runs after the adapter is set, because both result callbacks call
        // adapter.notifyDataSetChanged.
        load();
        return fragmentView;
    }

    private void load() {
        RubinoRepository repository = RubinoRepository.getInstance();
        if (mode == MODE_EVENTS) {
            // requestCount is the size of the list this single request returns; no further pages
            // are counted. On error the header stays hidden.
            compositeDisposable.add(repository.fetchFollowRequests(null, 50)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        requestCount = list.events.size();
                        adapter.notifyDataSetChanged();
                    }, error -> {
                    }));
        }
        // Follow-requests mode lists the same request it counts in events mode. Each emission
        // replaces the whole list, and an error leaves the list as it was.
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

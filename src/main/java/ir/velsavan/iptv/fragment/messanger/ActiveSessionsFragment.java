/*
 * Lists the account's signed-in devices and lets the user end the sessions of the others.
 * createView builds the list and starts loadSessions. Its reply fills activeSession and
 * otherSessions, which SessionsAdapter reads to build its rows. A tap on a row from 3 onward opens
 * confirmTerminate. Its reply, success or error, starts loadSessions again, so the list shows the
 * server's state.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import io.reactivex.observers.DisposableObserver;
import ir.jallavan.rghapp.HeaderCell;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.TerminateSessionInput;
import ir.velsavan.iptv.model.messenger.GetMySessionsInput2;
import ir.velsavan.iptv.model.messenger.GetMySessionsOutput2;
import ir.velsavan.iptv.model.messenger.SessionObject2;

/**
 * The devices signed in to the account: this one first, then the others. Tapping another device
 * offers to end its session.
 */
public class ActiveSessionsFragment extends BaseFragment {
    /**
     * Stays null until the first reply; while it is null, the adapter reports no rows at all.
     */
    private SessionObject2 activeSession;
    /**
     * Other devices, in the order the server sends them; row n of the list shows index n - 3.
     */
    private final ArrayList<SessionObject2> otherSessions = new ArrayList<>();
    private SessionsAdapter adapter;

    /**
     * type 0 lists the devices signed in to the messenger, the one kind of session there is.
     */
    public ActiveSessionsFragment(int type) {
        // type is not read; every instance is the messenger's list.
        fragmentType = FragmentType.Messenger;
        fragmentName = "SessionsActivity";
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setTitle("دستگاه های فعال");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
        fragmentView = frameLayout;
        RecyclerListView recyclerView = new RecyclerListView(context);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter = new SessionsAdapter(context));
        // Row positions map to otherSessions by subtracting the three fixed rows, so row 3 is
        // otherSessions.get(0); the adapter enables only rows from 3 on, so rows 0 to 2 are not
        // meant to reach here.
        recyclerView.setOnItemClickListener((view, position) -> confirmTerminate(otherSessions.get(position - 3)));
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1));
        loadSessions();
        return fragmentView;
    }

    private void loadSessions() {
        // Each call sends a fresh request, and its reply replaces the current lists instead of
        // adding to them.
        compositeDisposable.add(MessengerApi.getInstance().getMySessions(new GetMySessionsInput2()).subscribeWith(new DisposableObserver<MessangerOutput<GetMySessionsOutput2>>() {
            @Override
            public void onNext(MessangerOutput<GetMySessionsOutput2> output) {
                // A reply without active_session leaves the list empty, since getItemCount then
                // returns 0.
                activeSession = output.data.active_session;
                otherSessions.clear();
                // A missing other_sessions is taken as none, so the header in row 2 reports that
                // no other device is signed in.
                if (output.data.other_sessions != null) {
                    otherSessions.addAll(output.data.other_sessions);
                }
                adapter.notifyDataSetChanged();
            }

            // On failure the rows keep what was shown before, or stay empty on the first load.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    private void confirmTerminate(SessionObject2 session) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setMessage("نشست " + deviceName(session) + " پایان یابد؟");
        // The session_key of the tapped session identifies the one to end.
        builder.setPositiveButton("پایان دادن", (dialog, which) -> compositeDisposable.add(MessengerApi.getInstance().terminateSession(new TerminateSessionInput(session.session_key)).subscribeWith(new DisposableObserver<MessangerOutput<Object>>() {
            @Override
            public void onNext(MessangerOutput<Object> output) {
                // Reloading after success as after failure makes the list match the server either
                // way.
                loadSessions();
            }

            @Override
            public void onError(Throwable e) {
                loadSessions();
            }

            @Override
            public void onComplete() {
            }
        })));
        builder.setNegativeButton("انصراف", null);
        showDialog(builder.create());
    }

    private static String deviceName(SessionObject2 session) {
        // A session without device_model is named by the fixed fallback text, both in the dialog
        // and in its row.
        return session.device_model != null ? session.device_model : "دستگاه ناشناس";
    }

    /**
     * Rows: 0 header, 1 this device, 2 header of the others, then one row per other device.
     */
    private class SessionsAdapter extends RecyclerListView.RecyclerAdapter {
        private final Context context;

        SessionsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            // Only rows from 3 on, the other devices, are enabled; the headers and this device are
            // not.
            return holder.getAdapterPosition() >= 3;
        }

        @Override
        public int getItemCount() {
            // Example: with this device and two others there are 3 + 2 = 5 rows; before a reply,
            // or with no active session, there are none.
            return activeSession == null ? 0 : 3 + otherSessions.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a header cell and type 1 a device cell; onCreateViewHolder and
            // onBindViewHolder rely on the same split.
            return position == 0 || position == 2 ? 0 : 1;
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = viewType == 0 ? new HeaderCell(context) : new TextDetailCell(context);
            view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
            return new RecyclerListView.ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            if (position == 0) {
                ((HeaderCell) holder.itemView).setText("این دستگاه");
            } else if (position == 2) {
                ((HeaderCell) holder.itemView).setText(otherSessions.isEmpty() ? "دستگاه دیگری وارد نشده است" : "دیگر دستگاه ها");
            } else {
                // Row 1 is this device; rows from 3 take otherSessions at position - 3. The
                // divider flag is true only between other devices: with two others (5 rows), row 3
                // has one and row 4, the last, does not; row 1 never does.
                SessionObject2 session = position == 1 ? activeSession : otherSessions.get(position - 3);
                ((TextDetailCell) holder.itemView).setTextAndValue(deviceName(session), session.app_version, position > 1 && position < getItemCount() - 1);
            }
        }
    }
}

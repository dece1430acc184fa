/*
 * Shows a chat's invite link as a fixed list of six rows and lets the user copy it, share it, or
 * replace it with a new one. createView builds the list and then, depending on whether the chat is
 * a group or a channel, fetches the current link; if the reply carries no link, the fetch falls
 * through to the matching set call, which asks the server for a new one. Every successful reply
 * writes the shared link field and refreshes the adapter, which reads link, chatObject and the row
 * indexes straight from the fragment. The set calls also post chatInviteLinkChanged with the
 * chat's guid, and all subscriptions are kept in compositeDisposable.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.EmptyTextView;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Cells.TextCell;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.GetChannelLinkInput;
import ir.velsavan.iptv.model.messenger.GetChannelLinkOutput;
import ir.velsavan.iptv.model.messenger.GetGroupLinkInput;
import ir.velsavan.iptv.model.messenger.GetGroupLinkOutput;
import ir.velsavan.iptv.model.messenger.SetChannelLinkInput;
import ir.velsavan.iptv.model.messenger.SetChannelLinkOutput;
import ir.velsavan.iptv.model.messenger.SetGroupLinkInput;
import ir.velsavan.iptv.model.messenger.SetGroupLinkOutput;
import ir.velsavan.iptv.useractions.LinkOpener;

public class InviteLinkFragment extends BaseFragment implements NotificationCenter.NotificationObserver {

    /**
     * Null until createView runs, which is why each network callback and onResume check it before
     * refreshing.
     */
    private LinkRowAdapter adapter;
    private RecyclerListView recyclerView;
    /**
     * Row positions, handed out once by onFragmentCreate; the click listener, getItemViewType,
     * onBindViewHolder and isEnabled all compare positions against these values, so a new row
     * needs an index there and a case in each of them.
     */
    private int linkRow;
    private int descriptionRow;
    private int shareRow;
    private int changeLinkRow;
    private int dividerRow;
    private int copyRow;

    /**
     * chatObject must be non-null, because createView calls isGroup and isChannel on it without a
     * check.
     */
    public InviteLinkFragment(ChatObject ChatObject) {
        super();
        this.chatObject = ChatObject;
        fragmentType = FragmentType.Messenger;
        fragmentName = "GroupAndChannelInviteActivity";
    }

    /**
     * No notification changes this screen; the fragment posts chatInviteLinkChanged but does not
     * act on any notification it receives.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {

    }

    /**
     * While true, getItemCount reports zero rows, so the list's empty view shows instead.
     */
    private boolean loading;
    /**
     * Stays null until a fetch or set reply brings a link; the copy and share actions return early
     * while it is null.
     */
    private String link;
    private int rowCount;
    private EmptyTextView emptyView;
    private ChatObject chatObject;

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        loading = false;

        // Each post-increment hands out the current count, so linkRow=0, descriptionRow=1,
        // copyRow=2, changeLinkRow=3, shareRow=4, dividerRow=5, and rowCount ends at 6.
        rowCount = 0;
        linkRow = rowCount++;
        descriptionRow = rowCount++;
        copyRow = rowCount++;
        changeLinkRow = rowCount++;
        shareRow = rowCount++;
        dividerRow = rowCount++;


        return true;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Rebinding all rows on return makes them show whatever link was stored while the fragment
        // was paused.
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View createView(Context context) {

        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle("لینک دعوت");

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 finishes the fragment; other ids are ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        adapter = new LinkRowAdapter(context);

        fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) fragmentView;
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray"));

        // Registered below as the list's empty view, so it shows whenever the adapter reports no
        // rows.
        emptyView = new EmptyTextView(context);
        emptyView.showEmptyText();
        frameLayout.addView(emptyView, LayoutHelper.createFrame(-1, -1, Gravity.LEFT | Gravity.TOP));

        recyclerView = new RecyclerListView(context);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setEmptyView(emptyView);
        recyclerView.setVerticalScrollBarEnabled(false);
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1, Gravity.LEFT | Gravity.TOP));
        recyclerView.setAdapter(adapter);

        recyclerView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a parent activity there is nothing to attach a toast or a dialog to, so
                // the click is dropped.
                if (getParentActivity() == null) {
                    return;
                }
                // Tapping the link row itself does the same as the copy row; if the clipboard call
                // throws, the exception is caught and no toast appears.
                if (position == copyRow || position == linkRow) {
                    if (link == null)
                        return;
                    try {
                        ClipboardManager clipboard = (ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = ClipData.newPlainText("label", link);
                        clipboard.setPrimaryClip(clip);
                        ToastHelper.show(getParentActivity(), LocaleHelper.getString(R.string.LinkCopied).toString());
                    } catch (Exception e) {

                    }
                } else if (position == shareRow) {
                    if (link == null) {
                        return;
                    }
                    // Sharing goes through LinkOpener only when the application context has been
                    // set.
                    if (ApplicationLoader.applicationContext != null) {
                        LinkOpener linkOpener=new LinkOpener();
                        linkOpener.shareLink(link);
                    }
                } else if (position == changeLinkRow) {
                    // Replacing the link needs confirmation: only the positive button calls the
                    // set method, and Cancel just closes the dialog. A chat that is neither a
                    // group nor a channel gets no request.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                    builder.setTitle(LocaleHelper.getString(R.string.RevokeAlert));
                    builder.setMessage(LocaleHelper.getString(R.string.RevokeLink));
                    builder.setPositiveButton(LocaleHelper.getString(R.string.RevokeButton), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (chatObject.isGroup()) {
                                setGroupLink();
                            } else if (chatObject.isChannel()) {
                                setChannelLink();
                            }
                        }
                    });
                    builder.setNegativeButton(LocaleHelper.getString(R.string.Cancel), null);
                    showDialog(builder.create());
                }
            }
        });
        adapter.notifyDataSetChanged();

        // The group check comes first; a chat that reports neither type starts no request, so link
        // stays null and copy and share do nothing.
        if (chatObject.isGroup()) {
            fetchGroupLink();
        } else if (chatObject.isChannel()) {
            fetchChannelLink();
        }
        return fragmentView;
    }

    /**
     * Requests the channel's current link by guid. A reply with a join_link is stored and the list
     * refreshed; a reply without one calls setChannelLink to create a link. onError does nothing,
     * so a failed request leaves link as it was.
     */
    private void fetchChannelLink() {
        DisposableObserver<MessangerOutput<GetChannelLinkOutput>> disposable = MessengerApi.getInstance().getChannelLink(new GetChannelLinkInput(chatObject.object_guid))
                .subscribeWith(new DisposableObserver<MessangerOutput<GetChannelLinkOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<GetChannelLinkOutput> output) {
                        if (output != null && output.data != null && output.data.join_link != null) {
                            link = output.data.join_link;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // No link exists yet, so create one
                            setChannelLink();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        compositeDisposable.add(disposable);
    }
    /**
     * Same flow as fetchChannelLink, with the group request types and setGroupLink as the fallback
     * when the reply holds no join_link.
     */
    private void fetchGroupLink() {
        DisposableObserver<MessangerOutput<GetGroupLinkOutput>> disposable = MessengerApi.getInstance().getGroupLink(new GetGroupLinkInput(chatObject.object_guid))
                .subscribeWith(new DisposableObserver<MessangerOutput<GetGroupLinkOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<GetGroupLinkOutput> output) {
                        if (output != null && output.data != null && output.data.join_link != null) {
                            link = output.data.join_link;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // No link exists yet, so create one
                            setGroupLink();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Asks the server for a new channel link, replacing any old one. The notification goes out
     * before the local field is updated, and only when the reply carries a join_link; any other
     * reply or an error leaves the shown link unchanged.
     */
    private void setChannelLink() {
        DisposableObserver<MessangerOutput<SetChannelLinkOutput>> disposable = MessengerApi.getInstance().setChannelLink(new SetChannelLinkInput(chatObject.object_guid))
                .subscribeWith(new DisposableObserver<MessangerOutput<SetChannelLinkOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<SetChannelLinkOutput> output) {
                        if (output != null && output.data != null && output.data.join_link != null) {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatInviteLinkChanged, chatObject.object_guid);
                            link = output.data.join_link;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        compositeDisposable.add(disposable);
    }
    /**
     * Group version of setChannelLink: it needs the same non-null join_link before posting
     * chatInviteLinkChanged, storing the link and refreshing the list.
     */
    private void setGroupLink() {
        DisposableObserver<MessangerOutput<SetGroupLinkOutput>> disposable = MessengerApi.getInstance().setGroupLink(new SetGroupLinkInput(chatObject.object_guid))
                .subscribeWith(new DisposableObserver<MessangerOutput<SetGroupLinkOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<SetGroupLinkOutput> output) {
                        if (output != null && output.data != null && output.data.join_link != null) {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatInviteLinkChanged, chatObject.object_guid);
                            link = output.data.join_link;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * View type 0 is an action row (copy, change, share), 1 is the description or the bottom
     * divider, and 2 is the link itself; the adapter keeps no data of its own and binds from the
     * fragment's fields.
     */
    private class LinkRowAdapter extends RecyclerListView.RecyclerAdapter {

        private Context context;

        public LinkRowAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            if (loading) {
                return 0;
            }
            return rowCount;
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // Any view type other than 0 or 1 gets a LinkCell.
            switch (viewType) {
                case 0:
                    view = new TextDetailCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 1:
                    view = new TextCell(context);
                    break;
                case 2:
                default:
                    view = new LinkCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
            }
            return new RecyclerListView.ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    TextDetailCell textDetailCell = (TextDetailCell) holder.itemView;
                    if (position == copyRow) {
                        textDetailCell.setText("کپی کردن لینک", true);
                    } else if (position == shareRow) {
                        textDetailCell.setText("به اشتراک گذاری لینک", false);
                    } else if (position == changeLinkRow) {
                        textDetailCell.setText("تغییر لینک", true);
                    }
                    break;
                case 1:
                    TextCell textCell = (TextCell) holder.itemView;
                    // The divider row is an empty TextCell whose bottom-shadow drawable closes off
                    // the list.
                    if (position == dividerRow) {
                        textCell.setText("");
                        textCell.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                    } else if (position == descriptionRow) {
                        String text = "";
                        // The wording is picked from abs_object.type, not from isChannel; a null
                        // chatObject or abs_object gets the group wording.
                        if (chatObject != null && chatObject.abs_object != null && chatObject.abs_object.type == ChatObject.ChatType.Channel) {
                            text = "همه کاربرهای " + LocaleHelper.getString(R.string.AppNameFarsi) + " می توانند با استفاده از این لینک عضو کانال شما شوند.";
                        } else {
                            text = "هر کسی که " + LocaleHelper.getString(R.string.AppNameFarsi) + " را نصب کرده است قادر خواهد بود با دنبال کردن این لینک به گروه شما بپیوندد";
                        }
                        textCell.setText(text);
                        textCell.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow"));
                    }
                    break;
                case 2:
                    LinkCell linkTextView = (LinkCell) holder.itemView;
                    // A null link is bound as empty text, so the link cell is never handed null.
                    if (link == null) {
                        link = "";
                    }
                    linkTextView.setLinkText(link, false);
                    break;
            }
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {

            // Only the link row and the three action rows respond to clicks; the description and
            // divider rows do not.
            int i = holder.getPosition();
            if (i == changeLinkRow || i == linkRow || i == shareRow || i == copyRow) {
                return true;
            }
            return false;
        }

        @Override
        public int getItemViewType(int i) {
            // Positions that match no row fall through to type 0.
            if (i == copyRow || i == shareRow || i == changeLinkRow) {
                return 0;
            } else if (i == dividerRow || i == descriptionRow) {
                return 1;
            } else if (i == linkRow) {
                return 2;
            }
            return 0;
        }
    }
}

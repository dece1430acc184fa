/*
 * Screen for finishing a new Rubino post before it is sent. A single-column list shows a caption
 * editor bound to the given draft post, and the action bar's DONE item hands the post to
 * RubinoPostSender and then opens the Rubino home. Row indices live in int fields that
 * resetItemPositions rebuilds from rowCount on creation and on every resume, and the adapter maps
 * positions to view types through those fields. Typing in the caption cell writes straight into
 * post.caption. Switch and tag-people rows, when present, update the post or open
 * TagPeopleFragment.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.RubinoPostSender;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Cells.TextCell;
import ir.jallavan.ui.Cells.TextInfoCell;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.fragment.rubino.PostCaptionCell;
import ir.velsavan.iptv.insta.RubinoDraftManager;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.useractions.LinkOpener;

import java.util.concurrent.TimeUnit;

public class RubinoCaptionPostFragment extends BaseFragment {
    /**
     * rowCount is the list size, and each position field holds the index of its row, or -1 when
     * that row is absent; resetItemPositions rewrites all of them.
     */
    private int rowCount = 0;
    private int postItemPosition;
    private int dividerPosition;
    private int commentSettingPosition;
    private int commentInfoPosition;
    private int tagPeoplePosition;

    private RecyclerListView recyclerView;
    private ActionBarMenuItem doneMenuItem;
    /**
     * The draft being edited. It is shared with PostCaptionCell, the caption watcher and
     * TagPeopleFragment, and sendPost sends this same object.
     */
    private RubinoDraftManager.RubinoSendingPost post;
    private CaptionPostAdapter adapter;
    /**
     * Becomes true once the focus timer has fired, so binds after that point schedule no further
     * focus requests.
     */
    private boolean focusRequested;


    public RubinoCaptionPostFragment(RubinoDraftManager.RubinoSendingPost post) {
        this.fragmentType  = FragmentType.Rubino;
        this.fragmentName = "RubinoCaptionPostActivity";
        this.post = post;
    }

    @Override
    public ActionBar createActionBar(Context context) {
        ActionBar actionBar = super.createActionBar(context);

        actionBar.setCastShadows(false);
        actionBar.setAddToContainer(true);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleHelper.getStringFor("New Post",R.string.rubinoNewPost));
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);

        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);

        doneMenuItem = actionBar.createMenu().addItem(1, LocaleHelper.getStringFor("DONE", R.string.rubinoActionSend));
        doneMenuItem.textView.setTypeface(Theme.getTypeface());
        doneMenuItem.textView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.rubino_blue));

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
                // 1 matches the id given to the DONE item above.
                if (id == 1) {
                    sendPost();
                }
            }
        });


        return actionBar;
    }

    /**
     * A switch row flips its own checked state first. For the comment-setting row, allowComment is
     * then set to the inverse of the new state, so switching from off to on makes allowComment
     * false. The tag-people row opens TagPeopleFragment on the same post object, so edits made
     * there land on this draft.
     */
    private void onItemClicked(View view, int position) {
        // Returns early when the fragment has no activity, before any cell or post is touched.
        if (getParentActivity() == null) {
            return;
        }

        if (view instanceof SwitchRowView) {
            SwitchRowView cell = (SwitchRowView) view;
            cell.setChecked(!cell.isChecked());
            if (position == commentSettingPosition) {
                if (post != null) {
                    post.allowComment = !cell.isChecked();
                }
            }
        }  else if(position == tagPeoplePosition){
            presentFragment(new TagPeopleFragment(post));
        }
    }

    /**
     * Sends the draft through the shared RubinoPostSender instance, then opens the Rubino home
     * through LinkOpener.
     */
    private void sendPost() {
        RubinoPostSender.getInstance().send(post);
        new LinkOpener().openRubinoHome();
    }

    @Override
    public View createView(Context context) {
        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));

        recyclerView = new RecyclerListView(context);
        // Item and layout animations are turned off, and the layout manager below reports no
        // predictive animations, so the notifyDataSetChanged in resetItemPositions redraws rows
        // without animating.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });

        recyclerView.setVerticalScrollBarEnabled(false);
        ((FrameLayout) fragmentView).addView(recyclerView, LayoutHelper.createFrame(-1, -1));

        adapter = new CaptionPostAdapter(context);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnItemClickListener((view, position) -> {
            onItemClicked(view, position);
        });

        // At this point the adapter is already attached and non-null, so the list is notified of
        // the new positions too.
        resetItemPositions();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, so returning from TagPeopleFragment rebuilds the rows from
        // the current post.
        resetItemPositions();
    }

    private void resetItemPositions() {
        // Positions are handed out in order from rowCount. With a post, postItemPosition becomes 0
        // and rowCount becomes 1. Every other field stays -1, which no adapter index can equal, so
        // getItemViewType and isEnabled never select those rows. Without a post, rowCount is 0 and
        // the list is empty.
        rowCount = 0;

        dividerPosition = -1;
        postItemPosition = -1;
        tagPeoplePosition = -1;
        commentSettingPosition = -1;
        commentInfoPosition = -1;

        if (post != null) {
            postItemPosition = rowCount++;
        }

        // adapter is null if this runs before createView has built it, and then the notify is
        // skipped.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class CaptionPostAdapter extends RecyclerListView.RecyclerAdapter {
        private Context context;

        public CaptionPostAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            // The adapter position is compared against the row fields. Only the caption row and
            // the comment-setting row report as enabled.
            int type = holder.getAdapterPosition();
            if (type == postItemPosition || type == commentSettingPosition) {
                return true;
            }
            return false;
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int c) {
            View view;
            switch (c) {
                case 0:
                    PostCaptionCell postCell = new PostCaptionCell(context);
                    postCell.editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Each change copies the whole text into the post. post is non-null
                            // here, because type 0 is used only for postItemPosition, and that is
                            // set only when a post exists.
                            post.caption = s.toString();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    view = postCell;
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    // -1 and -2 are the platform's match-parent width and wrap-content height.
                    view.setLayoutParams(new RecyclerBase.MarginLayoutParams(-1, -2));
                    break;
                case 2:
                    view = new TextInfoCell(context);
                    break;
                case 1:
                    view = new SwitchRowView(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 3:
                    view = new TextCell(context);
                    break;
                case 4:
                    view = new TextDetailCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    view.setLayoutParams(new RecyclerBase.MarginLayoutParams(-1, -2));
                    break;
                default:
                    view = new TextDetailCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
            }
            return new RecyclerListView.ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int i) {

            // Each branch fills its cell only when the index equals the matching row field, so a
            // recycled holder bound at any other index keeps its previous contents.
            switch (holder.getItemViewType()) {
                case 4:
                    TextDetailCell textDetailCell = (TextDetailCell) holder.itemView;
                    if (i == tagPeoplePosition) {
                        textDetailCell.setText(LocaleHelper.getString(R.string.rubinoTagPeople), true);
                    }
                    break;
                case 3:
                    TextCell textCell = (TextCell) holder.itemView;
                    if (i == commentInfoPosition) {
                        textCell.setText(LocaleHelper.getString(R.string.rubinoPostCommentSettingInfo));
                    }
                    break;
                case 0:
                    PostCaptionCell postCell = (PostCaptionCell) holder.itemView;
                    postCell.setPost(post);
                    // The timer is registered in compositeDisposable, and focusRequested becomes
                    // true only when it fires. Binds that happen within those 300 ms therefore
                    // each schedule another focus request.
                    if (!focusRequested) {
                        // Focus the caption field and open the keyboard shortly after binding
                        compositeDisposable.add(Observable.timer(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {
                            @Override
                            public void onNext(Long aLong) {
                                focusRequested = true;
                                postCell.editText.requestFocus();
                                AndroidUtilities.showKeyboard(postCell.editText);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
                    }
                    break;
                case 1:
                    SwitchRowView switchCell = (SwitchRowView) holder.itemView;
                    if (i == commentSettingPosition) {
                        // The switch is bound unchecked every time, regardless of
                        // post.allowComment or the state a tap left it in.
                        switchCell.setTextAndCheck(LocaleHelper.getString(R.string.rubinoPostCommentSetting), false, false);
                    }
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Positions are matched against the row fields in order. An index that matches none of
            // them falls through to type 2, the info cell.
            if (position == postItemPosition) {
                return 0;
            }
            if (position == dividerPosition) {
                return 2;
            }
            if (position == commentSettingPosition) {
                return 1;
            }
            if (position == commentInfoPosition) {
                return 3;
            }
            if (position == tagPeoplePosition) {
                return 4;
            }

            return 2;
        }
    }
}

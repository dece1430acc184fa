/*
 * Shows three profile switches (privacy status, message permission and mute) for one profile and
 * sends each change to the server. createView builds the action bar, a non-scrolling list and its
 * adapter, then calls updateRows to show a single loading row and loadProfile to fetch the current
 * profile. A successful fetch sets profileLoaded, and updateRows then lays out the six settings
 * rows. A tap on a switch flips it at once and calls updateInstaProfile while setLoading swaps the
 * menu icon for a progress view; on success the returned profile is stored and handed to
 * RubinoRepository. The row index fields are shared by updateRows, the adapter and onSettingClick,
 * and any row not in the current layout holds -1, which no adapter position matches.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.ProgressView;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.rghapp.HeaderCell;
import ir.jallavan.rghapp.ShadowCell;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Cells.TextInfoCell;
import ir.jallavan.ui.Cells.TextCell;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessangerApi;
import ir.velsavan.iptv.fragment.rubino.RubinoRepository;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.InstaGetProfileInfoInput;
import ir.velsavan.iptv.model.InstaGetProfileInfoOutput;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.InstaUpdateProfileInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RubinoProfileObject;

import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;

public class PrivacySettingsFragment2 extends BaseFragment implements NotificationCenter.NotificationObserver {

    private ProgressView progressView;
    private AnimatorSet loadingAnimator;
    private ActionBarMenuItem menuItem;
    private RecyclerListView recyclerView;
    private SettingsAdapter adapter;

    /**
     * Rows are numbered by counting up from rowCount in updateRows, so it ends at 6 when the
     * profile is loaded and 1 otherwise; getItemCount returns it.
     */
    private int rowCount = 0;
    private int loadingRow;
    private int messageRow;
    private int messageInfoRow;
    private int muteRow;
    private int notificationInfoRow;
    private int privacyRow;
    private int privacyInfoRow;
    /**
     * updateRows always sets the five placeholder rows to -1, so getItemViewType never returns 2
     * for a real position.
     */
    private int placeholderRow1;
    private int placeholderRow2;
    private int placeholderRow3;
    private int placeholderRow4;
    private int placeholderRow5;
    /**
     * Set by the constructor and replaced with the server's copy after each successful fetch or
     * update; the bound switches read their checked states from it.
     */
    InstaProfileObject profile;

    /**
     * True only after a fetch returns a non-null profile; updateRows uses it to choose between the
     * loading row and the settings rows.
     */
    private boolean profileLoaded;

    /**
     * Keeps the profile whose id is used for every request; no network work starts until
     * createView.
     */
    public PrivacySettingsFragment2(InstaProfileObject insta_profile) {
        fragmentType = FragmentType.Rubino;
        this.profile = insta_profile;
        profileLoaded = false;
    }



    /**
     * A null profile means no request is made, so profileLoaded stays false and only the loading
     * row is ever shown. onError and onFailure only show a message, so a failed fetch leaves the
     * screen in that loading state too.
     */
    private void loadProfile() {
        if (profile == null)
            return;
        // The same id goes in as both profile_id and target_profile_id, so the request asks for
        // this profile's own info.
        InstaGetProfileInfoInput input = new InstaGetProfileInfoInput();
        input.profile_id = input.target_profile_id = profile.id;
        MessangerApi.getInstance().getProfileInfo(input, new MessangerApi.MessangerCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                InstaGetProfileInfoOutput getProfileInfoOutput = (InstaGetProfileInfoOutput) response;
                // A response without a profile changes nothing, so the loading row stays in place.
                if (getProfileInfoOutput.profile != null) {
                    profile = getProfileInfoOutput.profile;
                    profileLoaded = true;
                    // updateRows moves the list from one loading row to six rows and rebinds them,
                    // so the switches now show this profile's values.
                    updateRows();
                }
            }

            @Override
            public void onError(MessangerOutput output) {
                if (getParentActivity() != null) {
                    ToastHelper.show(getParentActivity(), "خطا در دریافت اطلاعات");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (getParentActivity() != null) {
                    ToastHelper.show(getParentActivity(), "خطا در دریافت اطلاعات");
                }
            }
        });


    }


    /**
     * Handles a tap on a list row; only switch rows are enabled in the adapter, so whenever a view
     * reaches the update branch, position is privacyRow, messageRow or muteRow.
     */
    private void onSettingClick(Context context, View view, int position) {
        if (getParentActivity() == null) {
            return;
        }
        if (view instanceof SwitchRowView) {
            SwitchRowView textCell = (SwitchRowView) view;
            // The switch is flipped before the request and its new state is what gets sent;
            // notifyDataSetChanged on error or failure rebinds it from the unchanged profile,
            // which undoes the flip.
            textCell.setChecked(!textCell.isChecked());


            InstaUpdateProfileInput input = new InstaUpdateProfileInput();
            // profile is non-null here because switch rows exist only after profileLoaded is set,
            // and that needs a fetched profile.
            input.profile_id = this.profile.id;
            if (position == privacyRow) {
                if (textCell.isChecked()) {
                    // Checked means private: turning the switch on sends Private, turning it off
                    // sends Public.
                    input.profile_status = InstaProfileObject.ProfileStatusEnum.Private;
                } else {
                    input.profile_status = InstaProfileObject.ProfileStatusEnum.Public;
                }
            } else if (position == messageRow) {
                input.is_message_allowed = textCell.isChecked();
            } else if (position == muteRow) {
                // The switch shows notifications as enabled, the opposite of is_mute, so the value
                // is inverted: a switch just turned on sends is_mute false, and one turned off
                // sends true.
                input.is_mute = !textCell.isChecked();
            }
            // Starts the progress view on the menu item; each callback below turns it off again.
            setLoading(true);
            MessangerApi.getInstance().updateInstaProfile(input, new MessangerApi.MessangerCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    setLoading(false);
                    InstaGetProfileInfoOutput getProfileInfoOutput = (InstaGetProfileInfoOutput) response;
                    if (getProfileInfoOutput.profile != null) {
                        profile = getProfileInfoOutput.profile;
                        // The set names only the setting tied to the tapped position, so the
                        // repository learns of one changed field per tap; a tap on muteRow, for
                        // example, yields {is_mute}.
                        Set<RubinoProfileObject.UpdatedParameterEnum> updatedParameters = new HashSet<>();
                        if (position == privacyRow)
                            updatedParameters.add(RubinoProfileObject.UpdatedParameterEnum.status);
                        if (position == messageRow)
                            updatedParameters.add(RubinoProfileObject.UpdatedParameterEnum.is_message_allowed);
                        if (position == muteRow)
                            updatedParameters.add(RubinoProfileObject.UpdatedParameterEnum.is_mute);
                        // The list is not rebound here, because the switch already shows the new
                        // state from the local flip.
                        RubinoRepository.getInstance().updateProfile(RubinoProfileObject.createFromOldObject(profile), updatedParameters);
                    }
                }

                @Override
                public void onError(MessangerOutput output) {
                    // A refused change puts the switch back to its server value and stops the
                    // progress view, as a failed call does.
                    ToastHelper.show(context, "خطا در تغییر تنظیمات");
                    setLoading(false);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    setLoading(false);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Cross-fades the menu item's icon and the progress view over 150 ms. true shrinks and fades
     * the icon while it grows and shows the progress view, and false does the reverse. A call made
     * before createView, while menuItem is still null, does nothing.
     */
    private void setLoading(final boolean isLoading) {
        if (menuItem == null) {
            return;
        }
        if (loadingAnimator != null) {
            // Cancelling the running set first stops two animations from driving the same views'
            // scale and alpha at once.
            loadingAnimator.cancel();
        }
        loadingAnimator = new AnimatorSet();
        if (isLoading) {
            progressView.setVisibility(View.VISIBLE);
            menuItem.setEnabled(false);
            loadingAnimator.playTogether(
                    ObjectAnimator.ofFloat(menuItem.getImageView(), "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(menuItem.getImageView(), "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(menuItem.getImageView(), "alpha", 0.0f),
                    ObjectAnimator.ofFloat(progressView, "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(progressView, "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(progressView, "alpha", 1.0f)
            );
        } else {
            menuItem.setEnabled(true);
            loadingAnimator.playTogether(
                    ObjectAnimator.ofFloat(progressView, "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(progressView, "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(progressView, "alpha", 0.0f),
                    ObjectAnimator.ofFloat(menuItem.getImageView(), "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(menuItem.getImageView(), "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(menuItem.getImageView(), "alpha", 1.0f)
            );
        }
        loadingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                // The cancel callback runs before the new set is assigned, so it clears the field;
                // the end callback that Android also sends after a cancel then finds null and
                // skips its visibility change.
                if (loadingAnimator != null && loadingAnimator.equals(animator)) {
                    loadingAnimator = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the latest set hides the view it faded out, so an older set cannot hide a
                // view that a newer set is showing.
                if (loadingAnimator != null && loadingAnimator.equals(animator)) {
                    if (!isLoading) {
                        progressView.setVisibility(View.INVISIBLE);
                    } else {
                        menuItem.getImageView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        loadingAnimator.setDuration(150);
        loadingAnimator.start();
    }


    /**
     * Rebuilds the row index map from profileLoaded and rebinds the whole list. When loaded:
     * privacy 0, its info 1, message 2, its info 3, mute 4, notification info 5, and rowCount 6.
     * When not loaded: loadingRow 0, rowCount 1, and every other index -1.
     */
    private void updateRows()

    {
        placeholderRow1 = -1;
        placeholderRow2 = -1;

        placeholderRow4 = -1;
        placeholderRow5 = -1;
        placeholderRow3 = -1;
        rowCount = 0;


        if (profileLoaded)

        {
            privacyRow = rowCount++;
            privacyInfoRow = rowCount++;
            messageRow = rowCount++;
            messageInfoRow = rowCount++;
            muteRow = rowCount++;
            notificationInfoRow = rowCount++;
            loadingRow = -1;
        } else

        {
            privacyRow = -1;
            privacyInfoRow = -1;
            messageRow = -1;
            messageInfoRow = -1;
            muteRow = -1;
            notificationInfoRow = -1;
            loadingRow = rowCount++;
        }

        // adapter is null until createView creates it, so an earlier call only sets the indexes.
        if (adapter != null)

        {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Maps positions to view types using the row indexes: 1 switch, 2 placeholder text, 3 info
     * text, 4 loading row, and 0 for anything else.
     */
    private class SettingsAdapter extends RecyclerListView.RecyclerAdapter {
        private Context context;

        public SettingsAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getItemViewType(int position) {
            // Switch rows are the only rows that take clicks (see isEnabled). This means
            // onSettingClick only ever gets a SwitchRowView from these three positions.
            if (position == privacyRow || position == messageRow || position == muteRow) {
                return 1;
            } else if (position == placeholderRow1 || position == placeholderRow2 || position == placeholderRow3 || position == placeholderRow4 || position == placeholderRow5) {
                return 2;
            } else if (position == notificationInfoRow || position == messageInfoRow || position == privacyInfoRow) {
                return 3;
            } else if (position == loadingRow) {
                return 4;
            }
            return 0;
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            int position = holder.getAdapterPosition();
            return position == privacyRow || position == messageRow || position == muteRow;
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        /**
         * Creates one cell per view type; type 4 gives a ShadowCell, so the loading row is drawn
         * as a ShadowCell.
         */
        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0:
                    view = new HeaderCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 1:
                    view = new SwitchRowView(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 2:
                    view = new TextInfoCell(context);
                    break;
                case 3: {
                    view = new TextCell(context);
                    break;
                }
                case 4:
                    view = new ShadowCell(context);
                    break;
                default:
                    view = new TextDetailCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
            }
            return new RecyclerListView.ItemHolder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, final int position) {
            final int viewType = holder.getItemViewType();
            switch (viewType) {
                case 0: {
                    HeaderCell headerCell = (HeaderCell) holder.itemView;
                    break;
                }
                case 1: {
                    SwitchRowView textCell = (SwitchRowView) holder.itemView;
                    if (position == privacyRow) {
                        // Each switch takes its checked state from the current profile, or shows
                        // checked when profile is null; the notification switch shows !is_mute,
                        // matching the inversion in onSettingClick.
                        textCell.setTextAndCheck("صفحه خصوصی", profile != null ? profile.isPrivate() : true, true);
                    } else if (position == messageRow) {
                        textCell.setTextAndCheck("دریافت پیام خصوصی", profile != null ? profile.is_message_allowed : true, true);
                    } else if (position == muteRow) {
                        textCell.setTextAndCheck("دریافت اعلان های روبینو", profile != null ? !profile.is_mute : true, true);
                    }
                    break;
                }
                case 3: {
                    // The three info rows share this TextCell type and the same grey divider
                    // background; only the text differs by position.
                    TextCell privacyCell = (TextCell) holder.itemView;
                    if (position == privacyInfoRow) {
                        privacyCell.setText("اگر صفحه شما خصوصی باشد، کاربران برای دنبال کردن صفحه شما باید درخواست ارسال کنند و پس از تایید درخواست می توانند عکس ها و فیلم های شما را مشاهده کنند");
                        privacyCell.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow"));
                    } else if (position == messageInfoRow) {
                        privacyCell.setText("در صورت فعال بودن این گزینه همه افراد می توانند از طریق روبینو پیام خصوصی برای شما ارسال کنند");
                        privacyCell.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow"));
                    } else if (position == notificationInfoRow) {
                        privacyCell.setText("در صورت فعال بودن این گزینه رویدادهای جدید در روبینو به شما اطلاع داده می شود");
                        privacyCell.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow"));
                    }
                    break;
                }

                case 4: {
                    new ShadowCell(context).setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                    break;
                }
            }
        }
    }

    /**
     * Builds the screen and starts loading; setLoading has no effect and updateRows cannot rebind
     * until this has created the menu item and the adapter.
     */
    @Override
    public View createView(final Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle("تنظیمات روبینو");

        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button's id here, and it closes the fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        // Menu item 1, 56dp wide, holds the progress view stacked over its icon; both start
        // invisible, and setLoading animates between them.
        menuItem = actionBar.createMenu().addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));
        progressView = new ProgressView(context, 1);
        menuItem.addView(progressView, LayoutHelper.createFrame(-1, -1));
        progressView.setVisibility(View.INVISIBLE);
        menuItem.getImageView().setVisibility(View.INVISIBLE);

        fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) fragmentView;
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray"));

        recyclerView = new RecyclerListView(context);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        // Vertical scrolling is switched off, so rows past the screen's height cannot be scrolled
        // to; with item and layout animations off, notifyDataSetChanged redraws at once.
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setVerticalScrollBarEnabled(false);
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1));
        recyclerView.setAdapter(adapter = new SettingsAdapter(context));
        recyclerView.setOnItemClickListener((view, position) -> {
            onSettingClick(context, view, position);
        });

        // updateRows first shows the loading row; loadProfile then fetches the profile and
        // replaces that row with the settings rows when it arrives.
        updateRows();
        loadProfile();
        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

    }

    @Override
    public boolean onBackPressed() {


        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the rows on each resume from the current profileLoaded state.
        updateRows();

    }

}

/*
 * Shows a story settings screen for one profile with three rows: a header, a reply-privacy row
 * that opens a separate screen, and a save-to-gallery switch. The setting object is fetched from
 * the server when the fragment is created and saved to app preferences. It is reread from that
 * cache on each resume, so the rows show whatever the cache holds on return from another screen.
 * updateRows assigns row positions, and the adapter maps each position to a view type and binds it
 * from profileSetting. A switch tap flips the cell at once, sends only that parameter to the
 * server, and then takes the server's value.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.HeaderCell;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Cells.TextCell;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.GetStorySettingInput;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.model.InstaProfileSettingObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SetStorySettingInput;
import ir.velsavan.iptv.model.StorySettingOutput;

import java.util.HashSet;
import io.reactivex.observers.DisposableObserver;

public class StorySettingsActivity extends BaseFragment implements NotificationCenter.NotificationObserver {

    StorySettingsAdapter adapter;
    RecyclerListView recyclerView;

    /**
     * Row positions, assigned in order by updateRows; until it runs rowCount is 0, so the list has
     * no rows even though every index is also 0.
     */
    int rowCount;
    int storyRow;
    int allowReplyRow;
    int saveToGalleryRow;

    /**
     * Last known setting object from the server or the preferences cache; while null the reply row
     * shows the loading text and the switch shows off.
     */
    private InstaProfileSettingObject profileSetting;
    /**
     * Null when the fragment is built with a null profile object, and then loading does nothing
     * and every row tap is ignored.
     */
    private String profileId;

    public StorySettingsActivity(RubinoProfileObject profileObject) {
        fragmentType = FragmentType.Messenger;
        fragmentName = "StorySettingsActivity";
        profileId = profileObject != null ? profileObject.id : null;
    }

    /**
     * Fetches the setting for profileId and adds the subscription to compositeDisposable, which
     * keeps it alongside the fragment's other requests.
     */
    private void loadStorySettings() {
        if (profileId == null) {
            return;
        }

        // Any non-null response replaces profileSetting, even when profile_setting inside it is
        // null, which sends the rows back to their loading or unchecked state. An error keeps the
        // cached value on screen; with none cached it is told, and a tap on the row tries again.
        compositeDisposable.add(MessengerApi.getInstance().getStorySetting(new GetStorySettingInput(profileId))
                .subscribeWith(new DisposableObserver<MessangerOutput<StorySettingOutput>>() {

                    @Override
                    public void onNext(MessangerOutput<StorySettingOutput> output) {
                        if(output != null && output.data != null) {
                            profileSetting = output.data.profile_setting;
                            // Writing the result to preferences is what lets onResume restore it
                            // after this screen is covered and shown again.
                            InstaAppPreferences.getInstance().setProfileSetting(profileSetting);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (profileSetting == null && getParentActivity() != null) {
                            ToastHelper.show(getParentActivity(), "خطا در دریافت اطلاعات");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Receives every tap forwarded by the list; a disabled view or a missing profile id ends it
     * before any row is checked.
     */
    private void onRowClick(View view, int position) {
        if (!view.isEnabled()) {
            return;
        }

        if (profileId == null) {
            return;
        }

        if (position == allowReplyRow) {
            // The privacy screen needs the loaded setting object, so until the server or the cache
            // has supplied one this row only asks for it again.
            if(profileSetting == null) {
                loadStorySettings();
                return;
            }
            presentFragment(new StoryReplyPrivacyFragment(0, profileSetting, profileId));

        }else if(position == saveToGalleryRow) {
            // The cell is toggled first and its new state is read back, so the request, the cached
            // object and the switch all carry the same value; a switch showing off turns on and
            // true is sent.
            if(view instanceof SwitchRowView) {
                SwitchRowView cell = (SwitchRowView)view;
                cell.setChecked(!cell.isChecked());

                SetStorySettingInput inputObject = new SetStorySettingInput();
                inputObject.profile_id = profileId;
                inputObject.story_save_to_gallery = cell.isChecked();
                if(profileSetting != null) profileSetting.story_save_to_gallery = cell.isChecked();

                // The set names story_save_to_gallery as the one changed parameter, matching the
                // single value filled in above.
                inputObject.updated_parameters = new HashSet<>();
                inputObject.updated_parameters.add(InstaProfileSettingObject.UpdatedParameterEnum.story_save_to_gallery);

                compositeDisposable.add(MessengerApi.getInstance().setStorySetting(inputObject)
                        .subscribeWith(new DisposableObserver<MessangerOutput<StorySettingOutput>>() {

                            @Override
                            public void onNext(MessangerOutput<StorySettingOutput> output) {
                                // A reply missing the output, its data or its setting object
                                // leaves the optimistic value and the switch as they are.
                                if (output == null || output.data == null || output.data.profile_setting == null) {
                                    return;
                                }
                                // The server's answer replaces the optimistic value. If the server
                                // refused the change, the switch shows the refused state after the
                                // rebind. Only the switch's value is taken: a reply choice saved
                                // meanwhile on the next screen is newer than the one answered here.
                                if (profileSetting == null) {
                                    profileSetting = output.data.profile_setting;
                                } else {
                                    profileSetting.story_save_to_gallery = output.data.profile_setting.story_save_to_gallery;
                                }
                                InstaAppPreferences.getInstance().setProfileSetting(profileSetting);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {}

                            @Override
                            public void onComplete() {}
                        }));
            }
        }
    }

    /**
     * Maps the three known reply options to labels; any other value, null included, fails every
     * comparison and gives the empty string.
     */
    String getAllowReplyText(SetStorySettingInput.StoryAllowReplyEnum option) {
        if (option == SetStorySettingInput.StoryAllowReplyEnum.Off) {
            return "هیچ کس";
        }
        else if (option == SetStorySettingInput.StoryAllowReplyEnum.AllFollowers) {
            return "همه";
        } else if (option == SetStorySettingInput.StoryAllowReplyEnum.FollowersFollowBack) {
            return LocaleHelper.getString(R.string.followBack);
        }
        return "";
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.arrow_back_grey);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle("تنظیمات استوری");
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled, and it closes the fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        adapter = new StorySettingsAdapter(context);

        fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) fragmentView;
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray"));

        recyclerView = new RecyclerListView(context);
        // vertical layout manager
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setVerticalScrollBarEnabled(false);
        // With no item animator, each notifyDataSetChanged rebinds the rows in place without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setAdapter(adapter);

        // Every tap goes through onRowClick, which decides from the position what the tap does.
        recyclerView.setOnItemClickListener((view, position) -> {
            onRowClick(view, position);
        });

        return fragmentView;
    }

    /**
     * Gives each row the next index in order: storyRow 0, allowReplyRow 1, saveToGalleryRow 2,
     * leaving rowCount at 3.
     */
    void updateRows() {
        rowCount = 0;
        storyRow = rowCount++;
        allowReplyRow = rowCount++;
        saveToGalleryRow = rowCount++;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        loadStorySettings();
        updateRows();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only once createView has run; after that, each resume replaces
        // profileSetting with whatever the preferences cache returns and rebinds every row.
        if (adapter != null) {
            profileSetting = InstaAppPreferences.getInstance().getProfileSetting();
            adapter.notifyDataSetChanged();
        }
    }

    class StorySettingsAdapter extends RecyclerListView.RecyclerAdapter {
        Context context;

        public StorySettingsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            int position = holder.getAdapterPosition();
            if (position == allowReplyRow || position == saveToGalleryRow) {
                return true;
            }
            return false;
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        // view types: 0 detail cell, 1 text cell, 2 header, 3 switch
        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0: {
                    view = new TextDetailCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                }
                break;
                case 1: {
                    view = new TextCell(context);
                }
                break;
                case 2: {
                    view = new HeaderCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                }
                break;
                case 3: {
                    view = new SwitchRowView(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                }
                break;
                default:
                    view = new SwitchRowView(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
            }
            return new RecyclerListView.ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0: {
                    TextDetailCell textCell = (TextDetailCell) holder.itemView;
                    if (position == allowReplyRow) {
                        String value = "";
                        // Until a setting with a reply choice is known the row shows the loading
                        // text; once one is, getAllowReplyText supplies the label.
                        if (profileSetting == null || profileSetting.story_allow_reply == null) {
                            value = LocaleHelper.getStringFor("Loading", R.string.Loading);
                        } else {
                            value = getAllowReplyText(profileSetting.story_allow_reply);
                        }
                        textCell.setTextAndValue(LocaleHelper.getString(R.string.storyAllowReply), value, true);
                    }

                }
                break;
                case 2: {
                    HeaderCell cell = (HeaderCell) holder.itemView;
                    if (position == storyRow) {
                        cell.setText("استوری");
                    }
                }
                break;

                case 3: {
                    SwitchRowView headerCell = (SwitchRowView)holder.itemView;
                    if (position == saveToGalleryRow) {
                        // With no setting loaded the switch is bound as off, and a later rebind
                        // moves it to the loaded value.
                        headerCell.setTextAndCheck(LocaleHelper.getString(R.string.saveToGallery), profileSetting != null ? profileSetting.story_save_to_gallery : false, false);
                    }
                }

                break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == allowReplyRow) {
                return 0;
            }else if(position == saveToGalleryRow) {
                return 3;
            }
            else if (position == storyRow) {
                return 2;
            }
            return 0;
        }
    }
}

/*
 * Shows one privacy setting as a list of radio options and saves the user's choice to the
 * messenger server. The constructor takes a setting type and a shared PrivacySettingObject.
 * createView builds the action bar and list, loadCurrentLevel reads the stored level into
 * selectedLevel, and updateRowIndexes lays out the rows that PrivacyAdapter binds. A tap goes
 * through onLevelSelected, which updates selectedLevel and previousLevel and queues the server key
 * and value in pendingSettings. Pressing done sends pendingSettings through
 * MessengerApi.setSetting while showProgress swaps the done icon for a spinner; on success the
 * choice is written into the shared object and the fragment closes.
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

import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.Disposable;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.ProgressView;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.rghapp.HeaderCell;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Cells.TextCell;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.PrivacySettingObject;
import ir.velsavan.iptv.model.messenger.SetSettingInput;
import ir.velsavan.iptv.model.messenger.SetSettingOutput;

import java.util.HashMap;
import java.util.Map;

public class PrivacyControlFragment extends BaseFragment implements NotificationCenter.NotificationObserver {
    /**
     * Row indexes are recomputed by updateRowIndexes; a row that is not shown holds -1, so no
     * adapter position matches it.
     */
    private int rowCount;
    private int descriptionRow;
    private int everybodyRow;
    private int myContactsRow;
    private int nobodyRow;
    private int infoRow;

    private RecyclerListView recyclerView;
    private PrivacyAdapter adapter;

    // 0 phone number, 1 joining chats, 2 profile photo, 3 forwarded messages, 4 calls, 5 last seen
    private int settingType;

    private ActionBarMenuItem doneButton;
    private ProgressView progressView;

    // 0 everybody, 1 nobody, 2 my contacts
    private int selectedLevel;

    /**
     * Set on the first real selection change; the adapter passes it to setChecked so radio toggles
     * animate only after a user tap, not on the first bind.
     */
    private boolean hasChanged;
    /**
     * Level that was selected before the latest tap, used by the adapter to uncheck that row; -1
     * until the first change, which matches no level code.
     */
    private int previousLevel = -1;

    /**
     * The running spinner/done swap animation, kept so a new showProgress call can cancel it; its
     * own cancel callback clears it.
     */
    private AnimatorSet animatorSet;

    /**
     * Shared settings object from the caller, possibly null; loadCurrentLevel reads it and a
     * successful save writes the new level into it, so the caller sees the change without
     * reloading.
     */
    private PrivacySettingObject privacySetting;

    /**
     * These optional row indexes stay at -1 in this class, so adapter checks against them match no
     * position.
     */
    private int descriptionRowAlt = -1;
    private int headerRow = -1;
    private int headerRowAlt = -1;
    private int dividerRow = -1;

    /**
     * True from the done press until a request error; blocks a second request while one is in
     * flight.
     */
    private boolean isSaving;
    /**
     * Maps a server parameter name to an access-level name, for example can_called_by to Nobody;
     * created on the first valid selection, so null means no change was queued.
     */
    private Map<String, Object> pendingSettings;
    private Disposable disposable;


    /**
     * Stores the setting type and shared object only; rows, buttons and the adapter exist only
     * after createView runs.
     */
    public PrivacyControlFragment(int type, PrivacySettingObject privacySettingObject) {
        super();
        settingType = type;
        privacySetting = privacySettingObject;
        fragmentType = FragmentType.Messenger;
        fragmentName="PrivacyControlActivity";
    }

    /**
     * Translates the stored AccessLevelEnum for the current setting type into the 0/1/2 code of
     * selectedLevel. Types 1 and 2 have no Nobody branch, and a stored value that matches no
     * branch leaves selectedLevel unchanged, which is 0 on a new fragment. Example: type 4 with
     * can_called_by set to Nobody gives selectedLevel 1.
     */
    private void loadCurrentLevel() {

        // Without a settings object selectedLevel keeps its default 0, so the Everybody row shows
        // as selected.
        if (privacySetting == null){
            return;
        }

        if (settingType == 2) {
            if (privacySetting.show_my_profile_photo == PrivacySettingObject.AccessLevelEnum.Everybody) {
                selectedLevel = 0;
            } else if (privacySetting.show_my_profile_photo == PrivacySettingObject.AccessLevelEnum.MyContacts) {
                selectedLevel = 2;
            }
        }else if (settingType == 1) {
            if (privacySetting.can_join_chat_by == PrivacySettingObject.AccessLevelEnum.Everybody) {
                selectedLevel = 0;
            } else if (privacySetting.can_join_chat_by == PrivacySettingObject.AccessLevelEnum.MyContacts) {
                selectedLevel = 2;
            }
        }else if (settingType == 3) {
            if (privacySetting.link_forward_message == PrivacySettingObject.AccessLevelEnum.Everybody) {
                selectedLevel = 0;
            } else if (privacySetting.link_forward_message == PrivacySettingObject.AccessLevelEnum.Nobody) {
                selectedLevel = 1;
            } else if (privacySetting.link_forward_message == PrivacySettingObject.AccessLevelEnum.MyContacts) {
                selectedLevel = 2;
            }
        }else if (settingType == 0) {
            if (privacySetting.show_my_phone_number == PrivacySettingObject.AccessLevelEnum.Everybody) {
                selectedLevel = 0;
            } else if (privacySetting.show_my_phone_number == PrivacySettingObject.AccessLevelEnum.Nobody) {
                selectedLevel = 1;
            } else if (privacySetting.show_my_phone_number == PrivacySettingObject.AccessLevelEnum.MyContacts) {
                selectedLevel = 2;
            }
        }else if (settingType == 5) {
            if (privacySetting.show_my_last_online == PrivacySettingObject.AccessLevelEnum.Everybody) {
                selectedLevel = 0;
            } else if (privacySetting.show_my_last_online == PrivacySettingObject.AccessLevelEnum.Nobody) {
                selectedLevel = 1;
            } else if (privacySetting.show_my_last_online == PrivacySettingObject.AccessLevelEnum.MyContacts) {
                selectedLevel = 2;
            }
        }else if (settingType == 4) {
            if (privacySetting.can_called_by == PrivacySettingObject.AccessLevelEnum.Everybody) {
                selectedLevel = 0;
            } else if (privacySetting.can_called_by == PrivacySettingObject.AccessLevelEnum.Nobody) {
                selectedLevel = 1;
            } else if (privacySetting.can_called_by == PrivacySettingObject.AccessLevelEnum.MyContacts) {
                selectedLevel = 2;
            }
        } else if (settingType == 5) {
            if (privacySetting.show_my_last_online == PrivacySettingObject.AccessLevelEnum.Everybody) {
                selectedLevel = 0;
            } else if (privacySetting.show_my_last_online == PrivacySettingObject.AccessLevelEnum.Nobody) {
                selectedLevel = 1;
            } else if (privacySetting.show_my_last_online == PrivacySettingObject.AccessLevelEnum.MyContacts) {
                selectedLevel = 2;
            }
        }
    }

    /**
     * Sends the queued changes and, once the server answers, mirrors them into the shared object
     * and closes. The caller sets isSaving before calling; only onError resets it, so a failed
     * save can be retried with the same pendingSettings.
     */
    private void saveSettings() {
        // The spinner is shown before the request starts, which disables the done button at once.
        showProgress(true);
        if (disposable != null) {
            disposable.dispose();
        }

        // pendingSettings is created only right before a put, so when it is non-null it holds at
        // least one entry.
        if (pendingSettings != null && !pendingSettings.isEmpty()) {
            // The observer is registered in compositeDisposable, not in the disposable field.
            compositeDisposable.add(MessengerApi.getInstance().setSetting(new SetSettingInput(pendingSettings)).subscribeWith(new DisposableObserver<MessangerOutput<SetSettingOutput>>() {
                @Override
                public void onError(Throwable e) {
                    // On failure the done icon returns and isSaving is cleared so done can be
                    // pressed again; pendingSettings is kept for the retry.
                    showProgress(false);
                    isSaving = false;
                }

                @Override
                public void onNext(MessangerOutput<SetSettingOutput> output) {
                    // Writes selectedLevel back with the reverse of loadCurrentLevel's mapping,
                    // for example type 5 with selectedLevel 2 sets show_my_last_online to
                    // MyContacts. isSaving stays true here because the fragment then finishes.
                    showProgress(false);
                    if (privacySetting == null) {
                        // No shared settings object was given, so there is nothing to update.
                    } else if (settingType == 2) {
                        if (selectedLevel == 0) {
                            privacySetting.show_my_profile_photo = PrivacySettingObject.AccessLevelEnum.Everybody;
                        } else if (selectedLevel == 2) {
                            privacySetting.show_my_profile_photo = PrivacySettingObject.AccessLevelEnum.MyContacts;
                        }
                    }else if (settingType == 1) {
                        if (selectedLevel == 0) {
                            privacySetting.can_join_chat_by = PrivacySettingObject.AccessLevelEnum.Everybody;
                        } else if (selectedLevel == 2) {
                            privacySetting.can_join_chat_by = PrivacySettingObject.AccessLevelEnum.MyContacts;
                        }
                    }else if (settingType == 0) {
                        if (selectedLevel == 0) {
                            privacySetting.show_my_phone_number = PrivacySettingObject.AccessLevelEnum.Everybody;
                        } else if (selectedLevel == 1) {
                            privacySetting.show_my_phone_number = PrivacySettingObject.AccessLevelEnum.Nobody;
                        } else if (selectedLevel == 2) {
                            privacySetting.show_my_phone_number = PrivacySettingObject.AccessLevelEnum.MyContacts;
                        }
                    }else if (settingType == 4) {
                        if (selectedLevel == 0) {
                            privacySetting.can_called_by = PrivacySettingObject.AccessLevelEnum.Everybody;
                        } else if (selectedLevel == 1) {
                            privacySetting.can_called_by = PrivacySettingObject.AccessLevelEnum.Nobody;
                        } else if (selectedLevel == 2) {
                            privacySetting.can_called_by = PrivacySettingObject.AccessLevelEnum.MyContacts;
                        }
                    }else if (settingType == 5) {
                        if (selectedLevel == 0) {
                            privacySetting.show_my_last_online = PrivacySettingObject.AccessLevelEnum.Everybody;
                        } else if (selectedLevel == 1) {
                            privacySetting.show_my_last_online = PrivacySettingObject.AccessLevelEnum.Nobody;
                        } else if (selectedLevel == 2) {
                            privacySetting.show_my_last_online = PrivacySettingObject.AccessLevelEnum.MyContacts;
                        }
                    } else if (settingType == 3) {
                        if (selectedLevel == 0) {
                            privacySetting.link_forward_message = PrivacySettingObject.AccessLevelEnum.Everybody;
                        } else if (selectedLevel == 1) {
                            privacySetting.link_forward_message = PrivacySettingObject.AccessLevelEnum.Nobody;
                        } else if (selectedLevel == 2) {
                            privacySetting.link_forward_message = PrivacySettingObject.AccessLevelEnum.MyContacts;
                        }
                    }
                    // The fragment closes even when privacySetting is null, because the request
                    // has already succeeded.
                    finishFragment();
                }

                @Override
                public void onComplete() {

                }
            }));
        }
    }

    /**
     * Only recomputes row indexes and refreshes the adapter through updateRowIndexes.
     */
    private void reloadRows() {
        updateRowIndexes();
    }

    /**
     * Handles a list tap; only the three option rows react. The tapped row becomes its level code,
     * the old code goes to previousLevel for the adapter to uncheck, and the key/value pair is
     * queued before the list is rebound. Example: type 4, tapping row 3 (nobodyRow) while
     * Everybody is selected gives previousLevel 0, selectedLevel 1 and can_called_by mapped to
     * Nobody.
     */
    private void onLevelSelected(View view, int position) {
        if (position == nobodyRow || position == everybodyRow || position == myContactsRow) {
            int newSelected;
            int oldSelected = selectedLevel;
            if (position == nobodyRow) {
                newSelected = 1;
            } else if (position == everybodyRow) {
                newSelected = 0;
            } else if (position == myContactsRow) {
                newSelected = 2;
            } else {
                newSelected = oldSelected;
            }

            // Tapping the option that is already selected changes nothing and queues no request.
            if (newSelected == oldSelected) {
                return;
            }

            hasChanged = true;

            previousLevel = oldSelected;
            selectedLevel = newSelected;
            // key comes from ParameterNameEnum and value from AccessLevelEnum, both through
            // name(), so they carry the enum constants' exact spelling.
            String key = null;
            String value = null;
            if (settingType == 2) {
                key = PrivacySettingObject.ParameterNameEnum.show_my_profile_photo.name();
                if (selectedLevel == 0) {
                    value = PrivacySettingObject.AccessLevelEnum.Everybody.name();
                } else if (selectedLevel == 2) {
                    value = PrivacySettingObject.AccessLevelEnum.MyContacts.name();
                }
            }else if (settingType == 3) {
                key = PrivacySettingObject.ParameterNameEnum.link_forward_message.name();
                if (selectedLevel == 0) {
                    value = PrivacySettingObject.AccessLevelEnum.Everybody.name();
                } else if (selectedLevel == 1) {
                    value = PrivacySettingObject.AccessLevelEnum.Nobody.name();
                } else if (selectedLevel == 2) {
                    value = PrivacySettingObject.AccessLevelEnum.MyContacts.name();
                }
            }else if (settingType == 1) {
                key = PrivacySettingObject.ParameterNameEnum.can_join_chat_by.name();
                if (selectedLevel == 0) {
                    value = PrivacySettingObject.AccessLevelEnum.Everybody.name();
                } else if (selectedLevel == 2) {
                    value = PrivacySettingObject.AccessLevelEnum.MyContacts.name();
                }
            }else if (settingType == 0) {
                key = PrivacySettingObject.ParameterNameEnum.show_my_phone_number.name();
                if (selectedLevel == 0) {
                    value = PrivacySettingObject.AccessLevelEnum.Everybody.name();
                } else if (selectedLevel == 1) {
                    value = PrivacySettingObject.AccessLevelEnum.Nobody.name();
                } else if (selectedLevel == 2) {
                    value = PrivacySettingObject.AccessLevelEnum.MyContacts.name();
                }
            }else if (settingType == 4) {
                key = PrivacySettingObject.ParameterNameEnum.can_called_by.name();
                if (selectedLevel == 0) {
                    value = PrivacySettingObject.AccessLevelEnum.Everybody.name();
                } else if (selectedLevel == 1) {
                    value = PrivacySettingObject.AccessLevelEnum.Nobody.name();
                } else if (selectedLevel == 2) {
                    value = PrivacySettingObject.AccessLevelEnum.MyContacts.name();
                }
            }  else if (settingType == 5) {
                key = PrivacySettingObject.ParameterNameEnum.show_my_last_online.name();
                if (selectedLevel == 0) {
                    value = PrivacySettingObject.AccessLevelEnum.Everybody.name();
                } else if (selectedLevel == 1) {
                    value = PrivacySettingObject.AccessLevelEnum.Nobody.name();
                } else if (selectedLevel == 2) {
                    value = PrivacySettingObject.AccessLevelEnum.MyContacts.name();
                }
            }
            // A level with no mapping for this type leaves value null and queues nothing; types 1
            // and 2, for example, have no branch for level 1. Later taps overwrite the same key,
            // so only the last choice is sent.
            if (key != null && value != null) {
                if (pendingSettings == null) {
                    pendingSettings = new HashMap<>();
                }
                pendingSettings.put(key, value);
            }
            // Rebinds every row so the old option is unchecked and the new one checked with
            // animation.
            updateRowIndexes();
        }
    }

    /**
     * Cross-fades the done icon and the spinner inside the done button over 150 ms. show=true
     * shrinks and fades the icon while growing the spinner and disables the button; show=false
     * does the reverse and enables it again.
     */
    private void showProgress(boolean show) {
        // Returns when createView has not yet created the done button.
        if (doneButton == null) {
            return;
        }

        // Cancelling first keeps two opposite animations from driving the same views. The
        // cancelled set's cancel callback clears animatorSet before its end callback runs, so a
        // cancelled set hides nothing.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        if (show) {
            // The spinner must be visible before it can animate in; the icon stays visible until
            // the animation ends.
            progressView.setVisibility(View.VISIBLE);
            doneButton.setEnabled(false);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "alpha", 0.0f),
                    ObjectAnimator.ofFloat(progressView, "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(progressView, "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(progressView, "alpha", 1.0f));
        } else {
            doneButton.getImageView().setVisibility(View.VISIBLE);
            doneButton.setEnabled(true);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(progressView, "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(progressView, "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(progressView, "alpha", 0.0f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "alpha", 1.0f));
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Only the current set clears the field, so a callback from a set that was already
                // replaced does not reset the new one.
                if (animatorSet != null && animatorSet.equals(animation)) {
                    animatorSet = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a finished animation the faded-out view is set INVISIBLE instead of being
                // left at alpha 0.
                if (animatorSet != null && animatorSet.equals(animation)) {
                    if (!show) {
                        progressView.setVisibility(View.INVISIBLE);
                    } else {
                        doneButton.getImageView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        animatorSet.setDuration(150);
        animatorSet.start();
    }

    /**
     * Lays out rows in fixed order: description header, Everybody, My contacts, then Nobody only
     * for types 0, 3, 4 and 5, then the info row. Type 4 gives indexes 0 to 4 and rowCount 5. Type
     * 2 has no Nobody row, so info is row 3 and rowCount 4. The adapter is refreshed only if it
     * exists, so this can also run before createView.
     */
    private void updateRowIndexes() {
        rowCount = 0;

        descriptionRow = rowCount++;
        everybodyRow = rowCount++;
        myContactsRow = rowCount++;
        if (settingType == 0 || settingType == 3 || settingType == 4 || settingType == 5) {
            nobodyRow = rowCount++;
        } else {
            nobodyRow = -1;
        }

        infoRow = rowCount++;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the title for the setting type, the menu handling, the done button with its embedded
     * spinner, and the list. loadCurrentLevel runs before updateRowIndexes, so the first bind
     * already shows the stored level.
     */
    @Override
    public View createView(Context context) {


        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);

        if (settingType == 2) {
            actionBar.setTitle("عکس پروفایل");
        } else if (settingType == 1) {
            actionBar.setTitle("پیوستن به گروهها و کانال ها");
        } else if (settingType == 3) {
            actionBar.setTitle(LocaleHelper.getString(R.string.ForwardedMessages));
        } else if (settingType == 0) {
            actionBar.setTitle("شماره موبایل");
        } else if (settingType == 4) {
            actionBar.setTitle("تماس");
        } else if (settingType == 5) {
            actionBar.setTitle("آخرین بازدید و آنلاین بودن");
        }

        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);
        // id -1 is the back button and id 1 is the done item created below.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    if (getParentActivity() == null) {
                        return;
                    }
                    // A request is already running, so a second press is ignored.
                    if (isSaving) {
                        return;
                    }

                    // No change was queued, so the fragment closes without contacting the server.
                    if (pendingSettings == null) {
                        finishFragment();
                        return;
                    }

                    isSaving = true;
                    saveSettings();
                }
            }
        });

        // Item id 1 matches the done branch of the click listener above.
        doneButton = actionBar.createMenu().addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));
        doneButton.setVisibility(View.VISIBLE);
        progressView = new ProgressView(context, 1);
        // The spinner sits inside the done button so showProgress can swap the two in place.
        doneButton.addView(progressView, LayoutHelper.createFrame(-1, -1));
        progressView.setVisibility(View.INVISIBLE);

        adapter = new PrivacyAdapter(context);

        fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) fragmentView;
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray"));

        recyclerView = new RecyclerListView(context);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setVerticalScrollBarEnabled(false);
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener((view, position) -> {
            onLevelSelected(view, position);
        });

        loadCurrentLevel();
        updateRowIndexes();
        return fragmentView;
    }

    /**
     * Recomputes rows on every resume; reloadRows and updateRowIndexes run the same layout and
     * adapter refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadRows();
        updateRowIndexes();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clears previousLevel and hasChanged so no row is treated as just unchecked or animated.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        previousLevel = -1;
        hasChanged = false;
    }

    /**
     * Required by NotificationObserver; no notification is handled here.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {

    }

    /**
     * Binds the rows laid out by updateRowIndexes. It reads the fragment's row indexes and level
     * fields directly, so it must be notified whenever they change.
     */
    private class PrivacyAdapter extends RecyclerListView.RecyclerAdapter {

        private Context context;

        public PrivacyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        /**
         * headerRow and headerRowAlt are -1 here, so only the three option rows accept taps.
         */
        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            int type = holder.getAdapterPosition();
            return type == nobodyRow || type == everybodyRow || type == myContactsRow || type == headerRowAlt || type == headerRow;
        }

        /**
         * View types follow getItemViewType: 0 gives TextDetailCell, 1 TextCell, 2 HeaderCell, and
         * any other type (3 for options) a PrivacyRadioCell.
         */
        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0:
                    view = new TextDetailCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 1:
                    view = new TextCell(context);
                    break;
                case 2:
                    view = new HeaderCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                default:
                    view = new PrivacyRadioCell(context);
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
                    break;
                }
                case 1: {
                    TextCell textCell = (TextCell) holder.itemView;
                    // The info row is given empty text.
                    if (position == infoRow) {
                        textCell.setText("");
                    }
                    break;
                }
                case 2: {
                    HeaderCell headerCell = (HeaderCell) holder.itemView;
                    // Only the description row uses view type 2, and its question text depends on
                    // the setting type.
                    if (position == descriptionRow) {
                        if (settingType == 2) {
                            headerCell.setText("چه کسی می تواند عکس پروفایل من را ببیند؟");
                        } else if (settingType == 1) {
                            headerCell.setText("چه کسی می تواند من را عضو گروه ها و کانال ها بکند؟");
                        } else if (settingType == 3) {
                            headerCell.setText("" + LocaleHelper.getString(R.string.PrivacyForwardsTitle));
                        } else if (settingType == 0) {
                            headerCell.setText("چه کسی می تواند شماره موبایل من را ببیند؟");
                        } else if (settingType == 4) {
                            headerCell.setText("چه کسی می تواند با من تماس بگیرد؟");
                        } else if (settingType == 5) {
                            headerCell.setText("چه کسی میتواند زمان آخرین بازدید شما را ببیند؟");
                        }
                    }
                    break;
                }
                // setOption's second argument tells whether this row held the previous selection.
                // Its third is true only when another option row follows: always for Everybody,
                // for My contacts only when a Nobody row exists, never for Nobody.
                case 3: {
                    PrivacyRadioCell privacyCell = (PrivacyRadioCell) holder.itemView;
                    String value;

                    int level;
                    if (position == everybodyRow) {
                        value = "همه";
                        level = 0;
                        privacyCell.setOption(value, previousLevel == level, true);
                    } else if (position == myContactsRow) {
                        value = "مخاطبین من";
                        level = 2;
                        privacyCell.setOption(value, previousLevel == level, nobodyRow != -1);
                    } else if (position == nobodyRow) {
                        value = "هیچ کس";
                        level = 1;
                        privacyCell.setOption(value, previousLevel == level, false);
                    } else {
                        value = "";
                        level = 0;
                    }

                    // The previous row is unchecked and the selected one checked, animated only
                    // after a user change. Example: from Everybody to Nobody, previousLevel 0 and
                    // selectedLevel 1 give Everybody setChecked(false, true), Nobody
                    // setChecked(true, true), and My contacts no call. On first bind previousLevel
                    // is -1, so only the selected row gets setChecked(true, false).
                    if (previousLevel == level) {
                        privacyCell.setChecked(false, hasChanged);
                    } else if (selectedLevel == level) {
                        privacyCell.setChecked(true, hasChanged);
                    }

                    break;
                }
            }
        }

        /**
         * Checks run in order, so header indexes are tested first. With the header, alternate and
         * divider indexes at -1, the description row yields 2, the info row 1, the option rows 3,
         * and any other position 0.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == headerRow || position == headerRowAlt) {
                return 0;
            } else if (position == dividerRow || position == infoRow) {
                return 1;
            } else if (position == descriptionRow || position == descriptionRowAlt) {
                return 2;
            } else if (position == everybodyRow || position == myContactsRow || position == nobodyRow) {
                return 3;
            } else {
                return 0;
            }
        }
    }
}

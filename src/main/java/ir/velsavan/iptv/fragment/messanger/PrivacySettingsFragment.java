/*
 * Shows the messenger's privacy and security settings as one list, with privacy rows filled from a
 * settings object fetched from the server. updateRows gives each row a fixed position, and
 * PrivacyAdapter uses those positions to pick each cell type, its text and whether it can be
 * tapped. loadPrivacySettings fills privacySetting and refreshes the list. Until it arrives, value
 * rows read Loading and taps on them do nothing. A failed load sets privacyLoadFailed so the next
 * tap or resume asks again. onRowClick opens the screen for the tapped row, and
 * deleteAccountForMonths saves the chosen inactivity period to the server and updates the stored
 * object.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.SharedConfig;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.rghapp.HeaderCell;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Cells.TextCell;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.GetPrivacySettingOutput;
import ir.velsavan.iptv.model.messenger.GetSettingInput;
import ir.velsavan.iptv.model.messenger.PrivacySettingObject;
import ir.velsavan.iptv.model.messenger.SetSettingInput;
import ir.velsavan.iptv.model.messenger.SetSettingOutput;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class PrivacySettingsFragment extends BaseFragment implements NotificationCenter.NotificationObserver {
    /**
     * Row positions stay at Java's default 0 until updateRows runs. Before that, rowCount is 0 and
     * the list shows nothing, so these equal zeros are never compared against a real position.
     */
    int blockedUsersRow;
    int passcodeRow;
    int twoStepRow;
    int activeSessionsRow;
    int phoneNumberRow;
    int lastOnlineRow;
    int profilePhotoRow;
    int canCallRow;
    int forwardMessagesRow;
    int joinChatRow;
    int joinChatDescriptionRow;
    int privacyHeaderRow;
    int securityHeaderRow;
    int deleteAccountHeaderRow;
    int deleteAccountRow;
    int rowCount = 0;
    int activeSessionsDescriptionRow;
    int deleteAccountDescriptionRow;
    RecyclerListView recyclerView;
    PrivacyAdapter adapter;

    /**
     * Null until the first successful load. Binding shows the Loading string in its place, and the
     * privacy rows in onRowClick return early while it is null.
     */
    PrivacySettingObject privacySetting;

    /**
     * Set on the main thread when loadPrivacySettings fails. The next row tap or resume tries the
     * request again.
     */
    boolean privacyLoadFailed;

    public PrivacySettingsFragment() {
        fragmentType = FragmentType.Messenger;
        fragmentName = "PrivacySettingsActivity";
    }

    class PrivacyAdapter extends RecyclerListView.RecyclerAdapter {

        Context context;

        public PrivacyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            // The rows listed here, plus those that reach the final return 0 (profile photo,
            // calls, forwarding, passcode), all get the text/value cell. onBindViewHolder fills
            // every one of them in its case 0.
            if (position == phoneNumberRow || position == lastOnlineRow || position == blockedUsersRow || position == activeSessionsRow || position == twoStepRow || position == deleteAccountRow || position == joinChatRow) {
                return 0;
            }
            // Type 1 is the plain text cell used for the grey description rows under each section.
            if (position == joinChatDescriptionRow || position == activeSessionsDescriptionRow || position == deleteAccountDescriptionRow) {
                return 1;
            }

            if (position == securityHeaderRow || position == privacyHeaderRow || position == deleteAccountHeaderRow) {
                return 2;
            }
            return 0;
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Types 0 to 2 match what getItemViewType returns. Cells of types 0 and 2 get a white
            // background, while type 1 gets its grey divider drawable when bound.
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
                    view = new SwitchRowView(context);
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
                    // setText takes a boolean as its second argument. Here it is false for the
                    // last row of a section (active sessions, join chats, delete account) and true
                    // for the others.
                    if (position == blockedUsersRow) {
                        textDetailCell.setText("کاربران مسدود", true);
                    } else if (position == activeSessionsRow) {
                        textDetailCell.setText("دستگاه های فعال", false);
                    } else if (position == twoStepRow) {
                        textDetailCell.setText("تایید دو مرحله ای", true);
                    } else if (position == passcodeRow) {
                        textDetailCell.setText("گذرواژه", true);
                    } else if (position == phoneNumberRow) {
                        // Each value row shows the Persian label from accessLevelToString for its
                        // own field of privacySetting, or the Loading string while the settings
                        // are still null.
                        textDetailCell.setTextAndValue("نمایش شماره موبایل من", privacySetting != null ? accessLevelToString(privacySetting.show_my_phone_number) : LocaleHelper.getStringFor("Loading", R.string.Loading), true);
                    } else if (position == lastOnlineRow) {
                        textDetailCell.setTextAndValue("نمایش آخرین بازدید و آنلاین بودن", privacySetting != null ? accessLevelToString(privacySetting.show_my_last_online) : LocaleHelper.getStringFor("Loading", R.string.Loading), true);
                    } else if (position == profilePhotoRow) {
                        textDetailCell.setTextAndValue("نمایش عکس پروفایل من", privacySetting != null ? accessLevelToString(privacySetting.show_my_profile_photo) : LocaleHelper.getStringFor("Loading", R.string.Loading), true);
                    } else if (position == canCallRow) {
                        textDetailCell.setTextAndValue("تماس با من", privacySetting != null ? accessLevelToString(privacySetting.can_called_by) : LocaleHelper.getStringFor("Loading", R.string.Loading), true);
                    } else if (position == forwardMessagesRow) {
                        String value = privacySetting != null ? accessLevelToString(privacySetting.link_forward_message) : LocaleHelper.getStringFor("Loading", R.string.Loading);
                        textDetailCell.setTextAndValue(LocaleHelper.getString(R.string.ForwardedMessages) + "", value, true);
                    } else if (position == joinChatRow) {
                        textDetailCell.setTextAndValue("پیوستن به گروه ها و کانال ها", privacySetting != null ? accessLevelToString(privacySetting.can_join_chat_by) : LocaleHelper.getStringFor("Loading", R.string.Loading), false);
                    } else if (position == deleteAccountRow) {
                        // The stored month count goes into the Months format string, so a stored
                        // 12 shows as that string formatted with "12".
                        textDetailCell.setTextAndValue("اگر برای این مدت نبودید", privacySetting != null ? (LocaleHelper.getFormattedString(R.string.Months, privacySetting.delete_account_not_active_months + "")) : LocaleHelper.getStringFor("Loading", R.string.Loading), false);
                    }
                    break;
                case 1:
                    TextCell textCell = (TextCell) holder.itemView;
                    if (position == joinChatDescriptionRow) {
                        textCell.setText("مشخص کنید چه کسانی می توانند شما را به گروه ها و کانال ها اضافه کنند");
                        // All three description rows use the same themed grey divider drawable as
                        // their background.
                        textCell.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow"));
                    } else if (position == activeSessionsDescriptionRow) {
                        textCell.setText("دیگر دستگاه های فعال با حساب کاربری خود را کنترل کنید");
                        textCell.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow"));
                    } else if (position == deleteAccountDescriptionRow) {
                        textCell.setText("اگر شما حداقل یک بار در این بازه زمانی در اپلیکیشن نمونه آنلاین نشوید، حساب کاربری شما به همراه تمامی پیام\u200cها و مخاطبین پاک می\u200cشود.");
                        textCell.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow"));
                    }
                    break;
                case 2:
                    HeaderCell headerCell = (HeaderCell) holder.itemView;
                    if (position == privacyHeaderRow) {
                        headerCell.setText("حریم خصوصی");
                    } else if (position == securityHeaderRow) {
                        headerCell.setText("امنیت");
                    } else if (position == deleteAccountHeaderRow) {
                        headerCell.setText("حذف حساب کاربری من");
                    }
                    break;
            }
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            int position = holder.getAdapterPosition();
            // Only the rows listed here can be tapped. Headers and description rows are left out.
            // onRowClick also checks view.isEnabled before it acts.
            return position == twoStepRow || position == blockedUsersRow || position == activeSessionsRow || position == joinChatRow || position == deleteAccountRow || position == phoneNumberRow || position == lastOnlineRow || position == profilePhotoRow || position == passcodeRow || position == forwardMessagesRow || position == canCallRow;
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }
    }

    /**
     * Sends the tapped row to its screen or dialog. Before any branch, it first starts a reload if
     * the last settings load failed, so tapping any enabled row also serves as the retry the
     * failure toast mentions.
     */
    private void onRowClick(View view, int position) {
        if (!view.isEnabled()) {
            return;
        }
        retryPrivacySettingsIfFailed();

        if (position == blockedUsersRow) {
            presentFragment(new BlockedUsersFragment());
        } else if (position == activeSessionsRow) {
            parentLayout.presentFragment(new ActiveSessionsFragment(0));
        } else if (position == deleteAccountRow) {
            if (getParentActivity() == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
            builder.setTitle(LocaleHelper.getStringFor("DeleteAccountTitle", R.string.DeleteAccountTitle));
            builder.setItems(new CharSequence[]{
                            LocaleHelper.getFormattedString(R.string.Months, 3),
                            LocaleHelper.getFormattedString(R.string.Months, 6),
                            LocaleHelper.getFormattedString(R.string.Months, 12),
                            LocaleHelper.getFormattedString(R.string.Months, 24)},
                    (dialogInterface, i) -> deleteAccountForMonths(dialogInterface, i));
            builder.setNegativeButton(LocaleHelper.getStringFor("Cancel", R.string.Cancel), null);
            showDialog(builder.create());
        } else if (position == phoneNumberRow) {
            // Each privacy row opens PrivacyControlFragment with its own integer and the loaded
            // settings object. That is why these branches return early while the object is still
            // null.
            if (privacySetting == null)
                return;
            presentFragment(new PrivacyControlFragment(0, privacySetting));
        } else if (position == lastOnlineRow) {
            if (privacySetting == null)
                return;

            presentFragment(new PrivacyControlFragment(5, privacySetting));
        } else if (position == profilePhotoRow) {
            if (privacySetting == null)
                return;
            presentFragment(new PrivacyControlFragment(2, privacySetting));
        } else if (position == forwardMessagesRow) {
            if (privacySetting == null)
                return;

            presentFragment(new PrivacyControlFragment(3, privacySetting));
        }else if (position == canCallRow) {
            if (privacySetting == null)
                return;
            presentFragment(new PrivacyControlFragment(4, privacySetting));
        } else if (position == joinChatRow) {
            if (privacySetting == null)
                return;
            presentFragment(new PrivacyControlFragment(1, privacySetting));
        } else if (position == twoStepRow) {
            presentFragment(new TwoStepVerificationFragment(0));
        } else if (position == passcodeRow) {
            // An empty passcodeHash leads to PasscodeFragment(0). A non-empty one leads to
            // PasscodeFragment(2).
            if (SharedConfig.passcodeHash.length() > 0) {
                presentFragment(new PasscodeFragment(2));
            } else {
                presentFragment(new PasscodeFragment(0));
            }
        }
    }

    /**
     * The dialog item index maps to a month count in the same order as the listed items: 0→3, 1→6,
     * 2→12, 3→24. Tapping the second item, for example, sends "6".
     */
    private void deleteAccountForMonths(DialogInterface dialogInterface, int i) {
        int months = 0;
        if (i == 0) {
            months = 3;
        } else if (i == 1) {
            months = 6;
        } else if (i == 2) {
            months = 12;
        } else if (i == 3) {
            months = 24;
        }

        // The progress dialog can be cancelled. Cancelling it disposes the request through the
        // listener set at the end of this method, so onNext then does not run and the stored value
        // stays unchanged.
        AlertDialog progressDialog = new AlertDialog(getParentActivity(), 1);
        progressDialog.setMessage(LocaleHelper.getStringFor("Loading", R.string.Loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();

        // The request carries one entry. Its key is the enum constant's name, and its value is the
        // month count as a string.
        Map map = new HashMap();
        map.put(PrivacySettingObject.ParameterNameEnum.delete_account_not_active_months.name(), months + "");
        SetSettingInput input = new SetSettingInput(map);
        // months is assigned in several branches, so it is not effectively final. This copy is
        // what the anonymous observer below can read.
        final int finalMonths = months;
        // The 300 ms delay comes before observeOn. That way onNext and onError run on the main
        // thread, where they touch dialogs and the adapter.
        DisposableObserver subscription = MessengerApi.getInstance().setSetting(input).delay(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<MessangerOutput<SetSettingOutput>>() {
            @Override
            public void onNext(MessangerOutput<SetSettingOutput> output) {
                progressDialog.dismiss();
                // settings may still be loading when the dialog was opened
                if (privacySetting != null) {
                    privacySetting.delete_account_not_active_months = finalMonths;
                }
                // The refresh makes the delete-account row show the new month count when
                // privacySetting exists. If it is null, the row keeps showing Loading.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
            }
        });

        progressDialog.setOnCancelListener(dialogInterface1 -> subscription.dispose());
    }

    /**
     * Maps the three known access levels to Persian labels. Any other value, including null, gives
     * "unknown".
     */
    String accessLevelToString(PrivacySettingObject.AccessLevelEnum accessLevel) {
        if (accessLevel == PrivacySettingObject.AccessLevelEnum.Nobody) {
            return "هیچ کس";
        } else if (accessLevel == PrivacySettingObject.AccessLevelEnum.Everybody) {
            return "همه";
        } else if (accessLevel == PrivacySettingObject.AccessLevelEnum.MyContacts) {
            return "مخاطبین من";
        }
        return "unknown";
    }

    /**
     * Results go into compositeDisposable. onNext ignores a null output or null data, which leaves
     * privacySetting as it was.
     */
    public void loadPrivacySettings() {
        compositeDisposable.add(MessengerApi.getInstance().getPrivacySetting(new GetSettingInput()).
                subscribeWith(new DisposableObserver<MessangerOutput<GetPrivacySettingOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<GetPrivacySettingOutput> output) {
                        if (output != null && output.data != null) {
                            privacySetting = output.data.privacy_setting;
                            // The adapter is only created in createView, so a response can arrive
                            // while it is still null. In that case only the field is set, and the
                            // first bind reads it.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // The failure is posted to the main thread. That way the flag is set on
                        // the same thread that reads it in retryPrivacySettingsIfFailed, and the
                        // Toast is shown from there.
                        AndroidSchedulers.mainThread().scheduleDirect(() -> {
                            privacyLoadFailed = true;
                            if (getParentActivity() != null) {
                                Toast.makeText(getParentActivity(), "خطا در دریافت تنظیمات حریم خصوصی. برای تلاش دوباره روی یکی از گزینه ها بزنید.", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    @Override
                    public void onComplete() {
                    }
                })
        );
    }

    private void retryPrivacySettingsIfFailed() {
        // The flag is cleared before the request starts, so repeated taps while it is in flight do
        // not start more loads. It is set again only if this attempt also fails.
        if (privacyLoadFailed && privacySetting == null) {
            privacyLoadFailed = false;
            loadPrivacySettings();
        }
    }


    @Override
    public View createView(Context context) {
        this.actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        this.actionBar.setAllowOverlayTitle(true);
        this.actionBar.setTitle("حریم خصوصی و امنیت");
        this.actionBar.getTitleTextView().setPadding(0, 0, 0, 0);

        this.actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // The back arrow reports id -1, and that closes this fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        adapter = new PrivacyAdapter(context);
        this.fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) this.fragmentView;
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray"));

        recyclerView = new RecyclerListView(context);

        // Predictive animations, the item animator and the layout animation are all off. As a
        // result, the full refreshes from notifyDataSetChanged redraw rows in place.
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);

        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1));
        recyclerView.setAdapter(adapter);
        // Every tap goes to onRowClick along with the adapter position, and that is compared with
        // the row fields set in updateRows.
        recyclerView.setOnItemClickListener((view, position) -> onRowClick(view, position));


        return this.fragmentView;
    }


    /**
     * Positions are given out in display order by post-increment: privacy header 0, blocked users
     * 1, phone 2, last online 3, profile photo 4, calls 5, forwarding 6, join chats 7, its
     * description 8, security header 9, two-step 10, passcode 11, active sessions 12, its
     * description 13, delete header 14, delete account 15, its description 16. That leaves
     * rowCount at 17. Reordering these lines reorders the list, because every adapter method
     * compares against these fields.
     */
    void updateRows() {
        rowCount = 0;
        privacyHeaderRow = rowCount++;
        blockedUsersRow = rowCount++;
        phoneNumberRow = rowCount++;
        lastOnlineRow = rowCount++;
        profilePhotoRow = rowCount++;
        canCallRow = rowCount++;
        forwardMessagesRow = rowCount++;
        joinChatRow = rowCount++;
        joinChatDescriptionRow = rowCount++;
        securityHeaderRow = rowCount++;
        twoStepRow = rowCount++;
        passcodeRow = rowCount++;
        activeSessionsRow = rowCount++;
        activeSessionsDescriptionRow = rowCount++;
        deleteAccountHeaderRow = rowCount++;
        deleteAccountRow = rowCount++;
        deleteAccountDescriptionRow = rowCount++;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        // The load starts before the rows are set up. Its onNext only touches the adapter when one
        // exists, so the order does not matter for the first response.
        loadPrivacySettings();
        updateRows();
        // onRowsReady is called once the positions are set up. Here its body is empty.
        onRowsReady();
        return true;
    }

    void onRowsReady() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen retries a failed load. It also redraws every row from the
        // current privacySetting, so the values on screen follow the stored object.
        retryPrivacySettingsIfFailed();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
    }

}

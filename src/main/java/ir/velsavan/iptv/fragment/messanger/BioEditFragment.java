/*
 * Lets the signed-in user edit their profile bio in a multi-line field with a live count of
 * characters left, prefilled from the user stored in AppPreferences. Tapping the done item runs
 * saveBio. For an unchanged or newline-only bio it closes the screen; otherwise it sends an
 * updateProfile request behind a cancellable loading dialog. A successful reply is written to
 * ChatManager, the local database and AppPreferences. If the stored user then has a username,
 * syncBioToProfile pushes the bio to the Insta profile service and closes the screen once that
 * call ends; without one, the main-thread observer closes it.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.EditTextBoldCursor;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.fragment.rubino.RubinoRepository;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.InputFilterHelper;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.InstaGetProfileInfoOutput;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.InstaUpdateProfileInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.model.messenger.UpdateProfileInput;
import ir.velsavan.iptv.model.messenger.UpdateProfileOutput;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.ralbefen.messenger.manager.ChatManager;

import java.util.HashSet;
import java.util.Set;
import io.reactivex.schedulers.Schedulers;

public class BioEditFragment extends BaseFragment {

    private EditTextBoldCursor bioInput;
    private View doneItem;
    private TextView counterView;
    private TextView infoView;
    /**
     * Value the counter counts down from: it shows maxLength minus the current text length, so 40
     * typed characters show 110.
     */
    private int maxLength = 150;
    /**
     * Holds the in-flight updateProfile request so that a new save, or the dialog's Cancel button,
     * can dispose it before it delivers.
     */
    private DisposableObserver<MessangerOutput<UpdateProfileOutput>> subscription;

    public BioEditFragment() {
        this.fragmentType = FragmentType.Messenger;
        fragmentName = "ChangeBioActivity";
    }

    /**
     * Mirrors a bio change to the Insta profile service, then closes the screen whether that call
     * succeeds or fails. A null input, or one without an updated_parameters set, does nothing; if
     * the set lacks "bio", the request goes out with no bio assigned.
     */
    private void syncBioToProfile(final UpdateProfileInput profileInput) {
        if (profileInput == null || profileInput.updated_parameters == null) {
            return;
        }

        InstaUpdateProfileInput updateInput = new InstaUpdateProfileInput();
        if (profileInput.updated_parameters.contains("bio")) {
            updateInput.bio = profileInput.bio;
        }

        // The request is tracked in the fragment's compositeDisposable. The reply is processed on
        // the computation scheduler, and only the finish step runs on the main thread.
        compositeDisposable.add(
                MessengerApi.getInstance().updateInstaProfile(updateInput)
                        .observeOn(Schedulers.computation())
                        .doOnNext(new Consumer<MessangerOutput<InstaGetProfileInfoOutput>>() {
                            @Override
                            public void accept(final MessangerOutput<InstaGetProfileInfoOutput> output) throws Exception {
                                // Only a reply that carries a profile touches the cached Rubino
                                // profile, and the change set passed with it names bio alone.
                                if (output != null && output.data != null && output.data.profile != null) {
                                    InstaProfileObject profileObject = output.data.profile;
                                    Set<RubinoProfileObject.UpdatedParameterEnum> updateParams = new HashSet<>();
                                    updateParams.add(RubinoProfileObject.UpdatedParameterEnum.bio);
                                    RubinoRepository.getInstance().updateProfile(RubinoProfileObject.createFromOldObject(profileObject), updateParams);
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<MessangerOutput<InstaGetProfileInfoOutput>>() {
                            @Override
                            public void onNext(MessangerOutput<InstaGetProfileInfoOutput> output) {
                                finishFragment();
                            }

                            // A failure here is not reported and still closes the screen, because
                            // by now the messenger updateProfile call has already returned a
                            // reply.
                            @Override
                            public void onError(Throwable e1) {
                                finishFragment();
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
        );
    }
    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle("بیوگرافی");
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);
        // Menu id -1 is the back arrow; 1 is the done item created below with that same id.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    saveBio();
                }
            }
        });

        doneItem = actionBar.createMenu().addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));

        LinearLayout linearLayout = new LinearLayout(context);
        fragmentView = linearLayout;
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Returning true consumes every touch on the root layout, so touches outside the field are
        // handled nowhere else.
        fragmentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        FrameLayout frameLayout = new FrameLayout(context);
        linearLayout.addView(frameLayout, LayoutHelper.createLinear(-1, -2, 24, 24, 20, 0));

        bioInput = new EditTextBoldCursor(context);
        bioInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        bioInput.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
        bioInput.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        bioInput.setBackgroundDrawable(Theme.createEditTextDrawable(context, false));
        bioInput.setMaxLines(15);
        // The 24dp padding goes on the side where the counter sits so typed text does not run
        // under it. When LocaleHelper.enabled the text is right-aligned and the counter is on the
        // left; otherwise both sides swap.
        bioInput.setPadding(AndroidUtilities.dp(LocaleHelper.enabled ? 24 : 0), 0, AndroidUtilities.dp(LocaleHelper.enabled ? 0 : 24), AndroidUtilities.dp(6));
        bioInput.setGravity(LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT);
        bioInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        bioInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        bioInput.setSingleLine(false);
        // Uses the same 150 characters and 15 lines as maxLength and setMaxLines above.
        bioInput.setFilters(InputFilterHelper.createFilters(150,15,bioInput));
        bioInput.setMinHeight(AndroidUtilities.dp(36));
        bioInput.setHint("بیوگرافی");
        bioInput.setCursorColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        bioInput.setCursorSize(AndroidUtilities.dp(20));
        bioInput.setCursorWidth(1.5f);
        // The keyboard's done action is routed through the done item's click, so it behaves like
        // tapping that item; other actions get default handling.
        bioInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE && doneItem != null) {
                    doneItem.performClick();
                    return true;
                }
                return false;
            }
        });
        bioInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the prefill setText further down. counterView
                // is created before that prefill, so it is already set here. For example, 150 - 12
                // is formatted as 138 and then passed through NumberFormatHelper.
                counterView.setText(NumberFormatHelper.format(String.format("%d", maxLength - bioInput.length())));
            }
        });
        frameLayout.addView(bioInput, LayoutHelper.createFrame(-1, -2, Gravity.LEFT | Gravity.TOP, 0, 0, 4, 0));

        counterView = new TextView(context);
        counterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        counterView.setText(NumberFormatHelper.format(String.format("%d", maxLength)));
        counterView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText4"));
        frameLayout.addView(counterView, LayoutHelper.createFrame(-2, -2, LocaleHelper.enabled ? Gravity.LEFT : Gravity.RIGHT, 0, 4, 4, 0));

        infoView = new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        infoView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText8"));
        infoView.setGravity(LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT);
        infoView.setText(AndroidUtilities.processText(LocaleHelper.getStringFor("UserBioInfo", R.string.UserBioInfo)));
        linearLayout.addView(infoView, LayoutHelper.createLinear(-2, -2, LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT, 24, 10, 24, 0));

        // Prefill from the stored user and place the cursor after the last character. With no user
        // or no bio, the field starts empty and the counter stays at 150.
        UserObject2 userFull = AppPreferences.getInstance().getUser();
        if (userFull != null && userFull.bio != null) {
            bioInput.setText(userFull.bio);
            bioInput.setSelection(bioInput.length());
        }

        return fragmentView;
    }

    /**
     * Without a stored user, or without a parent activity to host the dialog, the tap is ignored.
     */
    private void saveBio() {
        UserObject2 userFull = AppPreferences.getInstance().getUser();
        if (getParentActivity() == null || userFull == null) {
            return;
        }

        // A null stored bio counts as empty, so the comparison below cannot throw.
        String initBio = userFull.bio == null ? "" : userFull.bio;
        String newBio = bioInput.getText().toString();

        // Only newlines are stripped, so "\n\n" counts as empty and closes the screen without a
        // request, while text made of spaces goes on to the comparison.
        if (newBio.replace("\n", "").isEmpty()) {
            finishFragment();
            return;
        }

        if (initBio.equals(newBio)) {
            finishFragment();
            return;
        }
        // Only "bio" is listed in updated_parameters; syncBioToProfile checks for that entry
        // before copying the bio.
        final UpdateProfileInput updateProfileInput = new UpdateProfileInput();
        updateProfileInput.bio = newBio;
        updateProfileInput.updated_parameters = new HashSet<>();
        updateProfileInput.updated_parameters.add("bio");

        // The loading dialog cannot be closed by an outside touch or back; only the Cancel button
        // set below or the observer callbacks dismiss it.
        final AlertDialog dialog = new  AlertDialog(getParentActivity(), 1);
        dialog.setMessage(LocaleHelper.getStringFor("Loading",R.string.Loading));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Dispose any earlier request so its reply is no longer delivered.
        if (subscription != null) {
            subscription.dispose();
        }
        subscription = MessengerApi.getInstance().updateProfile(updateProfileInput)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<MessangerOutput<UpdateProfileOutput>>() {
                    @Override
                    public void accept(final MessangerOutput<UpdateProfileOutput> updateProfileOutputMessangerOutput) throws Exception {
                        if (updateProfileOutputMessangerOutput != null && updateProfileOutputMessangerOutput.data != null) {
                            if (updateProfileOutputMessangerOutput.data.chat_update != null) {
                                ChatManager.getInstance().onChatUpdate(updateProfileOutputMessangerOutput.data.chat_update);
                            }

                            if (updateProfileOutputMessangerOutput.data.user != null) {
                                DatabaseHelper.getInstance().saveUser(updateProfileOutputMessangerOutput.data.user,false, true, true);
                                AppPreferences.getInstance().setUser(updateProfileOutputMessangerOutput.data.user);
                            }
                        }

                        // Reads the user again from AppPreferences, so a username that arrived in
                        // this very reply already counts.
                        if (AppPreferences.getInstance().getUser().username != null && !AppPreferences.getInstance().getUser().username.isEmpty()) {
                            syncBioToProfile(updateProfileInput);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MessangerOutput<UpdateProfileOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<UpdateProfileOutput> updateProfileOutputMessangerOutput) {
                        // Listeners are notified with the guid of the user read before the request
                        // was made.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.userUpdated,userFull.user_guid);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        }
                        // Without a username no sync was started, so the screen closes here; with
                        // one, syncBioToProfile closes it when its own call ends.
                        if (AppPreferences.getInstance().getUser().username == null || AppPreferences.getInstance().getUser().username.isEmpty()) {
                            finishFragment();
                        }
                    }

                    @Override
                    public void onError(Throwable e1) {

                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        }
                        AppLogger.logException(e1);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        compositeDisposable.add(subscription);
        // Cancel disposes the request, so the observer callbacks no longer run, and leaves the
        // screen open.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, LocaleHelper.getStringFor("Cancel",R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    if (subscription != null) {
                        subscription.dispose();
                    }
                    dialogInterface.dismiss();
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    @Override
    public void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        if (isOpen) {
            bioInput.requestFocus();
            AndroidUtilities.showKeyboard(bioInput);
        }
    }
}

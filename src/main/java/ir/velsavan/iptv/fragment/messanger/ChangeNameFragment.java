/*
 * A screen for editing the signed-in user's first and last name. createView builds two single-line
 * fields filled from the stored user, plus a done item with a progress view laid over it. saveName
 * checks the trimmed input and sends only the changed names to MessengerApi.updateProfile. On a
 * background thread it writes the reply into ChatManager, the database and AppPreferences. If the
 * user has a username, updateRubinoProfile then sends the combined name to the Rubino profile and
 * closes the screen when that request answers; otherwise the screen leaves through a back press
 * flagged by forceExit. onBackPressed offers to save when the fields differ from the stored names,
 * and setLoadingState swaps the done icon with the spinner while a request runs.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.EditTextBoldCursor;
import ir.jallavan.rghapp.components.ProgressView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.fragment.rubino.RubinoRepository;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.StringHelper;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.helper.InputFilterHelper;
import ir.velsavan.iptv.dialog.UnsavedChangesDialog;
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

public class ChangeNameFragment extends BaseFragment {

    private EditTextBoldCursor firstNameField;
    private EditTextBoldCursor lastNameField;
    private ActionBarMenuItem doneButton;
    private AnimatorSet doneAnimator;
    private ProgressView doneProgress;
    /**
     * The pending messenger update. onBackPressed treats null or disposed as no request in flight
     * and only then may show the unsaved-changes dialog.
     */
    private DisposableObserver updateDisposable;
    /**
     * Set just before the screen triggers a back press itself after a save. The next onBackPressed
     * then skips the unsaved-changes check once and clears the flag.
     */
    private boolean forceExit;
    /**
     * Once set, nothing in this class clears it, so the unsaved-changes dialog appears at most
     * once per screen instance.
     */
    private boolean dialogShown;

    public ChangeNameFragment() {
        super();
        this.fragmentType = FragmentType.Messenger;
        this.fragmentName = "ChangeNameActivity";
    }

    // Copies the new display name to the Rubino profile
    private void updateRubinoProfile(UpdateProfileInput updateProfileInput) {
        if (updateProfileInput == null || updateProfileInput.updated_parameters == null) {
            return;
        }
        InstaUpdateProfileInput instaUpdateProfileInput = new InstaUpdateProfileInput();


        // Each part comes from the value just sent if it is in updated_parameters, else from the
        // current field text. Example: first_name "Ali" was sent and last_name was not, with the
        // last-name field holding "Rezaei", giving "Ali Rezaei". If last_name "" was sent, the
        // result is just "Ali". A space is added only between two non-empty parts, so an empty
        // first name gives "Rezaei" with no leading space.
        String name = "";

        if (updateProfileInput.updated_parameters.contains("first_name") && updateProfileInput.first_name != null) {
            name +=updateProfileInput.first_name;
        } else {
            name +=firstNameField.getText().toString();
        }
        if (updateProfileInput.updated_parameters.contains("last_name") && updateProfileInput.last_name != null) {
            if (!updateProfileInput.last_name.isEmpty()) {
                if (!name.isEmpty()) {
                    name += " ";
                }
                name +=updateProfileInput.last_name;
            }
        } else {
            if (!lastNameField.getText().toString().isEmpty()) {
                if (!name.isEmpty()) {
                    name += " ";
                }
                name +=lastNameField.getText().toString();
            }
        }
        instaUpdateProfileInput.name = name;

        // The reply is handled on the computation scheduler. A returned profile is stored in
        // RubinoRepository with only the name marked as updated; a reply without data or profile
        // is skipped.
        compositeDisposable.add(MessengerApi.getInstance().updateInstaProfile(instaUpdateProfileInput).observeOn(Schedulers.computation()).doOnNext(instaGetProfileInfoOutputMessangerOutput -> {
            if (instaGetProfileInfoOutputMessangerOutput != null) {
                if (instaGetProfileInfoOutputMessangerOutput.data != null && instaGetProfileInfoOutputMessangerOutput.data.profile != null) {
                    InstaProfileObject instaProfileObject = instaGetProfileInfoOutputMessangerOutput.data.profile;
                    Set<RubinoProfileObject.UpdatedParameterEnum> set = new HashSet<>();
                    set.add(RubinoProfileObject.UpdatedParameterEnum.name);
                    RubinoRepository.getInstance().updateProfile(RubinoProfileObject.createFromOldObject(instaProfileObject), set);

                }
            }

        })

                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<MessangerOutput<InstaGetProfileInfoOutput>>() {
                    // Disposable observer for Rubino
                    @Override
                    public void onNext(MessangerOutput<InstaGetProfileInfoOutput> output) {
                        // Success and failure both close the screen. For users with a username,
                        // this is where a changed save finishes the fragment.
                        finishFragment();
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishFragment();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Reads the trimmed field text and checks it against the stored user. Nothing is sent if both
     * names are empty, the first is over 30 characters, the last is over 50, or neither differs
     * from the stored values. For a changed save, only the differing names go into the request.
     * Example: stored "Ali"/"Rezaei" and typed " Ali "/"Karimi" sends only last_name "Karimi".
     */
    private void saveName() {
        UserObject2 user = AppPreferences.getInstance().getUser();
        // Without a stored user there is nothing to compare against or update, so the tap does
        // nothing.
        if (user == null) {
            return;
        }
        if (lastNameField.getText() == null) {
            return;
        }
        if (firstNameField.getText() == null) {
            return;
        }

        String first_name = firstNameField.getText().toString().trim();
        String last_name = lastNameField.getText().toString().trim();
        // The check fails only when both trimmed names are empty; either one alone is enough to
        // save.
        if (TextUtils.isEmpty((first_name + last_name).trim())) {
            ToastHelper.show(getParentActivity(), LocaleHelper.getString(R.string.invalidNameAndLastName).toString());
            return;
        }
        // These limits match the 30 and 50 passed to InputFilterHelper.createFilters for the two
        // fields in createView.
        if (first_name.length() > 30) {
            ToastHelper.show(getParentActivity(), "نام نباید بیشتر از ۳۰ کاراکتر باشد");
            return;
        }
        if (last_name.length() > 50) {
            ToastHelper.show(getParentActivity(), "نام خانوادگی نباید بیشتر از ۵۰ کاراکتر باشد");
            return;
        }
        // Trimmed input identical to the stored names closes the screen without a request or a
        // loading state.
        if (first_name != null && first_name.equals(user.first_name) && last_name != null && last_name.equals(user.last_name)) {
            finishFragment();
            return;
        }
        // The done item stays disabled from here until onError re-enables it.
        setLoadingState(true);

        UpdateProfileInput updateProfileInput = new UpdateProfileInput();
        // Only names that StringHelper.areEqual reports as different are listed.
        // updateRubinoProfile reads this set to choose between the sent value and the field text.
        updateProfileInput.updated_parameters = new HashSet<>();

        if (!StringHelper.areEqual(user.first_name, first_name)) {
            updateProfileInput.first_name = first_name;
            updateProfileInput.updated_parameters.add("first_name");
        }
        if (!StringHelper.areEqual(user.last_name, last_name)) {
            updateProfileInput.last_name = last_name;
            updateProfileInput.updated_parameters.add("last_name");
        }


        // A previous update is disposed so only one request's reply drives the UI.
        if (updateDisposable != null)
            updateDisposable.dispose();

        // Persisting the reply inside doOnNext on the io scheduler completes the work before the
        // main-thread onNext runs. The userUpdated notification and the username check there
        // therefore see the newly stored user.
        updateDisposable = MessengerApi.getInstance().updateProfile(updateProfileInput)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<MessangerOutput<UpdateProfileOutput>>() {
                    @Override
                    public void accept(MessangerOutput<UpdateProfileOutput> updateProfileOutputMessangerOutput) throws Exception {
                        if (updateProfileOutputMessangerOutput != null && updateProfileOutputMessangerOutput.data != null) {
                            if (updateProfileOutputMessangerOutput.data.chat_update != null)
                                ChatManager.getInstance()
                                        .onChatUpdate(updateProfileOutputMessangerOutput.data.chat_update);
                            if (updateProfileOutputMessangerOutput.data.user != null) {
                                DatabaseHelper.getInstance().saveUser(updateProfileOutputMessangerOutput.data.user, false, true,
                                        true);
                                AppPreferences.getInstance().setUser(updateProfileOutputMessangerOutput.data.user);
                            }
                        }

                        // This reads the user just stored from the reply. Only accounts with a
                        // non-empty username are synced to Rubino, and that path closes the screen
                        // itself.
                        if (!(AppPreferences.getInstance().getUser().username == null || AppPreferences.getInstance().getUser().username.isEmpty())) {
                            updateRubinoProfile(updateProfileInput);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MessangerOutput<UpdateProfileOutput>>() {

                    @Override
                    public void onComplete() {
                        // After completion the observer disposes itself, so updateDisposable
                        // reports disposed and onBackPressed treats no request as pending.
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the done icon comes back and is enabled so the user can
                        // retry; the typed text is left as it was.
                        setLoadingState(false);
                        dispose();
                    }

                    @Override
                    public void onNext(MessangerOutput<UpdateProfileOutput> updateProfileOutputMessangerOutput) {
                        // The guid is taken from the user read at the start of saveName, not from
                        // the reply.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.userUpdated, user.user_guid);
                        // Users without a username are not synced to Rubino, so the screen leaves
                        // here instead. forceExit makes the resulting onBackPressed skip the
                        // unsaved-changes check.
                        if (AppPreferences.getInstance().getUser().username == null || AppPreferences.getInstance().getUser().username.isEmpty()) {
                            if (ApplicationLoader.mainActivity != null) {
                                forceExit = true;
                                ApplicationLoader.mainActivity.onBackPressed();
                            }
                        }
                    }

                });
        // The observer is kept both in updateDisposable and in the fragment's compositeDisposable.
        compositeDisposable.add(updateDisposable);

    }

    /**
     * Cross-fades over 150 ms between the done icon and the spinner. The outgoing view scales to
     * 0.1 with alpha 0, and the incoming view returns to scale 1 and alpha 1. flag true means
     * loading.
     */
    private void setLoadingState(boolean flag) {
        // doneButton exists only after createView, so earlier calls do nothing.
        if (doneButton == null) {
            return;
        }
        // Cancelling the running set fires its cancel listener, which nulls doneAnimator. That
        // set's end callback then finds no match and does not hide a view the new animation is
        // about to show.
        if (doneAnimator != null) {
            doneAnimator.cancel();
        }
        doneAnimator = new AnimatorSet();
        if (flag) {
            // The incoming view is made visible before animating; the outgoing one is hidden only
            // when the animation ends normally.
            doneProgress.setVisibility(View.VISIBLE);
            doneButton.setEnabled(false);
            doneAnimator.playTogether(ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "alpha", 0.0f),
                    ObjectAnimator.ofFloat(doneProgress, "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(doneProgress, "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(doneProgress, "alpha", 1.0f));
        } else {
            doneButton.getImageView().setVisibility(View.VISIBLE);
            doneButton.setEnabled(true);
            doneAnimator.playTogether(ObjectAnimator.ofFloat(doneProgress, "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(doneProgress, "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(doneProgress, "alpha", 0.0f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "alpha", 1.0f));
        }
        doneAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Matching on identity means only the current set clears the field. A stale set's
                // callbacks are ignored.
                if (doneAnimator != null && doneAnimator.equals(animation)) {
                    doneAnimator = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (doneAnimator != null && doneAnimator.equals(animation)) {
                    // On normal completion the view that faded out is hidden: the spinner when
                    // leaving loading, the icon when entering it.
                    if (!flag) {
                        doneProgress.setVisibility(View.INVISIBLE);
                    } else {
                        doneButton.getImageView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        doneAnimator.setDuration(150);
        doneAnimator.start();
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle("ویرایش نام");
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the action bar's back arrow, and 1 is the id given to the done item
                // created below.
                if (id == -1) {
                    if (ApplicationLoader.mainActivity != null)
                        ApplicationLoader.mainActivity.onBackPressed();
                } else if (id == 1) {
                    saveName();
                }
            }
        });

        doneButton = actionBar.createMenu().addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));
        // The progress view fills the done item and starts invisible; setLoadingState swaps the
        // two.
        doneProgress = new ProgressView(context, 1);
        doneButton.addView(doneProgress, LayoutHelper.createFrame(-1, -1));
        doneProgress.setVisibility(View.INVISIBLE);

        UserObject2 user = AppPreferences.getInstance().getUser();

        fragmentView = new LinearLayout(context);
        LinearLayout linearLayout = (LinearLayout) fragmentView;
        fragmentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Returning true consumes every touch on the background, so it does not pass through to
        // views underneath.
        fragmentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        firstNameField = new EditTextBoldCursor(context);
        firstNameField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        firstNameField.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
        firstNameField.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        firstNameField.setBackgroundDrawable(Theme.createEditTextDrawable(context, false));
        firstNameField.setMaxLines(1);
        firstNameField.setLines(1);
        // The 30-character filter matches the first-name limit that saveName checks again.
        firstNameField.setFilters(InputFilterHelper.createFilters(30, 1, firstNameField));
        firstNameField.setSingleLine(true);
        firstNameField.setGravity(LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT);
        firstNameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        firstNameField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        firstNameField.setHint("نام");
        firstNameField.setCursorColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        firstNameField.setCursorSize(AndroidUtilities.dp(20));
        firstNameField.setCursorWidth(1.5f);
        linearLayout.addView(firstNameField, LayoutHelper.createLinear(-1, 36, 24, 24, 24, 0));
        // The keyboard's Next action moves focus to the last-name field with the cursor at its
        // end.
        firstNameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    lastNameField.requestFocus();
                    lastNameField.setSelection(lastNameField.length());
                    return true;
                }
                return false;
            }
        });

        lastNameField = new EditTextBoldCursor(context);
        lastNameField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        lastNameField.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
        lastNameField.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        lastNameField.setBackgroundDrawable(Theme.createEditTextDrawable(context, false));
        lastNameField.setMaxLines(1);
        lastNameField.setLines(1);
        lastNameField.setSingleLine(true);
        lastNameField.setFilters(InputFilterHelper.createFilters(50, 1, lastNameField));
        lastNameField.setGravity(LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT);
        lastNameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        lastNameField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        lastNameField.setHint("نام خانوادگی");
        lastNameField.setCursorColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        lastNameField.setCursorSize(AndroidUtilities.dp(20));
        lastNameField.setCursorWidth(1.5f);
        linearLayout.addView(lastNameField, LayoutHelper.createLinear(-1, 36, 24, 16, 24, 0));
        // The keyboard's Done action on the last field acts like tapping the done item.
        lastNameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    doneButton.performClick();
                    return true;
                }
                return false;
            }
        });

        // With no stored user, both fields stay empty.
        if (user != null) {
            firstNameField.setText(user.first_name);
            firstNameField.setSelection(firstNameField.length());
            lastNameField.setText(user.last_name);
        }

        return fragmentView;
    }

    /**
     * Counts a field as changed when its trimmed text differs from a non-null stored name; a null
     * stored name never counts. The dialog appears only if something changed, it has not been
     * shown before, and no update is pending. Returning false keeps the screen open while it is
     * up. Yes runs saveName. No and any later back press skip the dialog, because dialogShown
     * stays true.
     */
    @Override
    public boolean onBackPressed() {
        if (forceExit) {
            forceExit = false;
            return super.onBackPressed();
        }
        // With no stored user, check stays false and the back press proceeds normally.
        UserObject2 user = AppPreferences.getInstance().getUser();
        boolean check = false;
        if (user != null) {
            if (user.first_name != null && firstNameField.getText() != null && !user.first_name.equals(firstNameField.getText().toString().trim())) {
                check = true;
            }
            if (user.last_name != null && lastNameField.getText() != null && !user.last_name.equals(lastNameField.getText().toString().trim())) {
                check = true;
            }
        }
        if (check && !dialogShown && (updateDisposable == null || updateDisposable.isDisposed())) {
            dialogShown = true;
            UnsavedChangesDialog dialog = new UnsavedChangesDialog(getParentActivity(), "آیا می خواهید اطلاعات ذخیره شود؟");
            dialog.confirmButton.setText("بله");
            dialog.cancelButton.setText("خیر");
            dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    saveName();
                }
            });

            dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (ApplicationLoader.mainActivity != null)
                        ApplicationLoader.mainActivity.onBackPressed();

                }
            });
            dialog.show();
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * On opening, focus and the keyboard go to the first-name field after a 100 ms delay on the UI
     * thread. Closing transitions do nothing.
     */
    @Override
    public void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        if (isOpen) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (firstNameField != null) {
                        firstNameField.requestFocus();
                        AndroidUtilities.showKeyboard(firstNameField);
                    }
                }
            }, 100);
        }
    }
}

/*
 * Lets the signed-in user edit their first name, last name and avatar, and sends the changed names
 * to the server. createView builds an action bar with a done item, the avatar, two name fields and
 * a progress ring drawn over the avatar. Tapping done checks the input. If an avatar upload is
 * still running, the save waits until ProfilePhotoUploader reports that it finished or failed;
 * otherwise saveProfile runs at once. saveProfile stores the returned user on a background thread,
 * and when that user has a username it also sends the combined name through sendProfileNameUpdate.
 * The flags isSaving, saveAfterUpload, closeAfterSave and unsavedDialogShown tie the done button,
 * the upload callbacks and onBackPressed together.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.ProgressView;
import ir.jallavan.rghapp.ProfilePhotoUploader;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.rghapp.components.EditTextBoldCursor;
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
import ir.velsavan.iptv.model.AvatarObject;
import ir.velsavan.iptv.model.FileInlineObject;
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

public class EditNameAndAvatarFragment extends BaseFragment implements NotificationCenter.NotificationObserver, ProfilePhotoUploader.AvatarUploadListener {

    /**
     * Circular 64dp avatar. onThumbnailReady replaces its image once an upload produces a
     * thumbnail.
     */
    private ir.jallavan.rghapp.components.AvatarImageView avatarImageView;
    /**
     * Spinner stacked over the avatar with the same frame parameters. setProgressVisible shows it
     * while an upload runs.
     */
    private ir.jallavan.ui.Components.RadialProgressView progressView;
    private FrameLayout container;
    private ir.jallavan.rghapp.components.AvatarDrawable avatarDrawable;
    private ProfilePhotoUploader avatarPicker;
    private EditTextBoldCursor firstNameField;
    private EditTextBoldCursor lastNameField;
    /**
     * Current fade animation of progressView. setProgressVisible cancels it before starting a new
     * one, and its listeners set it back to null.
     */
    private AnimatorSet progressAnimator;
    private ActionBarMenuItem doneMenuItem;
    /**
     * Spinner placed inside the done menu item. setSavingState swaps it with the check icon.
     */
    private ProgressView doneProgressView;
    /**
     * In-flight updateProfile request. saveProfile disposes any older one before starting another,
     * and onBackPressed skips the unsaved-changes dialog while this one is not yet disposed.
     */
    private DisposableObserver<MessangerOutput<UpdateProfileOutput>> disposable;
    private AnimatorSet doneAnimator;
    /**
     * Set when done is accepted and cleared only by clearSavingState, so repeated taps on done are
     * ignored while a save is pending.
     */
    private boolean isSaving;
    /**
     * Set when done is tapped during an avatar upload. onUploadFailed or onThumbnailReady clears
     * it and then calls saveProfile.
     */
    private boolean saveAfterUpload;
    /**
     * Lets the next onBackPressed close the fragment directly, without the unsaved-changes check.
     * It is set just before this code triggers a back press itself.
     */
    private boolean closeAfterSave;
    /**
     * Makes sure the unsaved-changes dialog appears at most once, so the back press triggered from
     * its cancel button closes the fragment.
     */
    private boolean unsavedDialogShown;
    /**
     * Image shown in the avatar view. It starts as the user's stored thumbnail and is not updated
     * by upload callbacks.
     */
    private FileInlineObject avatarObject;

    /**
     * The uploader is bound to the current user's guid, so the user from AppPreferences must
     * already exist when the fragment is constructed.
     */
    public EditNameAndAvatarFragment() {
        this.avatarDrawable = new ir.jallavan.rghapp.components.AvatarDrawable();
        this.avatarPicker = new ProfilePhotoUploader(AppPreferences.getInstance().getUser().user_guid);
        this.fragmentType = FragmentType.Messenger;
        this.fragmentName = "EditNameAndAvatarActivity";
    }

    /**
     * Builds a single display name and sends it through updateInstaProfile. It runs from the
     * background doOnNext in saveProfile. Each part comes from the request when that part was
     * changed and is non-null; otherwise the current text of the field is used. The parts are
     * joined with one space, and an empty part drops the space. For example, first "Ali" and last
     * "Reza" give "Ali Reza"; first "Ali" and last "" give "Ali". The call returns early for a
     * null input or for null updated_parameters.
     */
    private void sendProfileNameUpdate(UpdateProfileInput updateProfileInput) {
        if (updateProfileInput == null) {
            return;
        }
        if (updateProfileInput.updated_parameters == null) {
            return;
        }
        InstaUpdateProfileInput updateProfileInput1 = new InstaUpdateProfileInput();
        String firstName = updateProfileInput.first_name;
        String lastName = updateProfileInput.last_name;
        if (!(updateProfileInput.updated_parameters.contains("first_name")) || updateProfileInput.first_name == null) {
            // Untouched fields are not copied into the request, so the field text is read here.
            // Unlike in saveProfile, this text is not trimmed.
            firstName = firstNameField.getText().toString();
        }
        if (!(updateProfileInput.updated_parameters.contains("last_name")) || updateProfileInput.last_name == null) {
            lastName = lastNameField.getText().toString();
        }
        String name = firstName + " " + lastName;
        if (lastName.isEmpty()) {
            name = firstName;
        } else if (firstName.isEmpty()) {
            name = lastName;
        }

        updateProfileInput1.name = name;

        // The local observer shadows the field of the same name. It is tracked only through
        // compositeDisposable, so onBackPressed does not see it as an in-flight save.
        DisposableObserver<MessangerOutput<InstaGetProfileInfoOutput>> disposable = MessengerApi.getInstance().updateInstaProfile(updateProfileInput1).observeOn(Schedulers.computation()).doOnNext(new Consumer<MessangerOutput<InstaGetProfileInfoOutput>>() {
            @Override
            public void accept(MessangerOutput<InstaGetProfileInfoOutput> instaGetProfileInfoOutputMessangerOutput) throws Exception {
                /// store it
                if (instaGetProfileInfoOutputMessangerOutput != null && instaGetProfileInfoOutputMessangerOutput.data != null && instaGetProfileInfoOutputMessangerOutput.data.profile != null) {
                    // The returned profile is stored on the computation thread before the
                    // main-thread observer runs. Only the name is marked as updated.
                    InstaProfileObject profileObject = instaGetProfileInfoOutputMessangerOutput.data.profile;
                    Set<RubinoProfileObject.UpdatedParameterEnum> updatedParameters = new HashSet<>();
                    updatedParameters.add(RubinoProfileObject.UpdatedParameterEnum.name);
                    RubinoRepository.getInstance().updateProfile(RubinoProfileObject.createFromOldObject(profileObject), updatedParameters);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<MessangerOutput<InstaGetProfileInfoOutput>>() {

            @Override
            public void onError(Throwable e) {
                // On success or on error this request closes the fragment. On this path, which
                // runs when the user has a username, it is the only way the screen closes after a
                // save.
                finishFragment();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(MessangerOutput<InstaGetProfileInfoOutput> instaGetProfileInfoOutputMessangerOutput) {
                finishFragment();
            }
        });
        compositeDisposable.add(disposable);
    }

    /**
     * Checks the trimmed names, sends only the parts that changed, and then closes the screen or
     * leaves closing to sendProfileNameUpdate. It is called from the done item, from the upload
     * callbacks when a save was deferred, and from the unsaved-changes dialog. Any rejected input
     * restores the done item through clearSavingState.
     */
    private void saveProfile() {
        final UserObject2 user = AppPreferences.getInstance().getUser();
        if (user == null || lastNameField.getText() == null || firstNameField.getText() == null){
            return;
        }
        String first_name = firstNameField.getText().toString().trim();
        String last_name = lastNameField.getText().toString().trim();

        // empty first name and lastName
        if ((first_name + last_name).trim().length() == 0) {
            ToastHelper.show(getParentActivity(), LocaleHelper.getString(R.string.invalidNameAndLastName).toString());

            clearSavingState();
            return;
        }

        // These limits of 30 and 50 characters match the input filters given to the two fields in
        // createView.
        if (first_name.length() > 30) {
            ToastHelper.show(getParentActivity(), "نام نباید بیشتر از ۳۰ کاراکتر باشد");
            clearSavingState();
            return;
        }

        if (last_name.length() > 50) {
            ToastHelper.show(getParentActivity(), "نام خانوادگی نباید بیشتر از ۵۰ کاراکتر باشد");
            clearSavingState();
            return;
        }

        // nothing has changed: just close
        if (user.first_name != null && user.first_name.equals(first_name) && user.last_name != null && user.last_name.equals(last_name)) {
            if (ApplicationLoader.mainActivity != null) {
                closeAfterSave = true;
                ApplicationLoader.mainActivity.onBackPressed();
            }
            return;
        }

        // This repeats the done-item animation for the dialog path. When the item is already in
        // the saving state, the animation simply restarts.
        setSavingState(true);

        // updated_parameters lists only the keys whose values differ from the stored user.
        // StringHelper.areEqual decides what counts as a change, and sendProfileNameUpdate reads
        // the same set.
        final UpdateProfileInput updateProfileInput = new UpdateProfileInput();
        updateProfileInput.updated_parameters = new HashSet<>();
        if (!StringHelper.areEqual(user.first_name, first_name)) {
            updateProfileInput.first_name = first_name;
            updateProfileInput.updated_parameters.add("first_name");
        }
        if (!StringHelper.areEqual(user.last_name, last_name)) {
            updateProfileInput.last_name = last_name;
            updateProfileInput.updated_parameters.add("last_name");
        }

        if (disposable != null) {
            disposable.dispose();
        }

        DisposableObserver<MessangerOutput<UpdateProfileOutput>> disposable1 = disposable = MessengerApi.getInstance().updateProfile(updateProfileInput).observeOn(Schedulers.io()).doOnNext(new Consumer<MessangerOutput<UpdateProfileOutput>>() {
            @Override
            public void accept(MessangerOutput<UpdateProfileOutput> updateProfileOutputMessangerOutput) throws Exception {
                // Stores the returned user before the main-thread observer runs. That way the
                // userUpdated listeners and the username check below read the new data.
                if (updateProfileOutputMessangerOutput != null && updateProfileOutputMessangerOutput.data != null) {
                    if (updateProfileOutputMessangerOutput.data.chat_update != null) {
                        ChatManager.getInstance().onChatUpdate(updateProfileOutputMessangerOutput.data.chat_update);
                    }
                    if (updateProfileOutputMessangerOutput.data.user != null) {
                        DatabaseHelper.getInstance().saveUser(updateProfileOutputMessangerOutput.data.user, false, true, true);
                        AppPreferences.getInstance().setUser(updateProfileOutputMessangerOutput.data.user);
                    }
                }

                // send profile name
                if (AppPreferences.getInstance().getUser().username != null && !AppPreferences.getInstance().getUser().username.isEmpty()) {
                    sendProfileNameUpdate(updateProfileInput);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<MessangerOutput<UpdateProfileOutput>>() {

            @Override
            public void onError(Throwable e) {
                // On failure the screen stays open with the fields enabled again, so the user can
                // retry.
                clearSavingState();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(MessangerOutput<UpdateProfileOutput> updateProfileOutputMessangerOutput) {
                // Listeners are told about the update. Their key is the guid of the user captured
                // when the save started.
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.userUpdated, user.user_guid);

                // close if no username
                if ((AppPreferences.getInstance().getUser().username == null || AppPreferences.getInstance().getUser().username.isEmpty()) && ApplicationLoader.mainActivity != null) {
                    closeAfterSave = true;
                    ApplicationLoader.mainActivity.onBackPressed();
                }
            }
        });

        compositeDisposable.add(disposable1);
    }

    /**
     * Reverses what the done handler did: the flag is cleared, the first-name field is enabled
     * again, and the done icon comes back. The last-name field is never disabled, so only the
     * first name is re-enabled.
     */
    private void clearSavingState() {
        isSaving = false;
        firstNameField.setEnabled(true);
        setSavingState(false);
    }

    /**
     * Shows or hides the avatar spinner, either instantly or with a 180 ms alpha fade. Any running
     * fade is cancelled first, so only the most recent request wins.
     */
    private void setProgressVisible(final boolean visible, boolean animated) {
        if (progressView == null) {
            return;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (animated) {
            progressAnimator = new AnimatorSet();
            if (visible) {
                // The view is made visible before its alpha rises, so the fade-in can be seen from
                // the start.
                progressView.setVisibility(View.VISIBLE);
                progressAnimator.playTogether(ObjectAnimator.ofFloat(progressView, View.ALPHA, 1.0f));
            } else {
                progressAnimator.playTogether(ObjectAnimator.ofFloat(progressView, View.ALPHA, 0.0f));
            }
            progressAnimator.setDuration(180);
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A cancel sets progressAnimator to null before the end callback runs. So a
                    // cancelled fade-out does not hide the view that a newer fade-in is showing.
                    if (progressAnimator != null && progressView != null) {
                        if (!visible) {
                            progressView.setVisibility(View.INVISIBLE);
                        }
                        progressAnimator = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    progressAnimator = null;
                }
            });
            progressAnimator.start();
        } else {
            if (visible) {
                progressView.setAlpha(1.0f);
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setAlpha(0.0f);
                progressView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Animates the done item between its check icon and a spinner for 150 ms. When saving, the
     * icon shrinks to 0.1 and fades out while the spinner grows to full size; when done, the
     * reverse happens. The item is disabled only while saving. It does nothing before createView
     * has made the item.
     */
    private void setSavingState(final boolean value) {
        if (doneMenuItem == null) {
            return;
        }

        if (doneAnimator != null) {
            doneAnimator.cancel();
        }

        doneAnimator = new AnimatorSet();

        if (value) {
            doneProgressView.setVisibility(View.VISIBLE);
            doneMenuItem.setEnabled(false);
            doneAnimator.playTogether(
                    ObjectAnimator.ofFloat(doneMenuItem.getImageView(), "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(doneMenuItem.getImageView(), "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(doneMenuItem.getImageView(), "alpha", 0.0f),
                    ObjectAnimator.ofFloat(doneProgressView, "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(doneProgressView, "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(doneProgressView, "alpha", 1.0f));
        } else {
            doneMenuItem.getImageView().setVisibility(View.VISIBLE);
            doneMenuItem.setEnabled(true);
            doneAnimator.playTogether(
                    ObjectAnimator.ofFloat(doneProgressView, "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(doneProgressView, "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(doneProgressView, "alpha", 0.0f),
                    ObjectAnimator.ofFloat(doneMenuItem.getImageView(), "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(doneMenuItem.getImageView(), "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(doneMenuItem.getImageView(), "alpha", 1.0f));
        }
        doneAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The equality check makes sure only the animator that is still current hides the
                // view that faded out. That way a superseded animation cannot hide the view the
                // newer one is showing.
                if (doneAnimator != null && doneAnimator.equals(animation)) {
                    if (!value) {
                        doneProgressView.setVisibility(View.INVISIBLE);
                    } else {
                        doneMenuItem.getImageView().setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // cancel() is called before doneAnimator is reassigned, so at this point the
                // cancelled animator is still current and gets cleared.
                if (doneAnimator != null && doneAnimator.equals(animation)) {
                    doneAnimator = null;
                }
            }
        });
        doneAnimator.setDuration(150);
        doneAnimator.start();
    }


    /**
     * Builds the layout. A vertical LinearLayout holds a FrameLayout, which stacks the avatar, the
     * spinner over it and the two name fields. It also wires the done item, the avatar picker
     * dialog and the initials placeholder, which follows the first-name field as the user types.
     */
    @Override
    public View createView(final Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleHelper.getString(R.string.editNameTitle));
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is the back button and id 1 is the done item, added below with that id.
                if (id == -1) {
                    ApplicationLoader.mainActivity.onBackPressed();
                } else if (id == 1) {
                    if (isSaving) {
                        return;
                    }
                    // An empty first name blocks the save with a 200 ms vibration and a shake,
                    // before any saving state is set.
                    if (firstNameField.length() == 0) {
                        Vibrator v = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(200);
                        }
                        AndroidUtilities.shakeView(firstNameField, 2.0f, 0);
                        return;
                    }
                    isSaving = true;
                    AndroidUtilities.hideKeyboard(firstNameField);
                    firstNameField.setEnabled(false);
                    // While the avatar is still uploading, the saving state is shown and the
                    // profile is sent once the upload ends.
                    if (avatarPicker.uploading) {
                        setSavingState(true);
                        saveAfterUpload = true;
                    } else {
                        saveProfile();
                    }
                }
            }
        });

        // The done item is 56dp wide. doneProgressView starts invisible and is layered inside it,
        // so setSavingState can cross-fade the two.
        doneMenuItem = actionBar.createMenu().addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));
        doneProgressView = new ProgressView(context, 1);
        doneMenuItem.addView(doneProgressView, LayoutHelper.createFrame(-1, -1));
        doneProgressView.setVisibility(View.INVISIBLE);

        fragmentView = new LinearLayout(context) {
            @Override
            protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
                return super.drawChild(canvas, child, drawingTime);
            }
        };
        LinearLayout linearLayout = (LinearLayout) fragmentView;
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        this.container = new FrameLayout(context);
        linearLayout.addView(this.container, LayoutHelper.createLinear(-1, -2));
        final UserObject2 user = AppPreferences.getInstance().getUser();

        this.avatarImageView = new ir.jallavan.rghapp.components.AvatarImageView(context);
        // A corner radius of 32dp on a 64dp view makes the avatar a circle.
        this.avatarImageView.setRoundRadius(AndroidUtilities.dp(32));
        this.avatarDrawable.setUser(user);
        if (user != null)
            this.avatarObject = user.avatar_thumbnail;
        this.avatarImageView.setImage(this.avatarObject, "50_50", this.avatarDrawable);
        // When LocaleHelper.enabled is true, the avatar sits at the top right with a 16dp right
        // margin; otherwise it sits at the top left with a 16dp left margin.
        this.container.addView(this.avatarImageView, LayoutHelper.createFrame(64, 64, (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, LocaleHelper.enabled ? 0.0f : 16.0f, 16.0f, LocaleHelper.enabled ? 16.0f : 0.0f, 16.0f));
        this.avatarDrawable.setDrawPlaceholder(true);
        this.avatarImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (EditNameAndAvatarFragment.this.getParentActivity() == null) {
                    return;
                }
                ir.jallavan.ui.ActionBar.AlertDialog.Builder builder = new ir.jallavan.ui.ActionBar.AlertDialog.Builder(EditNameAndAvatarFragment.this.getParentActivity());

                // items

                CharSequence[] items = new CharSequence[]{"از دوربین", "از گالری"};

                // Item 0 opens the camera and item 1 opens the gallery through the shared
                // uploader. Results come back through onActivityResult and then through the
                // listener callbacks.
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            EditNameAndAvatarFragment.this.avatarPicker.takePhoto();
                        } else if (i == 1) {
                            EditNameAndAvatarFragment.this.avatarPicker.pickFromGallery();
                        } else if (i == 2) {
                            EditNameAndAvatarFragment.this.avatarObject = null;
                            EditNameAndAvatarFragment.this.avatarImageView.setImage(avatarObject, "50_50", EditNameAndAvatarFragment.this.avatarDrawable);
                        }
                    }
                });
                EditNameAndAvatarFragment.this.showDialog(builder.create());
            }
        });

        firstNameField = new EditTextBoldCursor(context);
        EditTextBoldCursor customEditText = firstNameField;
        customEditText.setHint(LocaleHelper.getString(R.string.nameHint));
        customEditText.setMaxLines(4);
        customEditText.setGravity((LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        customEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        customEditText.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
        customEditText.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        customEditText.setBackgroundDrawable(Theme.createEditTextDrawable(context, false));
        customEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        customEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        customEditText.setPadding(0, 0, 0, AndroidUtilities.dp(8));
        // Matches the 30-character check in saveProfile.
        firstNameField.setFilters(InputFilterHelper.createFilters(30, 1, firstNameField));
        firstNameField.setCursorColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        firstNameField.setCursorSize(AndroidUtilities.dp(20));
        firstNameField.setCursorWidth(1.5f);
        // The 96dp margin on the avatar side leaves room for the 64dp avatar and its 16dp margins.
        // The 24dp bottom margin and the last name's 24dp top margin split the two centred fields
        // apart.
        this.container.addView(firstNameField, LayoutHelper.createFrame(-1, -2, Gravity.CENTER_VERTICAL, LocaleHelper.enabled ? 16.0f : 96.0f, 0.0f, LocaleHelper.enabled ? 96.0f : 16.0f, 24.0f));
        firstNameField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // The placeholder is redrawn from the typed first name, or from null once the
                // field is empty, so the initials follow the input live.
                EditNameAndAvatarFragment.this.avatarDrawable.setInfo(5, EditNameAndAvatarFragment.this.firstNameField.length() > 0 ? EditNameAndAvatarFragment.this.firstNameField.getText().toString() : null, null, false);
                EditNameAndAvatarFragment.this.avatarImageView.invalidate();
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });

        lastNameField = new EditTextBoldCursor(context);
        customEditText = lastNameField;
        customEditText.setHint(LocaleHelper.getString(R.string.lastNameHint));
        customEditText.setMaxLines(1);
        customEditText.setGravity((LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        customEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        customEditText.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
        customEditText.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        customEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        customEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        customEditText.setPadding(0, 0, 0, AndroidUtilities.dp(8));
        customEditText.setBackgroundDrawable(Theme.createEditTextDrawable(context, false));
        // Matches the 50-character check in saveProfile.
        lastNameField.setFilters(InputFilterHelper.createFilters(50, 1, lastNameField));
        lastNameField.setCursorColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        lastNameField.setCursorSize(AndroidUtilities.dp(20));
        lastNameField.setCursorWidth(1.5f);
        this.container.addView(lastNameField, LayoutHelper.createFrame(-1, -2, Gravity.CENTER_VERTICAL, LocaleHelper.enabled ? 16.0f : 96.0f, 24.0f, LocaleHelper.enabled ? 96.0f : 16.0f, 0.0f));

        // The text is set after the watcher is attached, so the placeholder starts with the stored
        // first name.
        if (user != null) {
            if (user.first_name != null) {
                firstNameField.setText(user.first_name);
            }
            if (user.last_name != null) {
                lastNameField.setText(user.last_name);
            }
        }

        // progress

        final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The alpha 0x55 is 85. onDraw scales 85 by the image's current alpha, so the dark ring
        // fades in with the photo. For example, a half-faded image gives about 42.
        ringPaint.setColor(0x55000000);
        progressView = new ir.jallavan.ui.Components.RadialProgressView(context) {
            protected void onDraw(Canvas canvas) {
                // The ring is drawn only once a bitmap is loaded, so the letter placeholder is
                // never darkened.
                if (avatarImageView != null && avatarImageView.getImageReceiver().hasBitmapImage()) {
                    ringPaint.setAlpha((int) (avatarImageView.getImageReceiver().getCurrentAlpha() * 85.0f));
                    canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, AndroidUtilities.dp(21), ringPaint);
                }
                super.onDraw(canvas);
            }
        };
        progressView.setSize(AndroidUtilities.dp(26));
        progressView.setProgressColor(0xffffffff);
        this.container.addView(progressView, LayoutHelper.createFrame(64, 64, (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, LocaleHelper.enabled ? 0.0f : 16.0f, 16.0f, LocaleHelper.enabled ? 16.0f : 0.0f, 16.0f));
        // Starts hidden with alpha 0, so the first animated show fades in from nothing.
        setProgressVisible(false, false);

        return fragmentView;
    }

    @Override
    public void onUploadStarted() {
        setProgressVisible(true, true);
    }

    @Override
    public void onUploadFailed() {
        // On failure the deferred save still runs, sending only the names.
        setProgressVisible(false, true);
        if (saveAfterUpload) {
            saveAfterUpload = false;
            saveProfile();
        }
    }

    @Override
    public void onThumbnailReady(FileInlineObject thumbnail) {
        setProgressVisible(false, true);
        // No placeholder drawable is passed here, unlike in createView.
        avatarImageView.setImage(thumbnail, "50_50", null);
        if (saveAfterUpload) {
            saveAfterUpload = false;
            saveProfile();
        }
    }

    @Override
    public void onAvatarUploaded(AvatarObject avatar) {
    }

    @Override
    public void onPhotoPathSet(String path) {
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards camera and gallery results to the uploader, which then calls the listener
        // methods above.
        avatarPicker.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onBackPressed() {
        if (closeAfterSave) {
            closeAfterSave = false;
            return super.onBackPressed();
        }

        UserObject2 userObject2 = AppPreferences.getInstance().getUser();
        boolean changed = false;
        if (userObject2 != null) {
            // A stored name that is null is never counted as changed, whatever is in the field.
            if (userObject2.first_name != null && firstNameField.getText() != null)
                if (!userObject2.first_name.equals(firstNameField.getText().toString().trim()))
                    changed = true;
            if (userObject2.last_name != null && lastNameField.getText() != null)
                if (!userObject2.last_name.equals(lastNameField.getText().toString().trim()))
                    changed = true;
        }
        // The screen closes directly when nothing changed, when the dialog was already shown once,
        // or while an updateProfile request is still active.
        if (!changed || unsavedDialogShown || disposable != null && !disposable.isDisposed()) {
            return super.onBackPressed();
        }
        unsavedDialogShown = true;
        final UnsavedChangesDialog dialog = new UnsavedChangesDialog(getParentActivity(), "آیا می خواهید اطلاعات ذخیره شود؟");
        dialog.confirmButton.setText("بله");
        dialog.cancelButton.setText("خیر");

        dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // On confirm saveProfile runs, and it closes the screen through closeAfterSave or
                // through sendProfileNameUpdate.
                saveProfile();
            }
        });
        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ApplicationLoader.mainActivity != null) {
                    // This back press comes back into this method. Because unsavedDialogShown is
                    // now true, it closes the screen.
                    ApplicationLoader.mainActivity.onBackPressed();
                }
            }
        });

        dialog.show();

        return false;
    }

    @Override
    public void onResume() {
        // The uploader is pointed at this fragment before super.onResume, so results that arrive
        // after resuming reach this screen.
        avatarPicker.fragment = this;
        avatarPicker.listener = this;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The uploader is released on every pause and reattached in onResume.
        avatarPicker.release();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();

    }


    @Override
    public void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        // Focus and keyboard go to the first name only after the opening transition, not when
        // going back.
        if (isOpen) {
            firstNameField.requestFocus();
            AndroidUtilities.showKeyboard(firstNameField);
        }
    }
}

package ir.velsavan.iptv.fragment.messanger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.AvatarDrawable;
import ir.jallavan.rghapp.components.AvatarImageView;
import ir.jallavan.rghapp.components.EditTextBoldCursor;
import ir.jallavan.rghapp.components.ProgressView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.InputFilterHelper;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.AvatarFileInline;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.AddAddressBookInput;
import ir.velsavan.iptv.model.messenger.AddAddressBookOutput;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.ralbefen.messenger.manager.ContactManager;

/**
 * Adds a user to the address book, or edits their name, using first and last name fields. It saves
 * via ContactManager and closes on success.
 */
public class ContactAddFragment extends BaseFragment implements NotificationCenter.NotificationObserver {

    private ActionBarMenuItem doneButton;
    private boolean addMode;
    private UserObject2 user;
    private AvatarDrawable avatarDrawable;
    private AvatarImageView avatarView;
    private TextView nameText;
    private TextView phoneText;
    private EditTextBoldCursor firstNameInput;
    private EditTextBoldCursor lastNameInput;
    private AnimatorSet animator;
    private ProgressView progressView;
    private boolean saving;

    public ContactAddFragment(UserObject2 user, boolean addMode) {
        super();
        this.user = user;
        this.addMode = addMode;
        fragmentType = FragmentType.Messenger;
        fragmentName = "ContactAddActivity";
    }

    /**
     * The caller sets saving to true first. Both callbacks reset it so the done button works again
     * after an error.
     */
    private void saveContact(final String firstName, final String lastName, String phone) {
        setSavingState(true);
        AddAddressBookInput addAddressBookInput = new AddAddressBookInput(firstName, lastName, phone);

        compositeDisposable.add(ContactManager.getInstance().addAddressBook(addAddressBookInput).subscribeWith(new DisposableObserver<MessangerOutput<AddAddressBookOutput>>() {
            @Override
            public void onError(Throwable e) {
                setSavingState(false);
                saving = false;
            }

            @Override
            public void onNext(MessangerOutput<AddAddressBookOutput> output) {
                setSavingState(false);
                saving = false;
                finishFragment();
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Cross-fades the done icon and the progress spinner over 150 ms. Before the views exist it
     * does nothing.
     */
    private void setSavingState(final boolean save) {
        if (doneButton == null) {
            return;
        }
        // Cancelling the running set lets the cancel listener clear the field, so only the newest
        // set hides views when it ends.
        if (animator != null) {
            animator.cancel();
        }
        animator = new AnimatorSet();
        if (save) {
            progressView.setVisibility(View.VISIBLE);
            doneButton.setEnabled(false);
            animator.playTogether(
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "alpha", 0.0f),

                    ObjectAnimator.ofFloat(progressView, "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(progressView, "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(progressView, "alpha", 1.0f)
            );
        } else {
            // The icon is made visible before fading in, because a finished save animation set it
            // to INVISIBLE.
            doneButton.getImageView().setVisibility(View.VISIBLE);
            doneButton.setEnabled(true);
            animator.playTogether(
                    ObjectAnimator.ofFloat(progressView, "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(progressView, "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(progressView, "alpha", 0.0f),

                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleX",1.0f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleY",1.0f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "alpha", 1.0f)
            );
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (animator != null && animator.equals(animation)) {
                    animator = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The check makes sure a stale animation that ends later cannot hide a view the
                // newer one just showed.
                if (animator != null && animator.equals(animation)) {
                    if (!save) {
                        progressView.setVisibility(View.INVISIBLE);
                    } else {
                        doneButton.getImageView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        animator.setDuration(150);
        animator.start();
    }

    private void updateUserInfo() {
        if (nameText == null) {
            return;
        }
        if (user == null) {
            return;
        }
        // Text direction needs API 17. LTR keeps the leading "+" of the phone number on the left
        // in RTL locales.
        if (Build.VERSION.SDK_INT >= 17) {
            nameText.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        nameText.setText("+" + user.phone);
        phoneText.setText(user.getLastOnlineString());
        FileInlineObject thumb = null;
        if (user.avatar_thumbnail != null) {
            thumb = user.avatar_thumbnail;
        }

        avatarDrawable = new AvatarDrawable();
        avatarDrawable.setUser(user);
        avatarView.setImage(thumb, "50_50", avatarDrawable);
    }

    @Override
    public View createView(Context context) {

        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);

        if (addMode) {
            actionBar.setTitle(LocaleHelper.getString(R.string.AddContactTitlee));
        } else {
            actionBar.setTitle(LocaleHelper.getString(R.string.EditContactName));
        }
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    // Both fields empty is ignored silently. Whitespace-only names are caught
                    // below with a message.
                    if (firstNameInput.getText().length() == 0 && lastNameInput.getText().length() == 0) {
                        return;
                    }
                    String firstName = firstNameInput.getText().toString();
                    String lastName = lastNameInput.getText().toString();
                    // These limits match the input filters of 30 and 50 characters, so they matter
                    // only if text gets past the filters.
                    if (firstName.length() > 30) {
                        ToastHelper.show(getParentActivity(), "نام نباید بیشتر از ۳۰ کاراکتر باشد");
                        return;
                    }
                    if (lastName.length() > 50) {
                        ToastHelper.show(getParentActivity(), "نام خانوادگی نباید بیشتر از ۵۰ کاراکتر باشد");
                        return;
                    }
                    // For example, "  " + " " trims to length 0 and is rejected.
                    if ((firstName + lastName).trim().length() == 0) {
                        ToastHelper.show(getParentActivity(), LocaleHelper.getString(R.string.invalidNameAndLastName).toString());
                        return;
                    }
                    // Checked after validation, so a rejected tap never locks saving.
                    if (saving) {
                        return;
                    }
                    saving = true;
                    String phone = user.phone;
                    saveContact(firstName, lastName, phone);
                }
            }
        });

        // The menu item id 1 matches the branch above. The progress spinner is laid over the icon
        // inside the same item.
        doneButton = actionBar.createMenu().addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));
        progressView = new ProgressView(context, 1);
        doneButton.addView(progressView, LayoutHelper.createFrame(-1, -1));
        progressView.setVisibility(View.INVISIBLE);

        fragmentView = new ScrollView(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ((ScrollView) fragmentView).addView(linearLayout, LayoutHelper.createLinear(-1, -2, Gravity.TOP | Gravity.LEFT));
        // Consuming touches here keeps taps on blank space from reaching views below the scroll
        // content.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        FrameLayout frameLayout = new FrameLayout(context);
        linearLayout.addView(frameLayout, LayoutHelper.createLinear(-1, -2, 24, 24, 24, 0));

        avatarView = new AvatarImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(60 / 2));
        frameLayout.addView(avatarView, LayoutHelper.createFrame(60, 60, (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP));

        nameText = new TextView(context);
        nameText.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        nameText.setLines(1);
        nameText.setMaxLines(1);
        nameText.setSingleLine(true);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setGravity(LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT);
        nameText.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        frameLayout.addView(nameText, LayoutHelper.createFrame(-2, -2, (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, LocaleHelper.enabled ? 0 : 80, 3, LocaleHelper.enabled ? 80 : 0, 0));

        phoneText = new TextView(context);
        phoneText.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText3"));
        phoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        phoneText.setLines(1);
        phoneText.setMaxLines(1);
        phoneText.setSingleLine(true);
        phoneText.setEllipsize(TextUtils.TruncateAt.END);
        phoneText.setGravity(LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT);
        frameLayout.addView(phoneText, LayoutHelper.createFrame(-2, -2, (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, LocaleHelper.enabled ? 0 : 80, 32, LocaleHelper.enabled ? 80 : 0, 0));

        firstNameInput = new EditTextBoldCursor(context);
        firstNameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        firstNameInput.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
        firstNameInput.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        firstNameInput.setBackgroundDrawable(Theme.getSelectorDrawable(context, false));
        firstNameInput.setMaxLines(1);
        firstNameInput.setLines(1);
        firstNameInput.setSingleLine(true);
        firstNameInput.setGravity(LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT);
        firstNameInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        firstNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        firstNameInput.setHint(LocaleHelper.getString(R.string.FirstNamee));
        firstNameInput.setFilters(InputFilterHelper.createFilters(30, 1, firstNameInput));
        firstNameInput.setCursorColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        firstNameInput.setCursorSize(AndroidUtilities.dp(20));
        firstNameInput.setCursorWidth(1.5f);
        linearLayout.addView(firstNameInput, LayoutHelper.createLinear(-1, 36, 24, 24, 24, 0));
        firstNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    lastNameInput.requestFocus();
                    lastNameInput.setSelection(lastNameInput.length());
                    return true;
                }
                return false;
            }
        });

        lastNameInput = new EditTextBoldCursor(context);
        lastNameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        lastNameInput.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
        lastNameInput.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        lastNameInput.setBackgroundDrawable(Theme.getSelectorDrawable(context, false));
        lastNameInput.setMaxLines(1);
        lastNameInput.setLines(1);
        lastNameInput.setFilters(InputFilterHelper.createFilters(50, 1, lastNameInput));
        lastNameInput.setSingleLine(true);
        lastNameInput.setGravity(LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT);
        lastNameInput.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        lastNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        lastNameInput.setHint(LocaleHelper.getStringFor("LastName", R.string.LastNamee));
        lastNameInput.setCursorColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        lastNameInput.setCursorSize(AndroidUtilities.dp(20));
        lastNameInput.setCursorWidth(1.5f);
        linearLayout.addView(lastNameInput, LayoutHelper.createLinear(-1, 36, 24, 16, 24, 0));
        lastNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard's done action goes through the same validation as tapping the
                    // button.
                    doneButton.performClick();
                    return true;
                }
                return false;
            }
        });

        if (user != null) {
            firstNameInput.setText(user.first_name);
            firstNameInput.setSelection(firstNameInput.length());
            lastNameInput.setText(user.last_name);
        }

        return fragmentView;
    }

    @Override
    public boolean onFragmentCreate() {
        // Without a user there is no phone number to save, so the fragment refuses to open.
        if (user == null) {
            return false;
        }
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so the online status and avatar stay current.
        updateUserInfo();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

    }

    @Override
    public void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        if (isOpen) {
            firstNameInput.requestFocus();
            AndroidUtilities.showKeyboard(firstNameInput);
        }
    }
}

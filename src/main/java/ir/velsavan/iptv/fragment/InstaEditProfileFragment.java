/*
 * A screen for viewing and editing a profile: username, public link, first and last name, bio,
 * email, phone, website and avatar. init builds the toolbar, the avatar header and the rows, and
 * each row keeps a changed flag that hasChanges combines with avatarChanged. saveProfile checks
 * the changed rows, sends them as an InstaUpdateProfileInput through MessangerApi, and on success
 * stores the returned profile in RubinoRepository. For the user's own profile it then sends first
 * name, last name and bio through updateMessengerProfile, which writes the returned user locally
 * and goes back. Photo upload progress reaches the avatar header both through the picker's
 * listener and through NotificationCenter events registered in onFragmentCreate.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.ProfilePhotoUploader;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.ProfileRow;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.UserInfoHeader;
import ir.velsavan.iptv.apiMessanger.MessangerApi;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.dialog.UnsavedChangesDialog;
import ir.velsavan.iptv.fragment.rubino.RubinoRepository;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.InputFilterHelper;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.insta.InstaDraftManager;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.messangerUploaderV2.MessengerDraftManagerV2;
import ir.velsavan.iptv.model.AvatarObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.InstaGetProfileInfoOutput;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.InstaUpdateProfileInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.model.SendingMediaInfo;
import ir.velsavan.iptv.model.messenger.UpdateProfileInput;
import ir.velsavan.iptv.model.messenger.UpdateProfileOutput;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.velsavan.iptv.toolbar.IconButtonHolder;
import ir.velsavan.iptv.toolbar.ProgressHolder;
import ir.velsavan.iptv.toolbar.TextButtonHolder;
import ir.velsavan.iptv.useractions.LinkOpener;
import ir.ralbefen.messenger.manager.ChatManager;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Observer registration is tied to the fragment lifecycle: the six photo-upload notifications are
 * added in onFragmentCreate and removed in onFragmentDestroy.
 */
public class InstaEditProfileFragment extends PresenterFragment implements NotificationCenter.NotificationObserver {
    /**
     * isValidPhone uses this with matches(), so the whole cleaned string must be digits: "0912"
     * passes, "09a1" fails.
     */
    private static final Pattern DIGITS_END_PATTERN = Pattern.compile("\\d+$");
    public static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    /**
     * Starts true and gates the unsaved-changes dialog in onBackPressed together with
     * hasChanges(). It is cleared when a save is sent, when a save with no changes goes back, and
     * when the user declines the dialog.
     */
    public boolean hasPendingChanges = true;
    TextButtonHolder saveButtonHolder;
    /**
     * Chooses the data source for each row (the messenger user in AppPreferences or the loaded
     * profile), which rows are shown and editable, and whether a messenger update follows the
     * profile update.
     */
    public boolean isOwnProfile = true;
    /**
     * Built in the constructors with the profile id. setupAvatar sets its listener and fragment,
     * and onActivityResult hands camera and gallery results back to it.
     */
    ProfilePhotoUploader photoPicker;
    private UserInfoHeader avatarLayout;
    private ProfileRow usernameField;
    private ProfileRow bioField;
    private ProfileRow phoneField;
    private ProfileRow emailField;
    private ProfileRow linkField;
    private ProfileRow websiteField;
    private ProfileRow nameField;
    private ProfileRow lastNameField;
    /**
     * Read from InstaAppPreferences in the constructors and replaced with the server's copy after
     * a successful save.
     */
    private RubinoProfileObject profile;
    private ProgressHolder loadingHolder;
    private IconButtonHolder doneButtonHolder;
    /**
     * Created when the picker reports a new photo path. On instaProfilePhotoUploadFinished it must
     * be non-null before the spinner is hidden.
     */
    private SendingMediaInfo sendingMediaInfo;
    /**
     * The key used to look up the pending photo in both draft managers. Nothing in this class
     * changes it from 0.
     */
    private int profilePhotoIndex = 0;
    /**
     * Set once a new photo path arrives. It makes hasChanges true even when no text row changed,
     * and it adds avatar to the parameters reported to RubinoRepository.
     */
    private boolean avatarChanged = false;

    /**
     * This constructor loads the stored profile and photo picker like the default one, but keeps
     * the given isOwnProfile flag.
     */
    public InstaEditProfileFragment(boolean isOwnProfile) {
        this.isOwnProfile = isOwnProfile;
        // The stored profile is dereferenced on the next line for its id, so it must be present
        // when this fragment is built.
        profile = InstaAppPreferences.getInstance().getMyProfile();
        photoPicker = new ProfilePhotoUploader(profile.id, isOwnProfile);
        fragmentName = "InstaEditProfileFragment";

    }

    /**
     * Ownership comes from profile.isDefault(). The profile therefore has to be read before the
     * flag is set and before the picker is built from both.
     */
    public InstaEditProfileFragment() {
        profile = InstaAppPreferences.getInstance().getMyProfile();
        isOwnProfile = profile.isDefault();
        photoPicker = new ProfilePhotoUploader(profile.id, isOwnProfile);
        fragmentName = "InstaEditProfileFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_presenter_base_with_just_header_linear;
    }

    /**
     * Every setup step uses views prepared by super.init(), such as actionBar, headerContainer and
     * bodyLayout, so super.init() runs first. The rows are built only after the toolbar holders
     * exist.
     */
    @Override
    protected void init() {
        super.init();

        // The layout may have no collapsing toolbar, hence the null check. The transparent scrim
        // keeps the header uncovered when the toolbar collapses.
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findView(R.id.collapsing);
        if (collapsingToolbarLayout != null)
            collapsingToolbarLayout.setContentScrimResource(R.drawable.transparent);

        // The shared progress bar is not used for this screen's loading; the toolbar's
        // loadingHolder shows it instead.
        progressBar.setVisibility(View.INVISIBLE);
        fragmentView.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        setupToolbar();
        setupAvatar();
        setupRows();
        if (isOwnProfile)
            refreshOwnProfile();

    }

    /**
     * Builds four toolbar views. The text button and the check icon both call saveProfile. While a
     * request runs, loadingHolder is shown in place of the check icon, and the request callbacks
     * swap them back.
     */
    private void setupToolbar() {
        actionBar.setBackgroundColor(mContext.getResources().getColor(R.color.grey_100));

        {
            saveButtonHolder = new TextButtonHolder();
            saveButtonHolder.createColoredText((Activity) mContext, "ذخیره", R.color.grey_900);
            saveButtonHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveProfile();
                }
            });
        }


        {
            loadingHolder = new ProgressHolder();
            loadingHolder.createProgress((Activity) mContext);
            loadingHolder.rootView.setVisibility(View.GONE);
        }


        {
            doneButtonHolder = new IconButtonHolder();
            doneButtonHolder.createIconButton((Activity) mContext, R.drawable.ic_check_grey);
            doneButtonHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveProfile();
                }
            });
        }

        // Close does not pop the fragment itself. It asks the main activity to go back and does
        // nothing when no main activity is set.
        IconButtonHolder closeButtonHolder = new IconButtonHolder();
        closeButtonHolder.createIconButton((Activity) mContext, R.drawable.ic_close_grey);
        closeButtonHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ApplicationLoader.mainActivity != null)
                    ApplicationLoader.mainActivity.onBackPressed();
            }
        });
        {
            // Views are added in this order: check icon, loading spinner, save text, close icon.
            actionBarHelper.addActionView(doneButtonHolder.rootView);
            actionBarHelper.addActionView(loadingHolder.rootView);
            actionBarHelper.addActionView(saveButtonHolder.rootView);
            actionBarHelper.addActionView(closeButtonHolder.rootView);
        }
    }

    /**
     * Shows the current thumbnail, with the male placeholder used while it loads or when it is
     * missing. Tapping the image offers camera or gallery, and the picker's listener keeps the
     * header's image and spinner in step with the upload.
     */
    private void setupAvatar() {
        avatarLayout = new UserInfoHeader();
        avatarLayout.create((Activity) mContext);

        ImageLoaderHelper.loadImage(mContext, avatarLayout.avatarImage, profile.full_thumbnail_url, R.drawable.placeholder_avatar_man);
        avatarLayout.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera entry comes first in the item array, so the dialog reports it as
                // index 0 and the gallery as index 1.
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                builder.setItems(new CharSequence[]{LocaleHelper.getStringFor("FromCamera", R.string.FromCamera), LocaleHelper.getStringFor("FromGalley", R.string.FromGalley)},
                        (dialog, which) -> handlePhotoChoice(dialog, which));
                showDialog(builder.create());
            }

            // Any index other than 0 or 1 is ignored.
            private void handlePhotoChoice(DialogInterface dialog, int which) {
                if (which == 0) {
                    photoPicker.takePhoto();
                } else if (which == 1) {
                    photoPicker.pickFromGallery();
                }
            }
        });

        // Only onPhotoPathSet changes saved state. onUploadStarted and onUploadFailed only show or
        // hide the header spinner.
        photoPicker.listener = new ProfilePhotoUploader.AvatarUploadListener() {

            @Override
            public void onAvatarUploaded(AvatarObject avatarObject) {

            }

            @Override
            public void onThumbnailReady(FileInlineObject fileInline) {

            }

            @Override
            public void onPhotoPathSet(String url) {
                // the page has its new photo: the one sent, kept until the upload's end
                sendingMediaInfo = new SendingMediaInfo();
                sendingMediaInfo.path = url;
                avatarChanged = true;
                // The local path is shown at once, before the upload finishes, so the user sees
                // the chosen image.
                ImageLoaderHelper.loadImage(mContext, avatarLayout.avatarImage, url, R.drawable.placeholder_avatar_man);
                avatarLayout.progressView.setVisibility(View.INVISIBLE);
            }


            @Override
            public void onUploadFailed() {
                avatarLayout.progressView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onUploadStarted() {
                avatarLayout.progressView.setVisibility(View.VISIBLE);

            }
        };

        // Gives the picker this fragment to work from. Results for its camera or gallery requests
        // come back through onActivityResult below.
        photoPicker.fragment = this;

        // The header is built and wired even when the layout has no header container; in that case
        // it is just not shown.
        if (headerContainer != null)
            headerContainer.addView(avatarLayout.rootView);
    }

    /**
     * A null target would throw from Pattern.matcher. saveProfile calls this only for a non-empty
     * email row.
     */
    public static boolean isValidEmail(String target) {
        return EMAIL_PATTERN.matcher(target).find();
    }

    /**
     * Builds all eight rows and then adds the visible ones to bodyLayout in a fixed order, with
     * spacer views between groups. If bodyLayout or profile is missing, nothing is built.
     */
    private void setupRows() {
        if (bodyLayout == null || profile == null) return;
        {
            // The username is shown in valueText and never typed: the edit text is hidden, and a
            // tap opens SetUserNameFragment through usernameClickListener.
            usernameField = new ProfileRow();
            usernameField.clickable = !isOwnProfile;
            usernameField.create((Activity) mContext, "نام کاربری", "", true, usernameClickListener);
            usernameField.editText.setVisibility(View.INVISIBLE);
            usernameField.valueText.setVisibility(View.VISIBLE);
            if (isOwnProfile)
                usernameField.valueText.setText(AppPreferences.getInstance().getUser().username);
            else
                usernameField.valueText.setText(profile.username);
            // An empty username is replaced by a prompt text. Later, setUsername overwrites
            // valueText with the chosen name.
            if (usernameField.valueText.getText().toString().isEmpty())
                usernameField.valueText.setText("تنظیم شناسه کاربری");
            usernameField.rootView.setOnClickListener(usernameClickListener);
        }
        {
            linkField = new ProfileRow();
            linkField.clickable = false;
            linkField.create((Activity) mContext, "لینک روبینو", "", false, linkClickListener);
            linkField.rootView.setOnClickListener(linkClickListener);
            linkField.editText.setVisibility(View.INVISIBLE);
            if (isOwnProfile)
                linkField.valueText.setText("https://" + LocaleHelper.getString(R.string.appHostDomainPlain) + "/" + AppPreferences.getInstance().getUser().username);
            else
                linkField.valueText.setText("https://" + LocaleHelper.getString(R.string.appHostDomainPlain) + "/" + profile.username);
            linkField.valueText.setVisibility(View.VISIBLE);
            linkField.valueText.setOnClickListener(linkClickListener);
            linkField.valueText.setGravity(Gravity.RIGHT);
        }

        {
            // For the own profile the name is editable and starts from the messenger user's first
            // name. For other profiles it is read-only and shows profile.name.
            nameField = new ProfileRow();
            nameField.editable = true;
            nameField.focusable = true;
            if (isOwnProfile) {
                nameField.editable = true;
                nameField.focusable = true;
                nameField.create((Activity) mContext, "نام", AppPreferences.getInstance().getUser().first_name, false, null);
            } else {
                nameField.editable = false;
                nameField.focusable = false;
                nameField.create((Activity) mContext, "نام", profile.name, false, null);
            }
            nameField.editText.setFilters(InputFilterHelper.createFilters(30, 1, nameField.rootView));
        }

        {
            // Always built, so its changed flag always takes part in hasChanges, but it is added
            // to the layout only for the own profile.
            lastNameField = new ProfileRow();
            lastNameField.editable = true;
            lastNameField.create((Activity) mContext, "نام خانوادگی", AppPreferences.getInstance().getUser().last_name, false, null);
            lastNameField.editText.setFilters(InputFilterHelper.createFilters(50, 1, lastNameField.rootView));
        }

        {
            // The bio row starts from the messenger user's bio for the own profile and from
            // profile.bio otherwise.
            bioField = new ProfileRow();
            if (isOwnProfile)
                bioField.create((Activity) mContext, "بیوگرافی", AppPreferences.getInstance().getUser().bio, false, null);
            else
                bioField.create((Activity) mContext, "بیوگرافی", profile.bio, false, null);
            bioField.editText.setMinLines(2);
            bioField.editText.setFilters(InputFilterHelper.createFilters(150, 15, bioField.rootView));
            bioField.editText.setMaxLines(15);
            bioField.editText.setSingleLine(false);
            // With IME_FLAG_NO_ENTER_ACTION the Enter key inserts a line break instead of firing
            // an editor action. This suits the 2 to 15 line bio set above.
            bioField.editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        }
        {
            // For the own profile the email row starts empty. Other profiles show profile.email.
            emailField = new ProfileRow();
            if (isOwnProfile)
                emailField.create((Activity) mContext, "آدرس ایمیل", "", false, null);
            else
                emailField.create((Activity) mContext, "آدرس ایمیل", profile.email, false, null);
        }
        {
            // Phone and website rows start empty and are added to the layout only for other
            // profiles. For those, an existing value is shown.
            phoneField = new ProfileRow();
            phoneField.create((Activity) mContext, "شماره تلفن", "", false, null);
            if (!isOwnProfile && profile.phone != null)
                phoneField.create((Activity) mContext, "شماره تلفن", profile.phone, false, null);
        }
        {
            websiteField = new ProfileRow();
            websiteField.create((Activity) mContext, "وبسایت", "", false, null);
            if (!isOwnProfile && profile.website != null)
                websiteField.create((Activity) mContext, "وبسایت", profile.website, false, null);
        }
        // A View can have only one parent, so each spacer needs its own instance. Adding one view
        // twice would throw an IllegalStateException.
        View spase_1 = View.inflate(mContext, R.layout.row_space, null);
        View spase_2 = View.inflate(mContext, R.layout.row_space, null);
        View spase_3 = View.inflate(mContext, R.layout.row_space, null);
        View spase_4 = View.inflate(mContext, R.layout.row_space, null);
        View spase_5 = View.inflate(mContext, R.layout.row_space, null);
        View spase_6 = View.inflate(mContext, R.layout.row_space, null);
        View spase_7 = View.inflate(mContext, R.layout.row_space, null);

        // Order on screen: spacer, username, spacer, optional link, name, last name for the own
        // profile, spacer, bio, spacer, email, spacer, then phone and website for other profiles.
        bodyLayout.addView(spase_5);
        bodyLayout.addView(usernameField.rootView);
        bodyLayout.addView(spase_3);

        // The link row appears only when the messenger user has a non-empty username and the
        // stored profile has a non-empty id. This check reads the own user even when another
        // profile is being edited.
        if (AppPreferences.getInstance().getUser().username != null && !AppPreferences.getInstance().getUser().username.isEmpty()
                && InstaAppPreferences.getInstance().getMyProfile() != null && InstaAppPreferences.getInstance().getMyProfile().id != null && !InstaAppPreferences.getInstance().getMyProfile().id.isEmpty()) {
            bodyLayout.addView(linkField.rootView);
            bodyLayout.addView(spase_1);
        }

        bodyLayout.addView(nameField.rootView);
        // Only the own profile has a separate last-name row. Other profiles edit a single name.
        if (isOwnProfile)
            bodyLayout.addView(lastNameField.rootView);
        bodyLayout.addView(spase_2);

        bodyLayout.addView(bioField.rootView);
        bodyLayout.addView(spase_7);

        bodyLayout.addView(emailField.rootView);
        bodyLayout.addView(spase_4);

        // Phone and website are edited only for other profiles, matching how they were filled in
        // setupRows.
        if (!isOwnProfile) {
            bodyLayout.addView(phoneField.rootView);
            bodyLayout.addView(spase_6);
            bodyLayout.addView(websiteField.rootView);
        }

    }

    /**
     * Sends first name, last name and bio to the messenger service. All three are always listed in
     * updated_parameters, whatever rows changed. The toolbar shows the spinner until the response
     * or an error arrives.
     */
    private void updateMessengerProfile(String firstName, String lastName, String bio) {
        loadingHolder.rootView.setVisibility(View.VISIBLE);
        doneButtonHolder.rootView.setVisibility(View.GONE);
        saveButtonHolder.rootView.setVisibility(View.GONE);
        // Each field is named in updated_parameters next to its value, so the three names and the
        // three values stay paired.
        UpdateProfileInput input = new UpdateProfileInput();
        input.updated_parameters = new HashSet<>();
        input.updated_parameters.add("first_name");
        input.first_name = firstName;
        input.updated_parameters.add("last_name");
        input.last_name = lastName;
        input.updated_parameters.add("bio");
        input.bio = bio;
        // The server response is handled first on the Schedulers.computation() scheduler, where the chat
        // update is applied and the user is written to the database and preferences. The
        // notification and all view changes then run on the AndroidSchedulers.mainThread() scheduler.
        compositeDisposable.add(MessengerApi.getInstance().updateProfile(input)
                .observeOn(Schedulers.computation())
                .doOnNext(new Consumer<MessangerOutput<UpdateProfileOutput>>() {
                    @Override
                    public void accept(MessangerOutput<UpdateProfileOutput> updateProfileOutputMessangerOutput) throws Exception {
                        // Every level of the response is checked for null. A chat update goes to
                        // ChatManager, and a returned user is saved to the database and to
                        // AppPreferences. This happens before the main-thread step posts
                        // userProfileUpdated, so observers read the new user.
                        if (updateProfileOutputMessangerOutput != null) {
                            if (updateProfileOutputMessangerOutput.data != null) {
                                if (updateProfileOutputMessangerOutput.data.chat_update != null)
                                    ChatManager.getInstance().onChatUpdate(updateProfileOutputMessangerOutput.data.chat_update);
                                if (updateProfileOutputMessangerOutput.data.user != null) {
                                    DatabaseHelper.getInstance().saveUser(updateProfileOutputMessangerOutput.data.user, false, true, true);
                                    AppPreferences.getInstance().setUser(updateProfileOutputMessangerOutput.data.user);
                                }
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MessangerOutput<UpdateProfileOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<UpdateProfileOutput> updateProfileOutputMessangerOutput) {
                        if (updateProfileOutputMessangerOutput != null) {
                            if (updateProfileOutputMessangerOutput.data != null) {
                                if (updateProfileOutputMessangerOutput.data.user != null) {
                                    // The notification carries only the user's guid. Observers
                                    // look up the saved user themselves.
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.userProfileUpdated, updateProfileOutputMessangerOutput.data.user.user_guid);

                                }
                            }
                        }
                        // Success restores the toolbar buttons and goes back. A failed messenger
                        // update restores them and shows a message instead.
                        progressBar.setVisibility(View.INVISIBLE);
                        loadingHolder.rootView.setVisibility(View.GONE);
                        doneButtonHolder.rootView.setVisibility(View.VISIBLE);
                        saveButtonHolder.rootView.setVisibility(View.VISIBLE);
                        // Leaving here finishes the own-profile save path that began in
                        // saveProfile's onResponse.
                        if (ApplicationLoader.mainActivity != null)
                            ApplicationLoader.mainActivity.onBackPressed();


                    }

                    @Override
                    public void onError(Throwable e) {

                        // The flag cleared in saveProfile is not restored here. Only the toolbar
                        // and a message change.
                        progressBar.setVisibility(View.INVISIBLE);
                        loadingHolder.rootView.setVisibility(View.GONE);
                        doneButtonHolder.rootView.setVisibility(View.VISIBLE);
                        saveButtonHolder.rootView.setVisibility(View.VISIBLE);
                        ToastHelper.show(mContext, "خطا در ویرایش مشخصات");
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Normalises and then checks a phone number: digits are converted to English, and spaces,
     * dashes and plus signs are removed. The result must be 3 to 14 characters, all digits.
     * Example: "+98 912-000" becomes "98912000", 8 digits, so it is valid.
     */
    private boolean isValidPhone(String text) {
        text = NumberFormatHelper.toEnglishNumber(text);
        text = text.replace(" ", "");
        text = text.replace("-", "");
        text = text.replace("+", "");
        // Both bounds are exclusive: 2 characters fails and 15 fails, so "12" is rejected before
        // the pattern is tried.
        if (text.length() >= 15 || text.length() <= 2) {
            return false;
        }
        final Matcher matcher = DIGITS_END_PATTERN.matcher(text);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }

    private void saveProfile() {
        // The pending-changes flag is cleared only once validation passes, just before the request
        // is sent, so a failed check keeps the unsaved-changes dialog on back.
        if (hasChanges()) {
            // For the own profile, first and last name together must not be blank. For example, "
            // " and "" trim to empty, which shows a message and sends nothing.
            if (isOwnProfile) {
                String firstName = nameField.editText.getText().toString().trim();
                String lastName = lastNameField.editText.getText().toString().trim();
                // Only changed rows are copied into the input, so unchanged fields stay unset.
                if ((firstName + lastName).trim().isEmpty()) {
                    ToastHelper.show(mContext, LocaleHelper.getString(R.string.invalidNameAndLastName).toString());
                    return;
                }
            }
            InstaUpdateProfileInput input = new InstaUpdateProfileInput();
            // Other profiles are addressed by profile_id. The own profile is sent without an id.
            if (!isOwnProfile)
                input.profile_id = profile.id;
            // The username comes from valueText because it is picked in SetUserNameFragment and
            // placed there by setUsername.
            if (usernameField.changed) {
                input.username = usernameField.valueText.getText().toString();
            }
            // An empty email is allowed and is sent as an empty string. A non-empty email must
            // pass isValidEmail, or the save stops with a message.
            if (emailField.changed) {
                if (!emailField.editText.getText().toString().equals("")) {
                    if (!isValidEmail(emailField.currentText)) {
                        ToastHelper.show(mContext, "آدرس ایمیل صحیح نیست");
                        return;
                    }
                }
                input.email = emailField.editText.getText().toString();
            }
            if (bioField.changed) {
                input.bio = bioField.editText.getText().toString();
            }
            // A change to either name row rebuilds the whole name.
            if (nameField.changed || lastNameField.changed) {
                if (isOwnProfile)
                    input.name = (nameField.editText.getText().toString().trim() + " " + lastNameField.editText.getText().toString().trim()).trim();
                else if (nameField.changed)
                    input.name = nameField.editText.getText().toString().trim();
                // A blank resulting name stops the save with the same message used for the
                // own-profile check above.
                if (input.name.trim().length() == 0) {
                    ToastHelper.show(mContext, LocaleHelper.getString(R.string.invalidNameAndLastName).toString());
                    return;
                }
            }
            if (websiteField.changed) {
                input.website = websiteField.editText.getText().toString().trim();
            }
            if (phoneField.changed) {
                if (!phoneField.editText.getText().toString().equals("")) {
                    if (!isValidPhone(phoneField.editText.getText().toString())) {
                        ToastHelper.show(mContext, "شماره تلفن صحیح نیست");
                        return;
                    }
                }
                input.phone = phoneField.editText.getText().toString().trim();
            }

            // Every check has passed at this point. The flag is cleared, so back presses no longer
            // prompt, and the spinner replaces the check icon while the request runs.
            hasPendingChanges = false;
            loadingHolder.rootView.setVisibility(View.VISIBLE);
            doneButtonHolder.rootView.setVisibility(View.GONE);

            // The callback has three outcomes: a server error status (onError), a response
            // (onResponse) and a transport failure (onFailure).
            MessangerApi.getInstance().updateInstaProfile(input, new MessangerApi.MessangerCallback() {

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    // Without a Rubino username only the messenger profile can be updated
                    if (messangerOutput.status == MessangerOutput.EnumStatus.ERROR_ACTION &&
                            messangerOutput.status_det == MessangerOutput.EnumStatusDet.USERNAME_NOT_EXIST) {
                        // The spinner stays on here because updateMessengerProfile manages the
                        // toolbar from now on.
                        updateMessengerProfile(nameField.editText.getText().toString().trim(), lastNameField.editText.getText().toString().trim(), bioField.editText.getText().toString().trim());
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                        loadingHolder.rootView.setVisibility(View.GONE);
                        doneButtonHolder.rootView.setVisibility(View.VISIBLE);
                        ToastHelper.show(mContext, "خطا در ویرایش مشخصات");
                    }
                }


                @Override
                public void onResponse(Call call, Object response) {

                    // The response is cast to InstaGetProfileInfoOutput. When it holds a profile,
                    // that profile replaces the local one.
                    progressBar.setVisibility(View.INVISIBLE);
                    loadingHolder.rootView.setVisibility(View.GONE);
                    doneButtonHolder.rootView.setVisibility(View.VISIBLE);
                    InstaGetProfileInfoOutput output = (InstaGetProfileInfoOutput) response;
                    if (null != output) {
                        if (null != output.profile) {
                            InstaEditProfileFragment.this.profile = RubinoProfileObject.createFromOldObject(output.profile);
                            // Each changed row, plus the avatar flag, maps to one
                            // UpdatedParameterEnum. For example, changing only the bio reports
                            // just bio to RubinoRepository.
                            Set<RubinoProfileObject.UpdatedParameterEnum> updatedParameterEnums = new HashSet<>();
                            if (nameField.changed || lastNameField.changed)
                                updatedParameterEnums.add(RubinoProfileObject.UpdatedParameterEnum.name);
                            if (usernameField.changed)
                                updatedParameterEnums.add(RubinoProfileObject.UpdatedParameterEnum.username);
                            if (bioField.changed)
                                updatedParameterEnums.add(RubinoProfileObject.UpdatedParameterEnum.bio);
                            if (emailField.changed)
                                updatedParameterEnums.add(RubinoProfileObject.UpdatedParameterEnum.email);
                            if (phoneField.changed)
                                updatedParameterEnums.add(RubinoProfileObject.UpdatedParameterEnum.phone);
                            if (websiteField.changed)
                                updatedParameterEnums.add(RubinoProfileObject.UpdatedParameterEnum.website);
                            if (avatarChanged)
                                updatedParameterEnums.add(RubinoProfileObject.UpdatedParameterEnum.avatar);
                            // The repository receives the server's profile and the set of changed
                            // fields together.
                            RubinoRepository.getInstance().updateProfile(profile, updatedParameterEnums);

                        }
                    }
                    // For the own profile the save continues with the messenger update, which goes
                    // back on success. Other profiles go back right away.
                    if (InstaEditProfileFragment.this.isOwnProfile) {
                        updateMessengerProfile(nameField.editText.getText().toString().trim(), lastNameField.editText.getText().toString().trim(), bioField.editText.getText().toString().trim());
                    } else {
                        if (ApplicationLoader.mainActivity != null)
                            ApplicationLoader.mainActivity.onBackPressed();
                    }
                }


                @Override
                public void onFailure(Call call, Throwable t) {

                    // A transport failure restores the check icon and shows the generic edit
                    // error.
                    loadingHolder.rootView.setVisibility(View.GONE);
                    doneButtonHolder.rootView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    ToastHelper.show(mContext, "خطا در ویرایش مشخصات");
                }
            });
        } else {
            // With nothing changed, the save button just leaves. The flag is cleared first, so the
            // back press that follows does not open the dialog.
            if (ApplicationLoader.mainActivity != null) {
                hasPendingChanges = false;
                ApplicationLoader.mainActivity.onBackPressed();
            }

        }
    }

    /**
     * An OR of the changed flag each row keeps, plus avatarChanged. Rows that are not on screen,
     * such as phone for the own profile, still count.
     */
    public boolean hasChanges() {
        return usernameField.changed || nameField.changed
                || lastNameField.changed || bioField.changed ||
                emailField.changed || websiteField.changed || phoneField.changed || avatarChanged;
    }


    /**
     * Two families of upload events arrive here: the insta profile-photo events and the messenger
     * profile-photo events. Start shows the spinner, update checks the drafts for errors through
     * showPendingPhoto, and finish hides the spinner.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.instaProfilePhotoUploadStarted) {
            avatarLayout.progressView.setVisibility(View.VISIBLE);
        } else if (id == NotificationCenter.instaProfilePhotoUploadUpdated) {
            showPendingPhoto();

        } else if (id == NotificationCenter.instaProfilePhotoUploadFinished) {
            // On the insta finish event, the spinner is hidden only for another profile's photo,
            // and only once a photo path has been recorded.
            if (sendingMediaInfo != null) {
                if (!isOwnProfile)
                    avatarLayout.progressView.setVisibility(View.INVISIBLE);

            }
        } else if (id == NotificationCenter.profilePhotoUploadStarted) {
            avatarLayout.progressView.setVisibility(View.VISIBLE);

        } else if (id == NotificationCenter.profilePhotoUploadUpdated) {
            showPendingPhoto();
        } else if (id == NotificationCenter.profilePhotoUploadFinished) {
            avatarLayout.progressView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Camera and gallery results are handed to the picker, which started those requests.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 4) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
    }


    /**
     * Intercepts back only while hasPendingChanges and hasChanges() are both true. It then shows
     * the save dialog and returns false; otherwise the base class decides.
     */
    @Override
    public boolean onBackPressed() {

        if (hasPendingChanges && hasChanges()) {
            UnsavedChangesDialog dialog = new UnsavedChangesDialog(mContext, "تغییرات ذخیره شود؟");
            dialog.confirmButton.setText("تایید");
            dialog.cancelButton.setText("خیر");
            dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm dismisses the dialog and runs the normal save, including its checks.
                    // If a check fails, the user stays on the screen.
                    dialog.dismiss();
                    saveProfile();
                }
            });
            dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining clears the flag before asking the activity to go back again, so
                    // the second pass through onBackPressed skips the dialog.
                    if (ApplicationLoader.mainActivity != null) {
                        hasPendingChanges = false;
                        ApplicationLoader.mainActivity.onBackPressed();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        } else
            return super.onBackPressed();
    }

    public void refreshOwnProfile() {

    }

    /**
     * Shows the chosen username and marks the row changed. For the own profile it also writes the
     * username into the profile, the stored messenger user and RubinoRepository at once, before
     * any save. The link row is rebuilt in both cases.
     */
    public void setUsername(String username) {
        usernameField.valueText.setText(username);
        usernameField.changed = true;
        // The link for the own profile is rebuilt from the stored user, which was updated just
        // above.
        if (isOwnProfile) {
            profile.username = username;
            UserObject2 userObject2 = AppPreferences.getInstance().getUser();
            userObject2.username = username;
            AppPreferences.getInstance().setUser(userObject2);

            Set<RubinoProfileObject.UpdatedParameterEnum> updatedParameters = new HashSet<>();
            updatedParameters.add(RubinoProfileObject.UpdatedParameterEnum.username);
            RubinoRepository.getInstance().updateProfile(profile, updatedParameters);

            linkField.valueText.setText("https://" + LocaleHelper.getString(R.string.appHostDomainPlain) + "/" + AppPreferences.getInstance().getUser().username);
        } else {
            linkField.valueText.setText("https://" + LocaleHelper.getString(R.string.appHostDomainPlain) + "/" + username);
        }
    }

    /**
     * Looks up the pending photo at profilePhotoIndex in both draft managers. Either one reporting
     * an error shows the retry and error views and hides the spinner.
     */
    void showPendingPhoto() {
        InstaDraftManager.SendingProfilePhoto sendingProfilePhoto = InstaDraftManager.getInstance().sendingProfilePhotos.get(profilePhotoIndex);
        if (sendingProfilePhoto != null && sendingProfilePhoto.hasError) {
            avatarLayout.retryView.setVisibility(View.VISIBLE);
            avatarLayout.errorView.setVisibility(View.VISIBLE);
            avatarLayout.progressView.setVisibility(View.INVISIBLE);
            avatarLayout.retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    avatarLayout.retryView.setVisibility(View.GONE);
                    avatarLayout.errorView.setVisibility(View.GONE);
                    avatarLayout.progressView.setVisibility(View.VISIBLE);

                }
            });
        }

        // Same check against the messenger draft manager. Its retry handler likewise only resets
        // the header's views.
        MessengerDraftManagerV2.SendingProfilePhoto profile_draft = MessengerDraftManagerV2.getInstance().sendingProfilePhotos.get(profilePhotoIndex);
        if (profile_draft != null && profile_draft.hasError) {
            avatarLayout.retryView.setVisibility(View.VISIBLE);
            avatarLayout.errorView.setVisibility(View.VISIBLE);
            avatarLayout.progressView.setVisibility(View.INVISIBLE);
            avatarLayout.retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    avatarLayout.retryView.setVisibility(View.GONE);
                    avatarLayout.errorView.setVisibility(View.GONE);
                    avatarLayout.progressView.setVisibility(View.VISIBLE);

                }
            });
        }
    }

    /**
     * Registers for all six upload events before the base class runs.
     */
    @Override
    public boolean onFragmentCreate() {
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.instaProfilePhotoUploadFinished);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.instaProfilePhotoUploadUpdated);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.instaProfilePhotoUploadStarted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profilePhotoUploadFinished);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profilePhotoUploadUpdated);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profilePhotoUploadStarted);
        return super.onFragmentCreate();
    }

    /**
     * Removes the same six registrations made in onFragmentCreate, so no events reach this
     * fragment after it is destroyed.
     */
    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.instaProfilePhotoUploadFinished);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.instaProfilePhotoUploadUpdated);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.instaProfilePhotoUploadStarted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profilePhotoUploadFinished);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profilePhotoUploadUpdated);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profilePhotoUploadStarted);
        super.onFragmentDestroy();
    }

    /**
     * For the own profile, opens SetUserNameFragment empty with type user. Otherwise it opens it
     * with the profile's current username.
     */
    View.OnClickListener usernameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BaseFragment fragment;
            if (isOwnProfile) {
                fragment = new SetUserNameFragment("");
                ((SetUserNameFragment) fragment).type = SetUserNameFragment.Type.user;
            } else
                fragment = new SetUserNameFragment(profile.username);

            presentFragment(fragment);
        }
    };

    /**
     * Opens the same address the link row displays, built from the host domain resource and the
     * matching username.
     */
    View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isOwnProfile)
                new LinkOpener().openLink("https://" + LocaleHelper.getString(R.string.appHostDomainPlain) + "/" + AppPreferences.getInstance().getUser().username);
            else
                new LinkOpener().openLink("https://" + LocaleHelper.getString(R.string.appHostDomainPlain) + "/" + profile.username);
        }
    };


}

/*
 * Screen for choosing a username. The field text is checked locally against a pattern of lowercase
 * letters, digits and underscore, 5 to 30 characters long. After the user stops typing for 900 ms,
 * a server availability check runs through MessangerApi. Each edit cancels the request in flight
 * and the pending timer and clears usernameAvailable, so that flag and lastCheckedUsername
 * describe only the text as it stood at the last check. The submit button acts on that shared
 * state: an invalid name shows the rule toast, an available name is handed on or submitted, and
 * anything else forces an immediate check. For the rubinoPage type the confirmed name goes to the
 * fragment beneath this one on the stack, and for the user type it is sent through updateUsername.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.TextProgressRowView;
import ir.velsavan.iptv.apiMessanger.MessangerApi;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.CheckUsernameInput;
import ir.velsavan.iptv.model.CheckUsernameOutput;
import ir.velsavan.iptv.model.EditTextItem;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SetChannelUserNameInput;
import ir.velsavan.iptv.model.TextViewItem;
import ir.velsavan.iptv.model.UpdateUsernameInput;
import ir.velsavan.iptv.model.UpdateUsernameOutput;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.presenters.ButtonPresenter;
import ir.velsavan.iptv.presenters.EditTextPresenter2;
import ir.velsavan.iptv.presenters.TextViewPresenter;

import java.util.regex.Pattern;

import retrofit2.Call;

public class SetUserNameFragment extends PresenterFragment
{
    /**
     * Matches only lowercase ASCII letters, digits and underscore, 5 to 30 of them; for example
     * "page_01" (7 characters) matches, while "abcd" (4) and "my-page" (hyphen) do not.
     */
    private static final Pattern USERNAME_PATTERN = Pattern.compile("^[a-z0-9_]{5,30}$");
    EditTextPresenter2.EditTextViewHolder usernameEditHolder;
    private TextViewPresenter.TextViewHolder titleHolder;
    /**
     * Row under the field showing the check result and a small progress container; it is created
     * in setupViews, so the text watcher and the check callbacks all assume setupViews has already
     * run.
     */
    private TextProgressRowView statusHolder;
    /**
     * The availability request in flight, or null when there is none; checkUsername uses it to
     * skip a repeat of the same name and to cancel a superseded request, and each check callback
     * resets it to null.
     */
    private Call<MessangerOutput<CheckUsernameOutput>> checkCall;
    private ButtonPresenter.ButtonHolder buttonHolder;
    /**
     * Shown both as the fixed rule text at the bottom of the screen and as the toast when a
     * clicked name fails isValidUsername.
     */
    String invalidUsernameMessage =
            "برای تنظیم نام کاربری می توانید از 0-9 و a-z و ـ استفاده کنید. تعداد حروف نام کاربری باید بین ۵ تا ۳۰ باشد";
    /**
     * Trimmed field text at the time of the latest check request; this value, not the live field
     * text, is what gets handed back or submitted.
     */
    String lastCheckedUsername = "";
    /**
     * True only after a check response reported the name free and before the next edit; the button
     * and both submit methods rely on it.
     */
    boolean usernameAvailable = false;
    /**
     * Which kind of name is being set; it picks the prefilled text, the check endpoint and what
     * the button does. Nothing in this class reassigns the type field after its initializer.
     */
    enum Type
    {
        user, channel, rubinoPage
    }
    public String rubinoPageName = "";

    /**
     * Lowercases before matching, so "My_Page" passes as "my_page"; the caller keeps its own
     * string with the original case, and that is what checkUsername stores.
     */
    private boolean isValidUsername(String username)
    {
        String lowered = username.toLowerCase();
        return USERNAME_PATTERN.matcher(lowered).matches();
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment, and checkUsernameRunnable runs there.
     */
    private Handler handler = new Handler();
    /**
     * Debounced check posted by scheduleUsernameCheck; it passes submit=false, so a check started
     * by typing never submits on its own.
     */
    Runnable checkUsernameRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            checkUsername(false);
        }
    };

    Type type = Type.rubinoPage;

    /**
     * Runs the base setup, then picks the prefill text: the stored user's username for the user
     * type, or the constructor's page name for rubinoPage. Otherwise, or when no stored username
     * exists, it prefills an empty string.
     */
    @Override
    protected void init()
    {
        super.init();
        fragmentView.setBackgroundColor(mContext.getResources().getColor(R.color.backgroundColorGrey));
        // The page-wide progress bar stays hidden until a submission starts in updateUserUsername
        // or submitChannelUsername.
        progressBar.setVisibility(View.INVISIBLE);

        actionBarHelper.setTitle((Activity) mContext, "تنظیم نام کاربری");
        String rrr = "";
        if (type == Type.user)
        {
            UserObject2 userObject2 = AppPreferences.getInstance().getUser();
            if (userObject2 != null && userObject2.username != null)
            {
                rrr = userObject2.username;
            }
        }
        else if (type == Type.channel)
        {
        }
        else if (type == Type.rubinoPage)
        {
            rrr = rubinoPageName;
        }
        setupViews(rrr);
    }

    /**
     * Stores the page name that init places in the field when the type is rubinoPage.
     */
    public SetUserNameFragment(String rubinoPageName)
    {
        this.rubinoPageName = rubinoPageName;
    }

    /** The screen under this one, which opened it and takes the chosen name; null once this one left. */
    private BaseFragment callerFragment()
    {
        int index = ApplicationLoader.mainActivity.fragmentsStack.indexOf(this);
        return index > 0 ? ApplicationLoader.mainActivity.fragmentsStack.get(index - 1) : null;
    }

    /**
     * Removes only the queued timer; the caller cancels any request already sent in checkCall
     * separately.
     */
    public void cancelPendingCheck()
    {
        handler.removeCallbacks(checkUsernameRunnable);
    }

    /**
     * Builds the body in order: a blank spacer row, the username field, the status row, the submit
     * button and the rule text. The button's behaviour is fixed here by the current type.
     */
    void setupViews(String username)
    {
        BaseItemPresenter<TextViewItem, TextViewPresenter.TextViewHolder> textViewPresenter = new TextViewPresenter(mContext);
        titleHolder = textViewPresenter.createHolder(new TextViewItem(invalidUsernameMessage));

        EditTextPresenter2 editTextPresenter = new EditTextPresenter2(mContext);
        usernameEditHolder = editTextPresenter.createHolder(new EditTextItem(username, "نام کاربری"));
        usernameEditHolder.editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Any edit invalidates the previous result: the status clears, availability drops
                // to false, and the in-flight request is cancelled so its late response is skipped
                // by the isCanceled test.
                statusHolder.textView.setText("");
                usernameAvailable = false;
                if (checkCall != null)
                {
                    checkCall.cancel();
                    checkCall = null;
                }
                // Removing before posting restarts the 900 ms wait, so typing "page_1" quickly
                // leads to one check 900 ms after the last key, not six.
                cancelPendingCheck();
                scheduleUsernameCheck();
            }
        });
        usernameEditHolder.editText.setLines(1);

        // The status row starts with its progress hidden and empty text, and gets content only
        // once a check is sent.
        statusHolder = new TextProgressRowView();
        statusHolder.inflateTextWithProgress((Activity) mContext);
        statusHolder.progressBarContainer.setVisibility(View.INVISIBLE);
        statusHolder.textView.setVisibility(View.VISIBLE);
        statusHolder.textView.setText("");

        TextViewPresenter.TextViewHolder textViewHolder = textViewPresenter.createHolder(new TextViewItem("  "));
        bodyLayout.addView(textViewHolder.itemView);
        bodyLayout.addView(usernameEditHolder.itemView);
        bodyLayout.addView(statusHolder.rootView);
        ButtonPresenter buttonPresenter = new ButtonPresenter(mContext);
        if(type == Type.rubinoPage)
        {
            ButtonItem buttonItem = new ButtonItem("ثبت", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Spaces anywhere are removed here, while checkUsername only trims the ends,
                    // so a name with an inner space passes this test but the check it forces
                    // returns at its own validation.
                    String username = usernameEditHolder.editText.getText().toString().replace(" ", "").trim();
                    username = NumberFormatHelper.toEnglishNumber(username);

                    if (!isValidUsername(username))
                    {
                        ToastHelper.show(mContext, invalidUsernameMessage);
                    }
                    else if (usernameAvailable)
                    {
                        // Hands back lastCheckedUsername rather than the field text; since every
                        // edit resets usernameAvailable, reaching this branch means the field has
                        // not changed since that check.
                        if (ApplicationLoader.mainActivity != null)
                        {
                            // Once the username is handed back, onBackPressed closes this screen,
                            // so the second instanceof test then finds no caller.
                            if (callerFragment() instanceof ChannelUsernameReceiver)
                            {
                               ((ChannelUsernameReceiver) callerFragment()).setChannelUsername(lastCheckedUsername);
                               ApplicationLoader.mainActivity.onBackPressed();
                            }

                            if (callerFragment() instanceof InstaEditProfileFragment) {
                                ((InstaEditProfileFragment) callerFragment()).setUsername(lastCheckedUsername);
                                ApplicationLoader.mainActivity.onBackPressed();
                            }
                        }
                    }
                    else
                    {
                        // Not yet confirmed, so the queued timer is dropped and a check runs at
                        // once. The rubinoPage branch of checkUsername never reads the submit
                        // flag, so a second click is needed once the name is reported free.
                        cancelPendingCheck();
                        checkUsername(true);
                    }
                }
            });
            buttonHolder = buttonPresenter.createHolder(buttonItem);
        }
        else
        {
            // For the user and channel types, a confirmed name goes to the matching submit method
            // instead of back to the caller fragment.
            ButtonItem buttonItem = new ButtonItem("ثبت", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String username = usernameEditHolder.editText.getText().toString().replace(" ", "").trim();
                    username = NumberFormatHelper.toEnglishNumber(username);

                    if (!isValidUsername(username))
                    {
                        ToastHelper.show(mContext, invalidUsernameMessage);
                    }
                    else if (usernameAvailable)
                    {
                        if (type == Type.user)
                        {
                            updateUserUsername();
                        }
                        else if (type == Type.channel)
                        {
                            submitChannelUsername();
                        }
                    }
                    else
                    {
                        // Forced check with submit=true; in the checkChannelUsername branch a free
                        // name is then submitted without another click.
                        cancelPendingCheck();
                        checkUsername(true);
                    }
                }
            });
            buttonHolder = buttonPresenter.createHolder(buttonItem);
        }

        bodyLayout.addView(buttonHolder.itemView);
        bodyLayout.addView(titleHolder.itemView);
    }

    /**
     * Sends one availability request for the trimmed field text and shows the result in the status
     * row. The rubinoPage type uses checkRubinoPageUsername, and every other type uses
     * checkChannelUsername, whose success path also submits when submit is true.
     */
    void checkUsername(boolean submit)
    {
        String username = usernameEditHolder.editText.getText().toString().trim();
        username = NumberFormatHelper.toEnglishNumber(username);

        // Invalid text sends no request and leaves the status row as the text watcher left it; for
        // example, "abc" typed so far stays blank.
        if (!isValidUsername(username))
        {
            return;
        }

        // Skips a duplicate only while a request for the same name is still in flight; once that
        // request has finished, the same name can be checked again.
        if (lastCheckedUsername.equals(username) && checkCall != null)
        {
            return;
        }

        if (checkCall != null)
        {
            checkCall.cancel();
        }

        CheckUsernameInput checkUsernameInput = new CheckUsernameInput();
        checkUsernameInput.username = username;
        statusHolder.progressBarContainer.setVisibility(View.VISIBLE);
        statusHolder.textView.setText("در حال بررسی این نام کاربری");
        statusHolder.textView.setTextColor(getParentActivity().getResources().getColor(R.color.grey_700));
        // Recorded before the response arrives, so this can name a request that is pending or that
        // failed; usernameAvailable stays false until a success.
        lastCheckedUsername = username;
        usernameAvailable = false;

        if (type == Type.rubinoPage)
        {
            checkCall = MessangerApi.getInstance().checkRubinoPageUsername(checkUsernameInput, new MessangerApi.MessangerCallback()
            {
                @Override
                public void onError(MessangerOutput input)
                {
                    // Errors and failures only clear checkCall, leaving usernameAvailable false,
                    // so the next click forces a fresh check.
                    checkCall = null;

                }

                @Override
                public void onResponse(Call call, Object response)
                {
                    CheckUsernameOutput checkUsernameOutput = (CheckUsernameOutput) response;
                    // A request cancelled by an edit or by a newer check leaves the status row
                    // untouched.
                    if (!call.isCanceled())
                    {
                        if (checkUsernameOutput.exist)
                        {
                            statusHolder.progressBarContainer.setVisibility(View.INVISIBLE);
                            statusHolder.textView.setText("این نام کاربری توسط فرد دیگری گرفته شده است");
                            if (type == Type.channel)
                            {
                                statusHolder.textView.append("\n");
                                statusHolder.textView.append("چنانچه شناسه درخواستی فوق در سایر پیام رسانها به نام شما ثبت شده است جهت پیگیری درخواست خود را به شناسه @username ارسال کنید");
                            }
                            statusHolder.textView.setTextColor(getParentActivity().getResources().getColor(R.color.red_700));
                        }
                        else
                        {
                            statusHolder.progressBarContainer.setVisibility(View.INVISIBLE);
                            statusHolder.textView.setText("این نام کاربری قابل استفاده است.");
                            statusHolder.textView.setTextColor(getParentActivity().getResources().getColor(R.color.green_700));
                            usernameAvailable = true;
                        }

                    }
                    checkCall = null;
                }

                @Override
                public void onFailure(Call call, Throwable t)
                {
                    checkCall = null;
                }
            });
        }
        else
        {
            // Both the user and channel types are checked through this endpoint.
            checkCall = MessangerApi.getInstance().checkChannelUsername(checkUsernameInput, new MessangerApi.MessangerCallback()
            {
                @Override
                public void onError(MessangerOutput input)
                {
                    checkCall = null;

                }

                @Override
                public void onResponse(Call call, Object response)
                {
                    CheckUsernameOutput checkUsernameOutput = (CheckUsernameOutput) response;
                    if (!call.isCanceled())
                    {
                        if (checkUsernameOutput.exist)
                        {
                            statusHolder.progressBarContainer.setVisibility(View.INVISIBLE);
                            statusHolder.textView.setText("این نام کاربری توسط فرد دیگری گرفته شده است");
                            // Only the channel type gets the extra line appended after the taken
                            // message.
                            if (type == Type.channel)
                            {
                                statusHolder.textView.append("\n");
                                statusHolder.textView.append("چنانچه شناسه درخواستی فوق در سایر پیام رسانها به نام شما ثبت شده است جهت پیگیری درخواست خود را به شناسه @username ارسال کنید");
                            }
                            statusHolder.textView.setTextColor(getParentActivity().getResources().getColor(R.color.red_700));
                        }
                        else
                        {
                            statusHolder.progressBarContainer.setVisibility(View.INVISIBLE);
                            statusHolder.textView.setText("این نام کاربری قابل استفاده است.");
                            statusHolder.textView.setTextColor(getParentActivity().getResources().getColor(R.color.green_700));
                            usernameAvailable = true;
                            // Submission happens only for a click-forced check; the submit methods
                            // recheck lastCheckedUsername and usernameAvailable, both set before
                            // this point.
                            if (submit)
                            {
                                if (type == Type.user)
                                {
                                    updateUserUsername();
                                }
                                else
                                {
                                    submitChannelUsername();
                                }
                            }
                        }

                    }
                    checkCall = null;
                }

                @Override
                public void onFailure(Call call, Throwable t)
                {
                    checkCall = null;
                }
            });
        }
    }

    /**
     * Refuses unless a check succeeded for the current text; then it disables the button and shows
     * the page progress bar.
     */
    void submitChannelUsername()
    {
        if (lastCheckedUsername.length() == 0 || !usernameAvailable)
        {
            return;
        }
        buttonHolder.button.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        // The input is prepared but no request is sent for channels.
        SetChannelUserNameInput setChannelUserNameInput = new SetChannelUserNameInput();
        setChannelUserNameInput.username = lastCheckedUsername;
    }

    /**
     * Sends the confirmed name to updateUsername with the button disabled and progress shown, so
     * extra clicks cannot start a second request meanwhile. Every callback turns the button back
     * on.
     */
    void updateUserUsername()
    {
        if (lastCheckedUsername.length() == 0 || !usernameAvailable)
        {
            return;
        }
        buttonHolder.button.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        // Declared final so the anonymous callback can read the submitted name when passing it
        // back.
        final UpdateUsernameInput updateUsernameInput = new UpdateUsernameInput();
        updateUsernameInput.username = lastCheckedUsername;
        MessangerApi.getInstance().updateUsername(updateUsernameInput, new MessangerApi.MessangerCallback()
        {
            @Override
            public void onFailure(Call call, Throwable t)
            {
                buttonHolder.button.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onResponse(Call call, Object response)
            {
                // Restores the button and progress first, then branches on exist: when true it
                // stores the returned user and closes the screen, otherwise it reports the name as
                // taken.
                progressBar.setVisibility(View.INVISIBLE);
                buttonHolder.button.setEnabled(true);
                UpdateUsernameOutput updateUsernameOutput = (UpdateUsernameOutput) response;
                if (updateUsernameOutput.exist)
                {
                    AppPreferences.getInstance().setUser(updateUsernameOutput.user);
                    ToastHelper.show(mContext, "نام کاربری شما ثبت شد");
                    // callerFragment is read before onBackPressed, while this fragment is still on
                    // the stack and the one below it can still be found.
                    if (ApplicationLoader.mainActivity != null)
                    {
                        if (callerFragment() instanceof InstaEditProfileFragment)
                        {
                            ((InstaEditProfileFragment) callerFragment()).setUsername(updateUsernameInput.username);
                        }
                    }
                    ((Activity) mContext).onBackPressed();

                }
                else
                {
                    ToastHelper.show(mContext, "نام کاربری توسط فرد دیگری استفاده شده است");

                }
            }

            // Clearing lastCheckedUsername makes both submit methods refuse until the rescheduled
            // check, 900 ms later, succeeds again.
            @Override
            public void onError(MessangerOutput input)
            {
                buttonHolder.button.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                lastCheckedUsername = "";
                usernameAvailable = false;
                scheduleUsernameCheck();
            }
        });
    }

    /**
     * Posts the debounced check; callers that need to restart the wait call cancelPendingCheck
     * first, as the text watcher does.
     */
    public void scheduleUsernameCheck()
    {
        handler.postDelayed(checkUsernameRunnable, 900);
    }

    /**
     * Supplies the layout resource id for this screen; setupViews adds its rows to bodyLayout.
     */
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }
}

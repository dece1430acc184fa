/*
 * A report screen: the user types a description and taps the done item, which sends a report about
 * a live stream, a chat object or one of its messages, and then closes the screen. The constructor
 * fixes the target, and sendReport chooses the report kind from the ids that are present: liveId
 * takes precedence over targetItem, and a messageId narrows an object report to a message.
 * createView builds the action bar and the single text field, and the keyboard opens once the
 * opening transition has ended.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.text.InputType;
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

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.EditTextBoldCursor;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.InputFilterHelper;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.ReportObjectInput;
import ir.ralbefen.messenger.manager.ChatManager;

public class ReportActivity extends BaseFragment {

    private EditTextBoldCursor descriptionInput;

    private View doneButton;

    ChatManager.ChatResult targetItem;

    /**
     * Copied unchanged into report_type of the request.
     */
    private int reportType;
    private final String liveId;
    private final String messageId;

    public ReportActivity(ChatManager.ChatResult targetItem, String messageId, String liveId, int reportType) {
        fragmentType = FragmentType.Messenger;
        fragmentName = "ReportOtherActivity";
        this.targetItem = targetItem;
        this.reportType = reportType;
        this.liveId = liveId;
        this.messageId = messageId;
    }

    /**
     * Example: liveId null, targetItem set and messageId present gives a Message report carrying
     * both object_guid and message_id. When both liveId and targetItem are null, nothing is sent.
     */
    private void sendReport() {
        if (targetItem == null && liveId == null)
            return;
        ReportObjectInput reportObjectInput = new ReportObjectInput();
        if (liveId != null) {
            reportObjectInput.live_id = liveId;
            reportObjectInput.report_type_object = ReportObjectInput.ReportType.Live;
        } else if (targetItem!= null) {
            reportObjectInput.object_guid = targetItem.objectGuid;
            reportObjectInput.report_type_object = ReportObjectInput.ReportType.Object;
            if (messageId != null) {
                reportObjectInput.message_id = messageId;
                reportObjectInput.report_type_object = ReportObjectInput.ReportType.Message;
            }
        }

        reportObjectInput.report_type = reportType;
        // The description is never empty here, because onItemClick returns early on an empty field
        // before calling this method.
        reportObjectInput.report_description = descriptionInput.getText().toString();

        // The screen closes right after this, so the request is not tied to it (its disposal would
        // cancel it); the callbacks ignore the result and any error.
        MessengerApi.getInstance().reportObject(reportObjectInput)
                .subscribeWith(new DisposableObserver<MessangerOutput>() {
                    @Override
                    public void onNext(MessangerOutput output) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public View createView(Context context) {

        actionBar.setBackButtonImage(R.drawable.arrow_back_grey);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle("گزارش");
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button; 1 is the done item created below.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    // An empty description ignores the tap and leaves the screen open.
                    if (descriptionInput.getText().length() == 0)
                        return;
                    sendReport();
                    // The screen closes straight away, without waiting for the server's answer.
                    finishFragment();
                }
            }
        });

        // The item is given id 1, which matches the branch above, and it is kept so that the
        // keyboard's Done action can click it.
        doneButton = actionBar.createMenu().addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));


        LinearLayout linearLayout = new LinearLayout(context);
        fragmentView = linearLayout;
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) fragmentView).setOrientation(LinearLayout.VERTICAL);
        // Returning true consumes every touch on the background, so touches do not pass through to
        // views underneath.
        fragmentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        descriptionInput = new EditTextBoldCursor(context);
        descriptionInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        descriptionInput.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
        descriptionInput.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        descriptionInput.setBackgroundDrawable(Theme.createEditTextDrawable(context, false));
        descriptionInput.setMaxLines(3);
        descriptionInput.setFilters(InputFilterHelper.createFilters(500, 15, descriptionInput));
        descriptionInput.setPadding(0, 0, 0, 0);
        descriptionInput.setGravity(LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT);

        descriptionInput.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Together with the editor listener below, this makes the keyboard's Done key trigger the
        // same path as the action bar item, including the empty-text check.
        descriptionInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        descriptionInput.setGravity(LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT);

        descriptionInput.setCursorColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        descriptionInput.setCursorSize(AndroidUtilities.dp(20));
        descriptionInput.setCursorWidth(1.5f);

        descriptionInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done action is handled; returning false for any other action leaves the
                // default keyboard behavior in place.
                if (i == EditorInfo.IME_ACTION_DONE && doneButton != null) {
                    doneButton.performClick();
                    return true;
                }
                return false;
            }
        });

        linearLayout.addView(descriptionInput, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 36, 24, 24, 24, 0));
        descriptionInput.setHint("توضیح");
        // Places the cursor at the end of any existing text.
        descriptionInput.setSelection(descriptionInput.length());

        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        // Runs only when the screen opens, not when it closes. The 100ms delay lets focus and the
        // keyboard request happen after the transition, and the null check covers the case where
        // the view was never built.
        if (isOpen) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (descriptionInput != null) {
                        descriptionInput.requestFocus();
                        AndroidUtilities.showKeyboard(descriptionInput);
                    }
                }
            }, 100);
        }
    }
}

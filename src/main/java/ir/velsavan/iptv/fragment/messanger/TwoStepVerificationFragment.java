/*
 * A screen for the account's two-step password, built entirely in code inside a scroll view.
 * createView fetches the current status. Every answer to the status, setup and change calls goes
 * through request into showStatus, which rebuilds the page for the case with a password or the
 * case without one. Turning the password off answers with no status, so on success it fetches the
 * status again through request. All subscriptions are kept in compositeDisposable.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.ChangePasswordInput;
import ir.velsavan.iptv.model.messenger.SetupTwoStepVerificationInput;
import ir.velsavan.iptv.model.messenger.TurnOffTwoStepInput;
import ir.velsavan.iptv.model.messenger.TwoPasscodeStatusOutput;

/**
 * The account's two-step password: without one, the user may set it with a hint; with one, the
 * user may change it or turn it off, each with the current password.
 */
public class TwoStepVerificationFragment extends BaseFragment {
    /**
     * This holds the page's rows; showStatus empties and refills it on each answer.
     */
    private LinearLayout content;

    /**
     * type 0 opens the password settings, the one page this screen has.
     */
    public TwoStepVerificationFragment(int type) {
        fragmentType = FragmentType.Messenger;
        fragmentName = "TwoStepVerificationActivity";
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setTitle("تایید دو مرحله ای");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // id -1 is treated as the back button and closes the screen.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The content matches the width and wraps its height, so the scroll view can scroll it.
        scrollView.addView(content, LayoutHelper.createFrame(-1, -2));
        fragmentView = scrollView;
        // The page stays empty until this first answer arrives.
        request(MessengerApi.getInstance().getTwoPasscodeStatus());
        return fragmentView;
    }

    /**
     * Sends the request; its answer is the new state to show. A refused one (a wrong current
     * password) leaves the page as it is.
     */
    private void request(Observable<MessangerOutput<TwoPasscodeStatusOutput>> call) {
        compositeDisposable.add(call.subscribeWith(new DisposableObserver<MessangerOutput<TwoPasscodeStatusOutput>>() {
            @Override
            public void onNext(MessangerOutput<TwoPasscodeStatusOutput> output) {
                // Each successful answer replaces the whole page. After a successful set or
                // change, the new state shows at once, and the fields are rebuilt empty.
                showStatus(output.data);
            }

            @Override
            public void onError(Throwable e) {
                ToastHelper.show(getParentActivity(), "گذرواژه اشتباه است");
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    private void showStatus(TwoPasscodeStatusOutput status) {
        Context context = content.getContext();
        // The old fields go with their buttons, so no earlier click action can read them again.
        content.removeAllViews();
        if (!status.has_password) {
            addText(context, "تایید دو مرحله ای خاموش است. با تعیین گذرواژه، ورود به حساب در دستگاه تازه این گذرواژه را هم می خواهد.");
            EditText password = addField(context, "گذرواژه", true);
            EditText hint = addField(context, "راهنمای گذرواژه", false);
            addButton(context, "فعال سازی", () -> {
                // Only the new password is required; an empty hint is sent as an empty string.
                if (password.length() == 0) {
                    ToastHelper.show(getParentActivity(), "گذرواژه را وارد کنید");
                    return;
                }
                request(MessengerApi.getInstance().setupTwoStepVerification(new SetupTwoStepVerificationInput(password.getText().toString(), hint.getText().toString())));
            });
        } else {
            // The hint is added only when it is neither null nor empty.
            addText(context, "تایید دو مرحله ای روشن است." + (status.hint != null && !status.hint.isEmpty() ? " راهنما: " + status.hint : ""));
            // One current-password field serves both the change button and the turn-off button.
            EditText current = addField(context, "گذرواژه فعلی", true);
            EditText password = addField(context, "گذرواژه تازه", true);
            EditText hint = addField(context, "راهنمای گذرواژه تازه", false);
            addButton(context, "تغییر گذرواژه", () -> {
                if (password.length() == 0) {
                    ToastHelper.show(getParentActivity(), "گذرواژه را وارد کنید");
                    return;
                }
                request(MessengerApi.getInstance().changePassword(new ChangePasswordInput(current.getText().toString(), password.getText().toString(), hint.getText().toString())));
            });
            // Turning off needs its own observer because its answer carries no status. On success
            // it asks for the status again, and that answer rebuilds the page through request.
            addButton(context, "خاموش کردن", () -> compositeDisposable.add(MessengerApi.getInstance().turnOffTwoStep(new TurnOffTwoStepInput(current.getText().toString())).subscribeWith(new DisposableObserver<MessangerOutput<Object>>() {
                @Override
                public void onNext(MessangerOutput<Object> output) {
                    request(MessengerApi.getInstance().getTwoPasscodeStatus());
                }

                @Override
                public void onError(Throwable e) {
                    ToastHelper.show(getParentActivity(), "گذرواژه اشتباه است");
                }

                @Override
                public void onComplete() {
                }
            })));
        }
    }

    private void addText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        // Text rows get 24dp side margins and a 24dp gap above.
        content.addView(textView, LayoutHelper.createLinear(-1, -2, 24, 24, 24, 0));
    }

    private EditText addField(Context context, String hint, boolean secret) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setSingleLine(true);
        if (secret) {
            // The password variation masks typed characters; fields built with secret false stay
            // plain text.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Fields and buttons share a 16dp gap above and the same 24dp sides as the text.
        content.addView(editText, LayoutHelper.createLinear(-1, -2, 24, 16, 24, 0));
        return editText;
    }

    private void addButton(Context context, String text, Runnable action) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        content.addView(button, LayoutHelper.createLinear(-1, -2, 24, 16, 24, 0));
    }
}

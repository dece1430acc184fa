/*
 * Builds the passcode screen in one of two modes, chosen by type. With type 2 it shows one field
 * and checks the entry with SharedConfig.checkPasscode. A match replaces this screen with a type 0
 * instance; a miss shows a toast. Any other type shows a new-passcode field, a repeat field and a
 * save button that stores the value through SharedConfig.setPasscode, plus an off button when
 * SharedConfig.passcodeHash is not empty. The helpers append each text, field and button to one
 * vertical list inside a scroll view, so the order of the calls sets the order on screen.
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

import ir.jallavan.messenger.SharedConfig;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.FragmentType;

/**
 * This device's passcode. Type 2 asks for the passcode set before and, when it is right, leads
 * on to the settings (type 0): set a new passcode, entered twice, or turn the passcode off.
 */
public class PasscodeFragment extends BaseFragment {
    /**
     * Only 2 is tested; every other value, 0 included, gets the set-or-turn-off layout.
     */
    private final int type;

    public PasscodeFragment(int type) {
        this.type = type;
        fragmentType = FragmentType.Messenger;
        fragmentName = "PasscodeActivity";
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setTitle("گذرواژه");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled, and it closes the screen.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content, LayoutHelper.createFrame(-1, -2));
        fragmentView = scrollView;

        if (type == 2) {
            addText(content, "گذرواژه فعلی را وارد کنید");
            EditText passcode = addField(content, "گذرواژه فعلی");
            addButton(content, "ادامه", () -> {
                // The field is read when the button is tapped, not when it is built, so the check
                // sees what the user typed last.
                if (SharedConfig.checkPasscode(passcode.getText().toString())) {
                    presentFragment(new PasscodeFragment(0), true);
                } else {
                    ToastHelper.show(getParentActivity(), "گذرواژه اشتباه است");
                }
            });
        } else {
            // The intro line depends on whether a passcode hash is stored at the moment the view
            // is built.
            addText(content, SharedConfig.passcodeHash.isEmpty() ? "با گذرواژه، برنامه روی این دستگاه قفل می شود" : "گذرواژه روشن است");
            EditText passcode = addField(content, "گذرواژه تازه");
            EditText repeat = addField(content, "تکرار گذرواژه تازه");
            addButton(content, "ذخیره گذرواژه", () -> {
                String value = passcode.getText().toString();
                // The length check runs before the match check, so "12" typed twice gets the
                // length toast, not the mismatch one; "1234" in both fields passes both checks and
                // is saved.
                if (value.length() < 4) {
                    ToastHelper.show(getParentActivity(), "گذرواژه دست کم ۴ رقم است");
                } else if (!value.equals(repeat.getText().toString())) {
                    ToastHelper.show(getParentActivity(), "دو گذرواژه یکی نیستند");
                } else {
                    SharedConfig.setPasscode(value);
                    finishFragment();
                }
            });
            // The off button exists only when a hash was already stored as the view was built; it
            // passes null to setPasscode where save passes the new value.
            if (!SharedConfig.passcodeHash.isEmpty()) {
                addButton(content, "خاموش کردن گذرواژه", () -> {
                    SharedConfig.setPasscode(null);
                    finishFragment();
                });
            }
        }
        return fragmentView;
    }

    private void addText(LinearLayout content, String text) {
        TextView textView = new TextView(content.getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        content.addView(textView, LayoutHelper.createLinear(-1, -2, 24, 24, 24, 0));
    }

    private EditText addField(LinearLayout content, String hint) {
        EditText editText = new EditText(content.getContext());
        editText.setHint(hint);
        editText.setSingleLine(true);
        // The number class with the password variation gives a numeric keyboard and masked digits,
        // which keeps the passcode to digits.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // -1 and -2 are the Android values for match-parent width and wrap-content height; the
        // margins are 24 left and right and 16 above.
        content.addView(editText, LayoutHelper.createLinear(-1, -2, 24, 16, 24, 0));
        return editText;
    }

    private void addButton(LinearLayout content, String text, Runnable action) {
        Button button = new Button(content.getContext());
        button.setText(text);
        // The tapped view is dropped; each button runs only its own action.
        button.setOnClickListener(v -> action.run());
        content.addView(button, LayoutHelper.createLinear(-1, -2, 24, 16, 24, 0));
    }
}

/*
 * Runs the barcode flow on MainActivity's fragment stack. The launcher opens BarcodeFragment, and
 * typeCode switches it to manual entry, types a code and confirms. A known code asks for an
 * amount, and the answer is stored on the stub under that code while the scanner stays on top. An
 * unknown code shows a toast, and a group link code opens that group's chat.
 */
package ir.velsavan.iptv.barcode;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static ir.velsavan.iptv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ir.jallavan.rghapp.ChatFragment;
import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.fragment.CodeEntryFragment;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {
    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    /**
     * Must be called while the scanner fragment is on top. It asserts that the enter-code tap
     * replaced it with CodeEntryFragment before typing and confirming.
     */
    private static void typeCode(String code) {
        ApplicationLoader.mainActivity.getLastFragment().fragmentView.findViewById(R.id.textViewEnterCode).performClick();
        assertTrue(ApplicationLoader.mainActivity.getLastFragment() instanceof CodeEntryFragment);
        ((EditText) ApplicationLoader.mainActivity.getLastFragment().fragmentView.findViewById(R.id.editTextCode)).setText(code);
        ApplicationLoader.mainActivity.getLastFragment().fragmentView.findViewById(R.id.textViewConfirm).performClick();
    }

    @Test
    public void aTypedCodeAsksItsQuestionThenPaysNothingAndAnUnknownCodeIsRefused() {
        StubServer server = AppTestSupport.server();
        String phone = phone();
        AppTestSupport.signIn(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Every scanned or typed code goes to sendBarcode with type QR and the extra arguments
        // left null.
        BarcodeLauncher.start(code -> new BarcodeLauncher().sendBarcode("QR", code, null, null, null, "پرداخت"), "QR", null);
        assertTrue(ApplicationLoader.mainActivity.getLastFragment() instanceof BarcodeFragment);

        typeCode("6037990000000017");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("مبلغ را به ریال بنویسید", shadowOf(question).getTitle().toString());
        // The question's custom view is the EditText itself, prefilled with 10000.
        EditText amount = (EditText) shadowOf(question).getView();
        assertEquals("10000", amount.getText().toString());
        // Replaced by 25000 so the stored answer shows the typed amount, not the default.
        amount.setText("25000");
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the catalogue's code is everyone's: this user's answer is among its answers
        waitFor(() -> server.messenger.barcodes.answersTo("6037990000000017").contains(phone + ": 25000"));
        // the payment's gateway took no money: the scanner stays, nothing is opened
        assertTrue(ApplicationLoader.mainActivity.getLastFragment() instanceof BarcodeFragment);

        // An unknown code must be refused with a toast.
        typeCode("0000");
        waitFor(() -> "درخواست نامعتبر".equals(ShadowToast.getTextOfLatestToast()));

        // a code that links to a group opens its chat (the link opens 200 ms after the answer)
        server.messenger.groups.addGroup(phone, "Shop", "g0barcode5");
        typeCode("GROUP-LINK-5");
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ApplicationLoader.mainActivity.getLastFragment() instanceof ChatFragment;
        });
        assertEquals("g0barcode5", ((ChatFragment) ApplicationLoader.mainActivity.getLastFragment()).currentChatGuid);
        // Closes the chat so it is not left on the fragment stack.
        ApplicationLoader.mainActivity.getLastFragment().finishFragment();
    }
}

/*
 * Shows a text-box form as an AlertDialog over the main activity and reports what the user did to
 * a MiniFunctionListener. Only Textbox forms are handled; any other type, or no main activity,
 * returns without showing anything or calling the listener. The box's default text, hint and
 * keypad come from data.button_textbox. The positive button passes the typed text, the negative
 * button calls onCancel, and every close of the dialog then also calls onDismiss. objectGuid,
 * appId and messageId are not read here.
 */
package ir.velsavan.iptv.useractions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import java.util.ArrayList;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.AuxDataObject;
import ir.velsavan.iptv.model.MiniFunctionModels;
import ir.velsavan.iptv.model.MiniFunctionObject;

/**
 * Shows the small form a bot or service asks for (a text box titled by the form) over the main
 * activity and tells the listener what the user did.
 */
public class MiniFunctionDialog {

    public interface MiniFunctionListener {
        void onDismiss();

        void onPaymentStatus(String id, AuxDataObject.PaymentStatusType paymentStatusType, String errorMessage);

        void onCancel();

        void onLocationSelected(double latitude, double longitude);

        void onItemSelected(String type, String id);

        /** The text typed into a text box; plainButtonID names the plain buttons pressed with it. */
        void onTextEntered(String text, ArrayList<String> plainButtonID);

        void onDone();
    }

    /**
     * The form's owner (object, app and message) is only needed by forms that send to a bot; a
     * text box hands its text to the listener.
     */
    public static void show(MiniFunctionObject data, String objectGuid, String appId, String messageId, final MiniFunctionListener listener) {
        if (ApplicationLoader.mainActivity == null || data.type != MiniFunctionModels.ButtonType.Textbox) {
            return;
        }
        final EditText editText = new EditText(ApplicationLoader.mainActivity);
        MiniFunctionModels.ButtonEditText box = data.button_textbox;
        // With no button_textbox the field stays empty, with no hint and the EditText's default
        // input type.
        if (box != null) {
            editText.setText(box.default_value);
            editText.setHint(box.place_holder);
            // Only the Number keypad gives a digit keyboard; any other value, including null,
            // gives plain text.
            editText.setInputType(box.type_keypad == MiniFunctionModels.ButtonEditText.TypeKeypad.Number
                    ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        }
        int padding = AndroidUtilities.dp(20);
        AlertDialog dialog = new AlertDialog.Builder(ApplicationLoader.mainActivity)
                .setTitle(data.getTitle())
                .setView(editText)
                .setPositiveButton("تایید", (d, which) -> listener.onTextEntered(editText.getText().toString(), new ArrayList<>()))
                .setNegativeButton("انصراف", (d, which) -> listener.onCancel())
                .create();
        // AlertDialog buttons dismiss the dialog, so onDismiss follows onTextEntered or onCancel.
        // A back press closes the dialog with only onDismiss, because no cancel listener is set.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismiss();
            }
        });
        // Only the left and right padding become 20dp; top and bottom keep the EditText's own
        // values.
        editText.setPadding(padding, editText.getPaddingTop(), padding, editText.getPaddingBottom());
        dialog.show();
    }
}

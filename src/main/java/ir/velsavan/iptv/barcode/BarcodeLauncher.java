/*
 * Starts a barcode scan and acts on a scanned code. start saves the listener, code type and
 * scanData in static fields, then either asks for camera permission or calls launchScanner, which
 * builds a BarcodeFragment from those fields and then clears the listener. The instance methods
 * send a code to the server through MessangerApi under a cancellable LoadingDialog. The reply is
 * handled in one of four ways: a toast for Invalid, opening a link, starting a payment that opens
 * the caller's link on success, or asking the user for text. In the last case sendBarcode runs
 * again with the typed value, so the exchange repeats for as long as the server keeps asking for
 * input.
 */
package ir.velsavan.iptv.barcode;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.apiMessanger.MessangerApi;
import ir.velsavan.iptv.dialog.LoadingDialog;
import ir.velsavan.iptv.helper.PaymentManager;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.AuxDataObject;
import ir.velsavan.iptv.model.BarcodescanData;
import ir.velsavan.iptv.model.GetBarcodeActionInput;
import ir.velsavan.iptv.model.GetBarcodeActionOutput;
import ir.velsavan.iptv.model.Link;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.MiniFunctionModels;
import ir.velsavan.iptv.model.MiniFunctionObject;
import ir.velsavan.iptv.useractions.LinkOpener;
import ir.velsavan.iptv.useractions.MiniFunctionDialog;

import java.util.ArrayList;

import retrofit2.Call;

public class BarcodeLauncher {
    /**
     * Set by start and set back to null by launchScanner once the fragment holds it.
     */
    public static ScanListener listener;
    /**
     * Passed to BarcodeFragment as its title.
     */
    public static String barcodeType;
    private static BarcodescanData scanData;

    public interface ScanListener {
        void onCodeScanned(String code);
    }

    /**
     * The fields are stored before the checks, so they are kept even when no activity exists or
     * permission must be asked first.
     */
    public static void start(ScanListener listener, String code_type, BarcodescanData scanData) {
        BarcodeLauncher.listener = listener;
        barcodeType = code_type;
        BarcodeLauncher.scanData = scanData;

        if (ApplicationLoader.mainActivity == null) return;
        // Runtime permission applies only on API 23 and above, and lower levels launch at once.
        // The permission result carries back request code 1352.
        if (Build.VERSION.SDK_INT >= 23 && ApplicationLoader.mainActivity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ApplicationLoader.mainActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1352);
        } else {
            launchScanner();
        }
    }

    public static void launchScanner() {
        // The listener is cleared after this, so a second launchScanner call without a new start
        // gives the fragment a null listener.
        ApplicationLoader.mainActivity.presentFragment(new BarcodeFragment(listener, barcodeType, scanData));
        listener = null;
    }

    /**
     * inputValue and track_input carry the user's typed value and the server's track_input when
     * this is called again from the GetInput step.
     */
    public void sendBarcode(final String type, final String barcode, String inputValue, String track_input, final Link link, final String message) {
        if (ApplicationLoader.mainActivity == null) return;
        final LoadingDialog dialog = new LoadingDialog(ApplicationLoader.mainActivity);

        GetBarcodeActionInput input = new GetBarcodeActionInput();
        input.barcode = barcode;
        input.type = type;
        input.input_value = inputValue;
        input.track_input = track_input;
        // The call is kept in a final variable so the dialog's cancel listener can cancel it.
        final Call call = MessangerApi.getInstance().getBarcodeAction(input, new MessangerApi.MessangerCallback() {
            @Override
            public void onError(MessangerOutput messangerOutput) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Object response) {
                // A reply that arrives after the user cancelled the dialog is dropped.
                if (call.isCanceled())
                    return;
                try {
                    dialog.dismiss();
                    // A reply of any other type throws here, and the exception is logged below.
                    GetBarcodeActionOutput output = (GetBarcodeActionOutput) response;
                    handleAction(type, barcode, output, link, message);
                } catch (Exception e) {
                    AppLogger.logException(e);
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // The dialog is dismissed before the cancel check, so it closes on every failure.
                dialog.dismiss();
                if (call.isCanceled())
                    return;
                ToastHelper.showNetworkError();
            }
        });
        // The listener is registered before show, so cancelling the visible dialog always reaches
        // the call.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                call.cancel();
            }
        });
        dialog.show();
    }

    public void handleAction(String type, String barcode, final GetBarcodeActionOutput output, Link link, String message) {
        try {
            // A status other than Invalid or OK does nothing. A null output throws, and the
            // exception is caught and logged below.
            if (output.status == GetBarcodeActionOutput.Status.Invalid) {
                ToastHelper.show(ApplicationLoader.applicationContext, "درخواست نامعتبر");
            } else if (output.status == GetBarcodeActionOutput.Status.OK) {
                if (output.type_action == GetBarcodeActionOutput.TypeActionEnum.Link) {
                    // The link opens 200 ms later on the UI thread. mainActivity is checked again
                    // because it may be gone by then.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ApplicationLoader.mainActivity != null)
                                new LinkOpener().openLink(ApplicationLoader.mainActivity, output.link);
                        }
                    }, 200);
                } else if (output.type_action == GetBarcodeActionOutput.TypeActionEnum.Payment) {
                    // On success the payment opens the link passed into this method, not any link
                    // from output.
                    PaymentManager.getInstance().startPayment(output.payment_info, message, new PaymentLinkCallback(this, link));
                } else if (output.type_action == GetBarcodeActionOutput.TypeActionEnum.GetInput) {
                    // An anonymous subclass supplies the dialog title from the server's input
                    // message.
                    MiniFunctionObject dialogDataObject = new MiniFunctionObject() {
                        @Override
                        public String getTitle() {
                            return output.input.message;
                        }
                    };
                    dialogDataObject.type = MiniFunctionModels.ButtonType.Textbox;
                    dialogDataObject.button_textbox = new MiniFunctionModels.ButtonEditText();
                    dialogDataObject.button_textbox.default_value = output.input.default_value;
                    dialogDataObject.button_textbox.place_holder = "";
                    // Only Numeric selects the number keypad, and every other input type gets the
                    // text keypad.
                    if (output.input.type == GetBarcodeActionOutput.Input.Type.Numeric)
                        dialogDataObject.button_textbox.type_keypad = MiniFunctionModels.ButtonEditText.TypeKeypad.Number;
                    else
                        dialogDataObject.button_textbox.type_keypad = MiniFunctionModels.ButtonEditText.TypeKeypad.String;
                    // Of these callbacks, only onTextEntered acts, and the others are empty.
                    MiniFunctionDialog.show(dialogDataObject, null, null, null, new MiniFunctionDialog.MiniFunctionListener() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onPaymentStatus(String id, AuxDataObject.PaymentStatusType paymentStatusType, String errorMessage) {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onLocationSelected(double latitude, double longitude) {
                        }

                        @Override
                        public void onItemSelected(String type, String id) {

                        }

                        @Override
                        public void onTextEntered(String text, ArrayList<String> plainButtonID) {
                            // resend the barcode together with the value the user typed
                            sendBarcode(type, barcode, text, output.input.track_input, link, message);
                        }

                        @Override
                        public void onDone() {

                        }
                    });
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }
}

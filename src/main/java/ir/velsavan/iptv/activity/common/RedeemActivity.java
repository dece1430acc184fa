/*
 * Lets the user add money to the wallet with a fixed amount or a gift pincode. onCreate inflates
 * the layout, binds the views, wires the listeners and then creates requestHelper. Checking an
 * option resets every card and the pincode state, and selectAmount then sets amount or reveals the
 * pincode field. The save ripple calls submitPayment, which redeems the pincode or asks for an
 * e-banking link. That link opens either a web page or an OTP dialog. A finished pincode, web page
 * or valid OTP leads to onPaymentCompleted, which fetches the wallet again so verifyCharge can
 * report whether the balance changed.
 */
package ir.velsavan.iptv.activity.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;

import ir.privator.core.customview.edit_text.EditTextIranSans;
import ir.privator.core.helper.DialogHelper;
import ir.privator.core.helper.FinestWebview.WebBrowser;
import ir.privator.core.helper.MessageHelper;
import ir.privator.core.model.api.StatusOutput;
import ir.privator.core.model.api.UserWalletOutput;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.BaseActivity;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.api.ActivateOTPInput;
import ir.velsavan.iptv.model.api.EbankingLinkInput;
import ir.privator.core.helper.ActivityHelper;
import com.thefinestartist.finestwebview.listeners.WebViewListener;
import ir.velsavan.iptv.model.api.ActivateOTPOutput;
import ir.velsavan.iptv.model.api.EbankingLinkOutput;
import ir.velsavan.iptv.model.api.PincodeInput;

import retrofit2.Call;
import retrofit2.Response;
import androidx.core.content.ContextCompat;

/**
 * Wallet top-up screen. The user picks a fixed amount or enters a gift pincode, and every
 * request's result comes back through onResponse, keyed by the type of the body.
 */
public class RedeemActivity extends BaseActivity implements ApiRequest.ApiCallback {
    protected TextView saveText;
    protected TextView pincodeMessage;
    protected TextView toolbarTitle;
    /**
     * The amount sent to the gateway. selectAmount sets it, and each selection change first clears
     * it to "". It stays null until the first selection.
     */
    protected String amount;
    /**
     * Kept equal to the pincode field's text by the watcher and cleared to "" on every selection
     * change.
     */
    protected String pincode;
    protected String walletMoney, walletPackage;
    protected View saveProgress;
    /**
     * The radio id from the last checked-change event. It stays 0 until the first selection, so
     * submitPayment takes the amount branch before then.
     */
    protected int selectedAmountId;
    protected RadioGroup amountGroup;
    protected RelativeLayout pincodeLayout;
    protected EditText pincodeEdit;
    protected RippleView saveRipple;
    protected ImageView backButton;

    private RelativeLayout lowestAmountLayout;
    private RelativeLayout secondAmountLayout;
    private RelativeLayout averageAmountLayout;
    private RelativeLayout fourthAmountLayout;
    private RelativeLayout maximumAmountLayout;
    private RadioButton lowestAmountRadio;
    private RadioButton secondAmountRadio;
    private RadioButton averageAmountRadio;
    private RadioButton fourthAmountRadio;
    private RadioButton maximumAmountRadio;
    private ApiRequest requestHelper;
    /**
     * Assigned only when the gateway answers with type "OTP", and dismissed after a valid code or
     * on cancel.
     */
    private MaterialDialog otpDialog;


    /**
     * findViewById searches the inflated layout, so onCreate calls this after setContentView.
     * Every later method depends on these references.
     */
    protected void findViews() {
        saveProgress = findViewById(R.id.circular_progress_save_btn);
        saveText = (TextView) findViewById(R.id.tv_final_save);
        backButton = (ImageView) findViewById(R.id.first_right_icon_ic);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title_tv);

        lowestAmountLayout = (RelativeLayout) findViewById(R.id.lay_lowest_amount);
        secondAmountLayout = (RelativeLayout) findViewById(R.id.second_amount);
        averageAmountLayout = (RelativeLayout) findViewById(R.id.lay_average_amount);
        fourthAmountLayout = (RelativeLayout) findViewById(R.id.fourth_amount);
        maximumAmountLayout = (RelativeLayout) findViewById(R.id.lay_maximum_amount);

        saveRipple = (RippleView) findViewById(R.id.ripple_final_save);

        amountGroup = (RadioGroup) findViewById(R.id.radio_group_cost);
        lowestAmountRadio = (RadioButton) findViewById(R.id.radio_button_lowest_amount);
        secondAmountRadio = (RadioButton) findViewById(R.id.radio_button_second_amount);
        averageAmountRadio = (RadioButton) findViewById(R.id.radio_button_average_amount);
        fourthAmountRadio = (RadioButton) findViewById(R.id.radio_button_fourth_amount);
        maximumAmountRadio = (RadioButton) findViewById(R.id.radio_button_maximum_amount);

        pincodeLayout = (RelativeLayout) findViewById(R.id.lay_pincode);
        pincodeEdit = (EditText) findViewById(R.id.edit_text_pincode);
        pincodeMessage = (TextView) findViewById(R.id.text_message_pincode);
    }

    protected void setBackIcon() {
        backButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));
    }

    protected void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Tapping anywhere on a card checks its radio button, and that fires the group listener
        // below.
        lowestAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lowestAmountRadio.setChecked(true);
            }
        });
        secondAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondAmountRadio.setChecked(true);

            }
        });
        averageAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                averageAmountRadio.setChecked(true);
            }
        });
        fourthAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fourthAmountRadio.setChecked(true);
            }
        });
        maximumAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maximumAmountRadio.setChecked(true);
            }
        });

        saveRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment starts from the ripple's completion callback. That callback is
                // registered inside the click handler, so submitPayment runs once the tapped
                // ripple finishes.
                saveRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        submitPayment(amount);

                    }
                });
            }
        });

        pincodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every callback rereads the whole field. The last one, afterTextChanged, leaves
                // pincode holding the current text.
                pincode = pincodeEdit.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                pincode = pincodeEdit.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                pincode = pincodeEdit.getText().toString();
            }
        });


        amountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // All five cards are reset to the plain border before selectAmount highlights only
                // the chosen one.
                setLayoutBackground(lowestAmountLayout, R.drawable.border_white_background);
                setLayoutBackground(secondAmountLayout, R.drawable.border_white_background);
                setLayoutBackground(averageAmountLayout, R.drawable.border_white_background);
                setLayoutBackground(fourthAmountLayout, R.drawable.border_white_background);
                setLayoutBackground(maximumAmountLayout, R.drawable.border_white_background);

                // The previous option's amount and pincode are cleared, so switching options
                // cannot submit a leftover value.
                amount = "";
                saveText.setText(R.string.pay);
                setLayoutBackground(pincodeLayout, R.drawable.border_white_background);
                // The pincode card goes back to showing its message. selectAmount reverses this
                // only when the pincode option is chosen.
                pincodeMessage.setVisibility(View.VISIBLE);
                pincodeEdit.setVisibility(View.INVISIBLE);
                pincode = "";
                selectedAmountId = i;
                selectAmount(i);
            }
        });


    }

    protected void setLayoutBackground(RelativeLayout layout, int background) {
        layout.setBackground(getResources().getDrawable(background));
    }


    @Override
    public void onFailure(Call call, Throwable throwable) {
        saveProgress.setVisibility(View.INVISIBLE);
        // Restores the same literal label that selectAmount sets for the pincode option, and hides
        // the progress so the button can be pressed again.
        saveText.setText("\u062a\u0627\u06cc\u06cc\u062f");
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The checks run in this order, and bodies of any other type are ignored.
        if (response.body() instanceof UserWalletOutput) {
            UserWalletOutput output = (UserWalletOutput) response.body();
            handleWallet(output);
        } else if (response.body() instanceof EbankingLinkOutput) {
            EbankingLinkOutput output = (EbankingLinkOutput) response.body();
            handleEbankingLink(output);
        } else if (response.body() instanceof ActivateOTPOutput) {
            ActivateOTPOutput output = (ActivateOTPOutput) response.body();
            // A status of "3" or a false is_valid shows a fixed toast and leaves the dialog open
            // for another attempt.
            if (output.status.equals("3") || !output.is_valid) {
                ToastHelper.show(context, "\u0643\u062f \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0645\u064a \u0628\u0627\u0634\u062f");
            } else {
                if (output.is_valid) {
                    onPaymentCompleted();
                    // activateOtp is called only from the OTP dialog, so otpDialog has already
                    // been assigned when this branch runs.
                    otpDialog.dismiss();
                }
            }
        } else if (response.body() instanceof StatusOutput) {
            StatusOutput output = (StatusOutput) response.body();
            handleStatus(output);
        }
    }


    private void handleStatus(StatusOutput output) {
        // Status "1" triggers a wallet refresh. Statuses "3", "4" and "13" each show their own
        // fixed message at the pincode card. Any other status shows nothing.
        switch (output.status) {
            case "1":
                onPaymentCompleted();
                break;
            case "3":
                MessageHelper.show(pincodeLayout, "\u06a9\u062f \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a");
                break;
            case "4":
                MessageHelper.show(pincodeLayout, "\u06a9\u062f \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0642\u0628\u0644\u0627 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0634\u062f\u0647 \u0627\u0633\u062a");
                break;
            case "13":
                MessageHelper.show(pincodeLayout, "\u06a9\u062f \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0645\u0646\u0642\u0636\u06cc \u0634\u062f\u0647 \u0627\u0633\u062a");
                break;
        }
        // This runs for every status. After status "1" it therefore hides the progress that
        // onPaymentCompleted had just shown, while the wallet request is still pending.
        saveProgress.setVisibility(View.INVISIBLE);
        saveText.setText("\u062a\u0627\u06cc\u06cc\u062f");
    }

    private void handleWallet(UserWalletOutput output) {
        switch (output.status) {
            case "1":
                walletMoney = output.wallet_money;
                walletPackage = output.wallet_package;
                // verifyCharge compares the new balance with the stored "user_money". It must run
                // before the next line overwrites that preference, or the two values would always
                // match.
                verifyCharge();
                AppController.savePreference("user_money", walletMoney);
                AppController.savePreference("active_package_type", walletPackage);
                saveProgress.setVisibility(View.INVISIBLE);
                saveText.setText(R.string.final_save);
                break;
            case "2":
                // Status "2" sends the user to the login screen.
                ActivityHelper.startActivity(context, LoginActivity.createIntent(context));
                saveProgress.setVisibility(View.INVISIBLE);
                saveText.setText(R.string.final_save);
                break;
        }
    }

    private void handleEbankingLink(final EbankingLinkOutput output) {
        switch (output.status) {
            case "1":
                // The response type chooses the payment path. "web_url" opens output.link in an
                // in-app browser, and "OTP" opens a code-entry dialog.
                if (output.type.equals("web_url")) {
                    // The browser is built with the application instance rather than this
                    // activity.
                    new WebBrowser
                            .Builder(AppController.getInstance())
                            .title(getString(R.string.online_payment))
                            .toolbarColor(ContextCompat.getColor(context, R.color.white))
                            .statusBarColor(ContextCompat.getColor(context, R.color.white))
                            .addWebViewListener(new WebViewListener() {
                                @Override
                                public void onPageStarted(String url) {
                                    // the payment page signals completion through its URL
                                    if (url.toLowerCase().contains("closepage")) {
                                        // The comparison is done on a lower-cased URL, so for
                                        // example a URL ending in "/ClosePage?x=1" also matches.
                                        // The check runs on every page start, not just the first.
                                        onPaymentCompleted();
                                    }
                                    super.onPageStarted(url);
                                }
                            })
                            .setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left)
                            .show(output.link);
                    // The button is reset as soon as the browser opens, not when the payment ends.
                    saveProgress.setVisibility(View.INVISIBLE);
                    saveText.setText(R.string.pay);
                } else if (output.type.equals("OTP")) {
                    // The dialog is shown first and its views are looked up afterwards.
                    // Dialog.findViewById searches the dialog's content, which includes this
                    // custom layout.
                    otpDialog = DialogHelper.createBuilder(context)
                            .customView(R.layout.dialog_active_otp, false).show();
                    final EditTextIranSans otpEditText = (EditTextIranSans) otpDialog.findViewById(R.id.otp_edit_text);
                    RippleView sendOTPRipple = (RippleView) otpDialog.findViewById(R.id.send_otp_ripple);
                    sendOTPRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                        @Override
                        public void onComplete(RippleView rippleView) {
                            // An empty code is ignored. Otherwise the gateway's transaction_id is
                            // sent together with the typed code, and the answer arrives in
                            // onResponse as an ActivateOTPOutput.
                            if (!otpEditText.getText().toString().equals(""))
                                requestHelper.activateOtp(new ActivateOTPInput(output.transaction_id, otpEditText.getText().toString()));
                        }
                    });
                    RippleView cancelOTPRipple = (RippleView) otpDialog.findViewById(R.id.cancel_otp_ripple);
                    cancelOTPRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                        @Override
                        public void onComplete(RippleView rippleView) {
                            // Cancel only closes the dialog and sends no request.
                            otpDialog.dismiss();
                        }
                    });
                    saveProgress.setVisibility(View.INVISIBLE);
                    saveText.setText(R.string.pay);
                }
                break;
            // Status "2" resets the button silently. Statuses "11" and "12" each also show a fixed
            // message anchored to the back button.
            case "2":
                saveProgress.setVisibility(View.INVISIBLE);
                saveText.setText(R.string.pay);
                break;
            case "11":
                MessageHelper.show(backButton, "\u0627\u0645\u06a9\u0627\u0646 \u067e\u0631\u062f\u0627\u062e\u062a \u0628\u0627 \u0627\u06cc\u0646 \u0634\u0645\u0627\u0631\u0647 \u062a\u0645\u0627\u0633 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.");
                saveProgress.setVisibility(View.INVISIBLE);
                saveText.setText(R.string.pay);
                break;
            case "12":
                MessageHelper.show(backButton, "\u0644\u0637\u0641\u0627 \u0686\u0646\u062f \u062f\u0642\u06cc\u0642\u0647 \u0628\u0639\u062f \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                saveProgress.setVisibility(View.INVISIBLE);
                saveText.setText(R.string.pay);
                break;
        }
    }

    protected void submitPayment(String amount) {
        // Both branches read fields. The amount branch writes this.amount explicitly because the
        // parameter has the same name.
        if (selectedAmountId == R.id.radio_button_pincode) {
            // Choosing the pincode option copies the field text, so pincode is non-null here. Only
            // the empty string is rejected.
            if (pincode.equals("")) {
                MessageHelper.show(pincodeMessage, "\u0644\u0637\u0641\u0627 \u06a9\u062f \u0647\u062f\u06cc\u0647 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f!");
            } else {
                PincodeInput input = new PincodeInput(pincode);
                requestHelper.redeemPincode(input);
                saveProgress.setVisibility(View.VISIBLE);
                saveText.setText("");
            }
        } else {
            // Only null is checked, which happens before any option has been picked. After a
            // selection change the amount is at least "".
            if (this.amount == null) {
                MessageHelper.show(pincodeMessage, "\u0645\u0642\u062f\u0627\u0631 \u0645\u0634\u062e\u0635 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.");
            } else {
                saveProgress.setVisibility(View.VISIBLE);
                saveText.setText("");
                // The gateway tells how to pay the amount: on a web page or with a one-time code
                // (handleEbankingLink).
                requestHelper.getEbankingLink(new EbankingLinkInput(this.amount));
            }
        }

    }

    /**
     * Sets the amount string and highlights the matching card. For example, the second option
     * gives "2000" and the fourth gives "10000". The progress is hidden first for every id.
     */
    protected void selectAmount(int id) {
        saveProgress.setVisibility(View.INVISIBLE);
        switch (id) {
            case R.id.radio_button_lowest_amount:
                amount = "1000";
                setLayoutBackground(lowestAmountLayout, R.drawable.border_primary_background);
                break;
            case R.id.radio_button_second_amount:
                setLayoutBackground(secondAmountLayout, R.drawable.border_primary_background);
                amount = "2000";
                break;
            case R.id.radio_button_average_amount:
                setLayoutBackground(averageAmountLayout, R.drawable.border_primary_background);
                amount = "5000";
                break;
            case R.id.radio_button_fourth_amount:
                setLayoutBackground(fourthAmountLayout, R.drawable.border_primary_background);
                amount = "10000";
                break;
            case R.id.radio_button_maximum_amount:
                setLayoutBackground(maximumAmountLayout, R.drawable.border_primary_background);
                amount = "20000";
                break;
            case R.id.radio_button_pincode:
                saveText.setText("\u062a\u0627\u06cc\u06cc\u062f");
                setLayoutBackground(pincodeLayout, R.drawable.border_primary_white);
                pincodeMessage.setVisibility(View.INVISIBLE);
                pincodeEdit.setVisibility(View.VISIBLE);
                // The watcher fires only on edits, so text typed before this option was chosen is
                // copied here.
                pincode = pincodeEdit.getText().toString();
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);
        findViews();
        setBackIcon();
        setListeners();
        // requestHelper is created after the listeners are attached. It is still ready before any
        // tap can reach submitPayment, because this all runs inside onCreate.
        requestHelper = new ApiRequest(this, this);
    }

    /**
     * Shows the progress and requests the wallet. handleWallet then stores the result and calls
     * verifyCharge.
     */
    public void onPaymentCompleted() {
        saveProgress.setVisibility(View.VISIBLE);
        saveText.setText("");
        requestHelper.requestUserWallet();
    }


    /**
     * For example, a stored "3000" and a fetched "5000" give the charged message. Equal strings
     * give the problem message.
     */
    protected void verifyCharge() {
        // The account is charged when the fetched balance differs from the stored one.
        if (!walletMoney.equals(AppController.getPreference("user_money"))) {
            MessageHelper.show(toolbarTitle, getString(R.string.charged_account));
        } else {
            MessageHelper.show(toolbarTitle, getString(R.string.problem_in_charge_account));
        }
    }


}

/*
 * Screen for buying a mobile internet package: the user enters a phone number, picks a course type
 * from a list chosen by the number's operator prefix, then picks a package from that course, and
 * the buy button hands a BuyInput to BuyConfirmFragment. init builds the views and fetches a
 * payment token only when none is stored. The course, package and picker listeners share the
 * selection fields, the isBusy flag and the single pickerDialog field. Editing the phone resets
 * both selections, so the course must be chosen again after any change to the number.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import ir.velsavan.iptv.ItemPickerDialog;
import ir.velsavan.iptv.ItemSelectListener;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.appUpdate.VersionUtil;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.privator.core.helper.DeviceHelper;
import ir.velsavan.iptv.helper.ListLoader;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.BuyInput;
import ir.velsavan.iptv.model.EditTextItem;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.GetListPayObject;
import ir.velsavan.iptv.model.GetTokenPayInput;
import ir.velsavan.iptv.model.GetTokenPayObject;
import ir.velsavan.iptv.model.GetTokenPayOutput2;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.TextViewItem;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenters.ButtonPresenter;
import ir.velsavan.iptv.presenters.EditTextPresenter2;
import ir.velsavan.iptv.presenters.TextViewPresenter;

import java.util.ArrayList;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class BuyMobileFragment extends PresenterFragment {
    /**
     * matches() must consume the whole input, so this accepts exactly eleven digits; validatePhone
     * adds the "09" prefix check.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("\\d{11}$");
    ItemPickerDialog pickerDialog;
    /**
     * Set by the course picker; its value is the list key that the package picker loads, so a
     * package can only be picked after this is set.
     */
    GetListPayObject.Item selectedCourseType;
    GetListPayObject.Item selectedPackage;
    EditTextPresenter2.EditTextViewHolder phoneHolder;
    EditTextPresenter2.EditTextViewHolder courseTypeHolder;
    EditTextPresenter2.EditTextViewHolder packageHolder;
    private TextViewPresenter.TextViewHolder infoHolder;

    /**
     * Blocks a second operator search or picker while one is pending. It is cleared on picker
     * dismiss, on a course pick, on any phone edit and when the operator list fails.
     */
    public boolean isBusy = false;
    /**
     * Reassigned by each validatePhone call and by the buy handler, so showError shows the message
     * from the most recent check.
     */
    String errorMessage = "اطلاعات وارد شده صحیح نیست";

    /**
     * Attached in showItemPicker so that closing a picker without a pick, for example with back,
     * still releases isBusy.
     */
    DialogInterface.OnDismissListener onPickerDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            isBusy = false;
        }
    };
    /**
     * Click handler of the read-only course field; it looks up the operator lists for the typed
     * number instead of opening a fixed list.
     */
    View.OnClickListener onSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isBusy)
                return;

            requestOperatorList();
        }
    };
    /**
     * Click handler of the read-only package field; it needs a chosen course because the package
     * list is loaded by that course's value.
     */
    View.OnClickListener onPackageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isBusy)
                return;

            if (selectedCourseType == null) {
                ToastHelper.show(mContext, "لطفا نوع دوره را انتخاب نمایید");
                return;
            }

            isBusy = true;
            showItemPicker(selectedCourseType.value, "انتخاب بسته", new ItemSelectListener() {
                @Override
                public void onItemSelected(BaseItem item) {
                    // The picked item is a GetListPayObject.Item, so its value and dec can later
                    // fill the BuyInput.
                    packageHolder.editText.setText(item.getTitle());
                    selectedPackage = (GetListPayObject.Item) item;
                    pickerDialog.dismiss();
                }
            });
        }
    };

    /**
     * Shows whatever errorMessage holds at that moment, which is usually the text set by the last
     * validatePhone call.
     */
    public void showError() {
        ToastHelper.show(mContext, errorMessage);
    }

    @Override
    protected void findView() {
        super.findView();

    }

    @Override
    protected void init() {
        super.init();

        // The progress bar starts hidden and is shown only while fetchToken's request is in
        // flight.
        fragmentView.setBackgroundColor(mContext.getResources().getColor(R.color.backgroundColorGrey));
        progressBar.setVisibility(View.INVISIBLE);
        actionBarHelper.setTitle((Activity) mContext, "خرید بسته اینترنت");

        buildViews();

        ensureToken();
    }

    /**
     * Reuses the stored token780 when it is present and non-empty; otherwise fetchToken requests a
     * new one.
     */
    private void ensureToken() {
        String token = AppPreferences.getInstance().getString(AppPreferences.Key.token780);
        if (token == null || token.equals(""))
            fetchToken();
    }

    /**
     * Builds every view in code and adds them to bodyLayout in display order: spacer, phone,
     * course, package, buy button, info text.
     */
    private void buildViews() {
        TextViewItem infoItem = new TextViewItem("برای خرید بسته لطفا شماره موبایل، نوع دوره و بسته را وارد نمایید");
        TextViewPresenter textViewPresenter = new TextViewPresenter(mContext);
        infoHolder = textViewPresenter.createHolder(infoItem);
        EditTextPresenter2 editTextPresenter2 = new EditTextPresenter2(mContext);

        EditTextItem editPhoneItem = new EditTextItem("", "(۰۹xxxxxxxxx) شماره موبایل");
        EditTextItem editCourseTypeItem = new EditTextItem("", "انتخاب دوره");
        editCourseTypeItem.isEditable = false;
        editCourseTypeItem.onClickListener = onSearchClickListener;
        EditTextItem editPackageItem = new EditTextItem("", "انتخاب بسته");
        editPackageItem.isEditable = false;
        editPackageItem.onClickListener = onPackageClickListener;
        phoneHolder = editTextPresenter2.createHolder(editPhoneItem);
        phoneHolder.editText.setInputType(InputType.TYPE_CLASS_PHONE);
        // The watcher reads courseTypeHolder and packageHolder, which are created a few lines
        // below; this works because it only runs on a later text change.
        phoneHolder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any phone edit drops the course and package, since the course list depends on
                // the operator prefix of the number.
                courseTypeHolder.editText.setText("");
                packageHolder.editText.setText("");

                selectedCourseType = null;
                selectedPackage = null;

                // Also releases the busy flag, so a search that ended with no operator match can
                // be retried after the number is edited.
                isBusy = false;
            }
        });
        courseTypeHolder = editTextPresenter2.createHolder(editCourseTypeItem);
        packageHolder = editTextPresenter2.createHolder(editPackageItem);
        String datta = "  ";
        TextViewPresenter.TextViewHolder spacePresenter = textViewPresenter.createHolder(new TextViewItem(datta));


        bodyLayout.addView(spacePresenter.itemView);
        bodyLayout.addView(phoneHolder.itemView);
        bodyLayout.addView(courseTypeHolder.itemView);
        bodyLayout.addView(packageHolder.itemView);

        ButtonPresenter presenter = new ButtonPresenter(mContext);
        ButtonPresenter.ButtonHolder buyButtonHolder = (ButtonPresenter.ButtonHolder) presenter.createHolder(new ButtonItem("خرید", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The phone is read from the holder's item text rather than from the EditText
                // itself.
                String phoneNumber = ((EditTextItem) phoneHolder.item).text;
                if (validatePhone(phoneNumber)) {
                    if (selectedCourseType != null && selectedPackage != null) {
                        BuyInput buyInput = new BuyInput();
                        // service_type 2 and the package's value and dec form the purchase
                        // request; the confirm screen receives it together with a readable
                        // summary.
                        buyInput.service_type = 2;
                        buyInput.product_type = selectedPackage.getValue();
                        buyInput.amount = selectedPackage.getDec();
                        buyInput.target_mobile = ((EditTextItem) phoneHolder.item).text;

                        // Example summary: "09123456789 / course name / package name".
                        String description = ((EditTextItem) (phoneHolder.item)).text + " / " + selectedCourseType.name + " / " + selectedPackage.name;
                        BuyConfirmFragment fragment = new BuyConfirmFragment(buyInput, description);
                        presentFragment(fragment);
                    } else {
                        // Calling validatePhone again resets errorMessage, so each branch below
                        // sets its own message before showError.
                        if (!validatePhone(((EditTextItem) phoneHolder.item).text)) {
                            showError();
                        } else if (selectedCourseType == null) {
                            errorMessage = "لطفا دوره را انتخاب نمایید";
                            showError();
                        } else if (selectedPackage == null) {
                            errorMessage = "لطفا بسته را انتخاب نمایید";
                            showError();
                        }
                    }
                } else {
                    showError();
                }

            }
        }));
        bodyLayout.addView(buyButtonHolder.itemView);
        bodyLayout.addView(infoHolder.itemView);

    }

    /**
     * Requests a payment token with the app version, device token and device id, and stores the
     * returned token, session key and pin key in AppPreferences. On failure it only hides the
     * progress bar and stores nothing.
     */
    public void fetchToken() {
        progressBar.setVisibility(View.VISIBLE);
        GetTokenPayInput input = new GetTokenPayInput(VersionUtil.getAppVersion(mContext),
                AppPreferences.getInstance().getDeviceToken(),
                DeviceHelper.getDeviceId(mContext),
                "");
        ApiClient.getInstance().getTokenPay(input, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                AppLogger.log("BuyMobile", "onFailure: ");
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                AppLogger.log("BuyMobile", "onResponse: ");
                progressBar.setVisibility(View.INVISIBLE);
                // The body is cast to GetTokenPayOutput2 and its result is read without null
                // checks.
                GetTokenPayOutput2 output = (GetTokenPayOutput2) response.body();
                GetTokenPayObject getTokenPayObject = output.result;
                AppPreferences.getInstance().setString(AppPreferences.Key.token780, getTokenPayObject.token);
                AppPreferences.getInstance().setString(AppPreferences.Key.sessionKey780, getTokenPayObject.session_key);
                AppPreferences.getInstance().setString(AppPreferences.Key.pinKey780, getTokenPayObject.pin_key);
            }
        });
    }

    /**
     * Validates the phone, marks the screen busy, then loads the "3g" list for that number. The
     * first item whose title is a prefix of the number, for example "0912" for "09123456789",
     * opens the course picker keyed by that item's value.
     */
    private void requestOperatorList() {
        final String phoneNumber = ((EditTextItem) phoneHolder.item).text;
        if (validatePhone(phoneNumber)) {
            isBusy = true;
            ListLoader listLoader = new ListLoader();
            ListInput listInput = new ListInput("3g", phoneNumber);
            listLoader.load(mContext, listInput, new ListLoader.ListCallback() {
                @Override
                public void onSuccess(ArrayList<? extends BaseItem> items, GetListOutput getListOutput) {
                    boolean haveMatch = false;
                    for (BaseItem item : items) {
                        // The scan stops at the first matching prefix, so list order decides
                        // between overlapping prefixes.
                        if (phoneNumber.startsWith(item.getTitle())) {
                            showItemPicker(((GetListPayObject.Item) item).value, "انتخاب دوره", new ItemSelectListener() {
                                @Override
                                public void onItemSelected(BaseItem item) {
                                    courseTypeHolder.editText.setText(item.getTitle());

                                    // A new course invalidates any earlier package, so the package
                                    // is cleared here as well.
                                    selectedCourseType = (GetListPayObject.Item) item;
                                    packageHolder.editText.setText("");
                                    selectedPackage = null;
                                    isBusy = false;
                                    pickerDialog.dismiss();
                                }
                            });
                            haveMatch = true;
                            break;
                        }
                    }

                    // When no prefix matches, the toast is shown and isBusy stays set until the
                    // phone is edited.
                    if (!haveMatch)
                        ToastHelper.show(mContext, "شماره موبایل وارد شده صحیح نیست.");
                }

                @Override
                public void onFailure(Throwable t) {
                    isBusy = false;
                    ToastHelper.show(mContext, "خطا در دریافت اطلاعات. لطفا دوباره تلاش نمایید.");
                }
            });
        } else {
            // validatePhone has just set errorMessage to the reason the number was rejected.
            ToastHelper.show(mContext, errorMessage);
        }
    }

    /**
     * Opens an ItemPickerDialog listing the entries for value together with the current phone
     * number. It does nothing when value is null or empty, and then the caller's isBusy stays set.
     */
    private void showItemPicker(String value, String title, ItemSelectListener listener) {
        if (value != null && !value.equals("")) {
            final ListInput listInput = new ListInput(value, ((EditTextItem) phoneHolder.item).text);
            boolean useNumbersAsValue = false;
            pickerDialog = new ItemPickerDialog((Activity) mContext, listInput, title, false, listener, useNumbersAsValue);
            pickerDialog.show();

            // The dismiss listener is attached after show(); it is kept in the pickerDialog field,
            // which the select listeners dismiss.
            pickerDialog.setOnDismissListener(onPickerDismissListener);
        }
    }

    /**
     * Returns true only for exactly eleven digits starting with "09", for example "09123456789".
     * As a side effect it sets errorMessage to one of three texts: empty input, a well-formed
     * number, or a malformed number.
     */
    private boolean validatePhone(String phone) {
        if (phone.equals("")) {
            errorMessage = "لطفا شماره موبایل را وارد نمایید.";
        } else if (PHONE_PATTERN.matcher(phone).matches() && phone.startsWith("09")) {
            errorMessage = "اطلاعات وارد شده صحیح نیست.";
        } else {
            errorMessage = "شماره موبایل وارد شده صحیح نیست.";
        }

        return PHONE_PATTERN.matcher(phone).matches() && phone.startsWith("09");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }
}

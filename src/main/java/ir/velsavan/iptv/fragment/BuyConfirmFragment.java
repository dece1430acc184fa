/*
 * init, an override of PresenterFragment's, fills bodyLayout with the description, the amount from
 * buyInput and a pay button. Pressing the button hands a new PaymentInfoObject and the description
 * to PaymentManager. The listener then decides the outcome: success shows a toast and closes the
 * screen, failure shows a toast only, and cancel does nothing.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.PaymentManager;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.BuyInput;
import ir.velsavan.iptv.model.PaymentInfoObject;
import ir.velsavan.iptv.model.TextViewItem;
import ir.velsavan.iptv.presenters.ButtonPresenter;
import ir.velsavan.iptv.presenters.TextViewPresenter;

/**
 * Confirms a purchase (its description and amount) and pays for it through PaymentManager. Only a
 * paid purchase closes the screen as bought; an unpaid one says so and stays.
 */
public class BuyConfirmFragment extends PresenterFragment {
    private final BuyInput buyInput;
    private final String description;

    public BuyConfirmFragment(BuyInput buyInput, String description) {
        this.buyInput = buyInput;
        this.description = description;
    }

    @Override
    protected void init() {
        super.init();
        actionBarHelper.setTitle((Activity) mContext, "تایید خرید");
        // Nothing loads on this screen, so the base progress bar is hidden at once.
        progressBar.setVisibility(android.view.View.INVISIBLE);
        TextViewPresenter textViewPresenter = new TextViewPresenter(mContext);
        // One TextViewPresenter builds both rows, and only each holder's itemView is added to the
        // body.
        bodyLayout.addView(textViewPresenter.createHolder(new TextViewItem(description)).itemView);
        bodyLayout.addView(textViewPresenter.createHolder(new TextViewItem("مبلغ: " + buyInput.amount)).itemView);
        ButtonPresenter.ButtonHolder payHolder = new ButtonPresenter(mContext).createHolder(new ButtonItem("پرداخت", v -> pay()));
        bodyLayout.addView(payHolder.itemView);
    }

    private void pay() {
        PaymentManager.getInstance().startPayment(new PaymentInfoObject(), description, new PaymentManager.PaymentListener() {
            @Override
            public void onPaymentSuccess() {
                ToastHelper.show(mContext, "خرید انجام شد");
                // finishFragment is reached only here, so a failed or canceled payment leaves the
                // screen open.
                finishFragment();
            }

            @Override
            public void onPaymentFailed() {
                ToastHelper.show(mContext, "پرداخت انجام نشد");
            }

            // A canceled payment shows no toast and keeps the screen as it is.
            @Override
            public void onPaymentCanceled() {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }
}

/*
 * Maps three item types to newly built presenters for a MainAdapter. Nothing is cached:
 * getInstance returns a fresh selector and every getPresenter call builds a fresh presenter. The
 * adapter therefore gets a new presenter on each create and each bind.
 */
package ir.velsavan.iptv.presenter;

import android.content.Context;

import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.PresenterSelector;
import ir.velsavan.iptv.presenters.QuestionPresenter;
import ir.velsavan.iptv.presenters.SelectionPresenter;
import ir.velsavan.iptv.presenters.VChannelItemPresenter;

/**
 * The presenters of the kinds of item that look the same in every list.
 */
public class MainPresenterSelector implements PresenterSelector {
    private final Context context;

    private MainPresenterSelector(Context context) {
        this.context = context;
    }

    public static MainPresenterSelector getInstance(Context context) {
        return new MainPresenterSelector(context);
    }

    @Override
    public AbstractPresenter getPresenter(PresenterItemType type) {
        switch (type) {
            case VChannelItemAbs:
                return new VChannelItemPresenter(context);
            case question:
                return new QuestionPresenter(context);
            case selection:
                return new SelectionPresenter(context);
            default:
                // MainAdapter calls the returned presenter without a null check, so a list using
                // this selector must hold only these three types.
                return null;
        }
    }
}

/*
 * Builds presenters for three item types and keeps one factory for the most recent context.
 * getInstance replaces the cached factory whenever a different context object is passed, so calls
 * that alternate between two screens rebuild it each time. The presenters are created new on every
 * getPresenter call.
 */
package ir.velsavan.iptv.presenter;

import android.content.Context;

import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.PresenterProvider;
import ir.velsavan.iptv.presenters.InstaHashTagPresenter;
import ir.velsavan.iptv.presenters.InstaProfilePresenter;
import ir.velsavan.iptv.presenters.SearchTabPresenter;

/**
 * The shared presenters of presenter lists (BaseAdapter), by item type, for the screens of one
 * context; null for a type it has none for.
 */
public class PresenterFactory implements PresenterProvider {
    /**
     * Holds the factory for the last context it was asked for, which keeps that context reachable
     * until another one replaces it.
     */
    private static PresenterFactory instance;
    private final Context context;

    private PresenterFactory(Context context) {
        this.context = context;
    }

    public static PresenterFactory getInstance(Context context) {
        // Compared by identity, not equals: only the very same context object reuses the instance.
        if (instance == null || instance.context != context) {
            instance = new PresenterFactory(context);
        }
        return instance;
    }

    @Override
    public BaseItemPresenter getPresenter(PresenterItemType type) {
        if (type == PresenterItemType.searchTab) {
            return new SearchTabPresenter(context);
        } else if (type == PresenterItemType.instaHashTag) {
            return new InstaHashTagPresenter(context);
        } else if (type == PresenterItemType.instaProfile) {
            return new InstaProfilePresenter(context);
        }
        return null;
    }
}

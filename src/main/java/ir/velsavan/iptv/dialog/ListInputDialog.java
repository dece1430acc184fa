/*
 * Shows a paged list loaded from a ListInput inside a dialog with a title bar and an empty-state
 * view. onCreate sets up the base layout and the title bar, styles the empty view, builds a
 * BaseAdapter backed by PresenterFactory presenters, and starts the first page load. Tapping an
 * item hands it to LinkOpener on the main activity's last fragment and closes the dialog. Reaching
 * the end of the list requests the next page through loadNextPage. The title bar is only built
 * while the main activity exists.
 */
package ir.velsavan.iptv.dialog;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.toolbar.IconButtonHolder;
import ir.velsavan.iptv.toolbar.TextButtonHolder;
import ir.velsavan.iptv.helper.ListLoader;
import ir.velsavan.iptv.helper.SpannableHelper;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterClickListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.PresenterProvider;
import ir.velsavan.iptv.useractions.LinkOpener;
import ir.velsavan.iptv.presenter.PresenterFactory;
import ir.velsavan.iptv.presenter.adapter.BaseAdapter;

import java.util.ArrayList;

public class ListInputDialog extends PresenterListDialog {

    private IconButtonHolder toolbar;
    String title;

    /**
     * Built on ApplicationLoader.mainActivity rather than a passed context, so that activity must
     * exist when this is constructed.
     */
    public ListInputDialog(String title, ListInput listInput) {
        super(ApplicationLoader.mainActivity);
        this.listInput = listInput;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupLinearLayout();

        setupToolbar();

        //empty view
        ImageView imageBackView = emptyView.findViewById(R.id.imageView);
        TextView fragmentSearchBarTextView = emptyView.findViewById(R.id.textView);
        imageBackView.setImageResource(R.drawable.no_profile);
        // The placeholder image is sized to AndroidUtilities.dp(70f) in both width and height
        // through its layout params.
        imageBackView.getLayoutParams().width = AndroidUtilities.dp(70f);
        imageBackView.getLayoutParams().height = AndroidUtilities.dp(70f);
        // The empty view shows a fixed not-found message, coloured with grey_900 at full scale.
        fragmentSearchBarTextView.setText(SpannableHelper.createColoredText(
                "موردی یافت نشد", getContext().getResources().getColor(R.color.grey_900), 1f));

        //body
        recyclerView.setBackgroundColor(0XFFF5F6F7);

        PresenterClickListener clickListener = new PresenterClickListener() {
            @Override
            public void onClick(BaseItemPresenter.BaseViewHolder clickedChild) {
                // The dialog is dismissed whether or not opening succeeded. Any exception from
                // LinkOpener is ignored, and nothing opens if the main activity is gone.
                try {
                    if (ApplicationLoader.mainActivity != null) {
                        LinkOpener linkOpener = new LinkOpener();
                        linkOpener.open(ApplicationLoader.mainActivity.getLastFragment(), clickedChild);
                    }
                } catch (Exception e) {

                }
                dismiss();
            }
        };

        // Passed to the adapter as its load-more listener; each callback fetches the next page,
        // whatever position it reports.
        LoadMoreListener postLongClickListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                loadNextPage();
            }
        };

        // Assigned before the adapter is built and before loadNextPage runs; its handlers take no
        // action here.
        listCallback = new ListLoader.ListCallback() {
            @Override
            public void onSuccess(ArrayList<? extends BaseItem> moreItems, GetListOutput getListOutput) {
            }

            @Override
            public void onFailure(Throwable t) {

            }
        };

        // Delegates every lookup to the PresenterFactory instance for this dialog's context, which
        // is fetched once when the provider is created.
        PresenterProvider presenterProvider = new PresenterProvider() {
            PresenterProvider presenters = PresenterFactory.getInstance(getContext());

            @Override
            public BaseItemPresenter getPresenter(PresenterItemType presenterItemType) {
                return presenters.getPresenter(presenterItemType);
            }


        };
        adapter = new BaseAdapter(getContext(), items, presenterProvider, clickListener, postLongClickListener);
        recyclerView.setAdapter(adapter);

        // Paging is on (the adapter has no pull-to-refresh); the first load starts here with the
        // loading state shown.
        adapter.endlessScrollEnabled = true;
        showLoading(true);
        loadNextPage();
    }

    /**
     * Returns without touching the title bar when the main activity is null, since the activity
     * supplies the context and resources for every view added here.
     */
    public void setupToolbar() {
        if (ApplicationLoader.mainActivity == null)
            return;
        titleBar.init();
        titleBar.rootLayout.setBackgroundColor(ApplicationLoader.mainActivity.getResources().getColor(R.color.grey_100));
        toolbar = new IconButtonHolder();
        toolbar.createIconButton(ApplicationLoader.mainActivity, R.drawable.ic_close_grey);
        toolbar.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        TextButtonHolder title = new TextButtonHolder();
        title.createColoredText(ApplicationLoader.mainActivity, this.title, R.color.grey_900);

        // Start views are added in order, so the close icon comes before the title.
        titleBar.addStartView(toolbar.rootView);
        titleBar.addStartView(title.rootView);

        // A LayoutTransition animates views added to or removed from viewsLayout.
        titleBar.viewsLayout.setLayoutTransition(new LayoutTransition());

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }

}

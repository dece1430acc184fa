/*
 * Lays out one row of a fixed number of cells and draws each cell with one shared
 * ViewGroupCellPresenter. Cell views are created when a holder is made and are recreated only when
 * the container's child count no longer equals cellCount. Each bind then binds the model's list,
 * item by item, into those cells. updateCellLayout sets the cell size on the shared cell presenter
 * and places the cells by margin offsets. Each holder owns a lifecycle subject that its cells
 * listen to; it is fed by the adapter's lifecycle when the parent is a RecyclerView, and by this
 * presenter on rebuild and on bind.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.fragment.HostFragment;
import ir.velsavan.iptv.model.ViewDataObject;
import ir.velsavan.iptv.model.ViewDataObjectArray;
import ir.velsavan.iptv.model.ViewGroupObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.presenter.adapter.BaseAdapter;

import java.util.ArrayList;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;

public class ViewGroupArrayPresenter extends BaseItemPresenter<ViewDataObjectArray, ViewGroupArrayPresenter.ViewGroupHolder> {
    ViewGroupObject viewGroupObject;
    ViewGroupCellPresenter cellPresenter;

    Context context;


    int cellCount;
    int cellSize;
    int horizontalSpace = 0;
    int verticalSpace = 0;


    /**
     * Unlike the other constructor, this one hands the fragment to the cell presenter.
     */
    public ViewGroupArrayPresenter(Context context, HostFragment fragment, ViewGroupObject viewGroupObject, int cellCount, int cellSize) {
        super(context);
        this.context = context;
        this.cellCount = cellCount;
        this.cellSize = cellSize;

        this.viewGroupObject = viewGroupObject;
        cellPresenter = new ViewGroupCellPresenter(context, false, viewGroupObject);
        cellPresenter.fragment = fragment;

        // The group's spacing values are multiplied by 100 before the dp conversion. The pixel
        // results are then reused as padding, margins and extra row height.
        horizontalSpace = AndroidUtilities.dp((viewGroupObject.h_space * 100));
        verticalSpace = AndroidUtilities.dp((viewGroupObject.v_space * 100));
    }

    public ViewGroupArrayPresenter(Context context, ViewGroupObject viewGroupObject, int cellCount, int cellSize) {
        super(context);
        this.context = context;
        this.cellCount = cellCount;
        this.cellSize = cellSize;

        this.viewGroupObject = viewGroupObject;
        cellPresenter = new ViewGroupCellPresenter(context, false, viewGroupObject);

        horizontalSpace = AndroidUtilities.dp((viewGroupObject.h_space * 100));
        verticalSpace = AndroidUtilities.dp((viewGroupObject.v_space * 100));
    }

    private void rebuildCells(ViewGroupHolder viewGroupHolder) {
        // Destroy reaches the old cells still linked to this subject before they are dropped;
        // resume is emitted before any new cell is linked.
        viewGroupHolder.getLifecycleSubject().onNext(PresenterFragment.LifeCycleState.destroy);
        viewGroupHolder.cells.clear();
        viewGroupHolder.container.removeAllViews();
        viewGroupHolder.getLifecycleSubject().onNext(PresenterFragment.LifeCycleState.resume);
        // Exactly cellCount cells are made, so the container holds only cell views and
        // bindViewHolder can compare its child count with cellCount.
        for (int i = 0; i < cellCount; i++) {
            ViewGroupCellPresenter.CellViewHolder cellViewHolder = cellPresenter.createViewHolder(viewGroupHolder.container);
            cellViewHolder.setLifecycleSource(viewGroupHolder.getLifecycleSubject());
            viewGroupHolder.cells.add(cellViewHolder);
            viewGroupHolder.container.addView(cellViewHolder.itemView);
        }
        // Left and top padding equal the spacing; right and bottom padding stay zero.
        viewGroupHolder.container.setPadding(horizontalSpace, verticalSpace, 0, 0);

    }

    @Override
    public void bindViewHolder(ViewGroupHolder viewGroupHolder, ViewDataObjectArray model) {
        super.bindViewHolder(viewGroupHolder, model);

        // A resume is sent on every bind, before any cell is rebuilt or bound.
        viewGroupHolder.getLifecycleSubject().onNext(PresenterFragment.LifeCycleState.resume);

        // Rebuilding also lays the cells out again. When the count is right, layout is redone only
        // if the shared cell presenter's width no longer matches cellSize.
        if (viewGroupHolder.container.getChildCount() != cellCount) {
            rebuildCells(viewGroupHolder);
            updateCellLayout(viewGroupHolder);
        } else if (cellPresenter.cellWidth != cellSize) {
            updateCellLayout(viewGroupHolder);
        }

        for (int i = 0; i < viewGroupHolder.cells.size(); i++) {
            ViewGroupCellPresenter.CellViewHolder cellViewHolder = viewGroupHolder.cells.get(i);
            // Cells beyond the model's list are made INVISIBLE, not GONE, so they keep their
            // space; for example, 4 cells with 3 items leave the last slot blank. Items past
            // cellCount are not shown.
            if (i < model.arrayList.size()) {
                ViewDataObject cellModel = model.arrayList.get(i);
                cellPresenter.bindViewHolder(cellViewHolder, cellModel);
                cellViewHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                cellViewHolder.itemView.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public ViewGroupHolder createViewHolder(ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.view_group_array, parent, false);
        ViewGroupHolder viewGroupHolder = new ViewGroupHolder(v);
        // Only a RecyclerView parent gives an adapter lifecycle to follow, and its adapter must be
        // a BaseAdapter or the cast fails. With any other parent, the holder's subject gets events
        // only from this presenter.
        if (parent instanceof RecyclerView) {
            BaseAdapter adapter = (BaseAdapter) ((RecyclerView) parent).getAdapter();

            viewGroupHolder.disposable = new CompositeDisposable();
            viewGroupHolder.bindLifecycle(adapter.getLifecycleSubject());
        }
        viewGroupHolder.container.setTag(viewGroupHolder);

        viewGroupHolder.viewGroupObject = viewGroupObject;
        // Cells are built at creation, so the first bind finds the child count already equal to
        // cellCount.
        rebuildCells(viewGroupHolder);
        updateCellLayout(viewGroupHolder);

        return viewGroupHolder;
    }

    @Override
    public void unbindViewHolder(ViewGroupHolder viewGroupHolder) {
        super.unbindViewHolder(viewGroupHolder);
        // Each cell is unbound through the shared cell presenter after the holder itself.
        for (ViewGroupCellPresenter.CellViewHolder cellViewHolder : viewGroupHolder.cells) {
            cellPresenter.unbindViewHolder(cellViewHolder);
        }
    }

    public void updateCellLayout(ViewGroupHolder viewGroupHolder) {
        cellPresenter.cellWidth = cellSize;
        // Height follows the group's height-to-width ratio, and the container grows by
        // verticalSpace to make room for the top padding.
        cellPresenter.cellHeight = (int) (cellSize * viewGroupObject.size.getHWRatio());
        viewGroupHolder.container.getLayoutParams().height = cellPresenter.cellHeight + verticalSpace;

        for (int i = 0; i < viewGroupHolder.cells.size(); i++) {
            ViewGroupCellPresenter.CellViewHolder cell = viewGroupHolder.cells.get(i);
            // Cell i is offset by one leading space plus i cell widths, each with its space. With
            // cellSize 200 and spacing 10, cells sit at 10, 220 and 430 px.
            int margin = horizontalSpace + i * (cellSize + horizontalSpace);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cell.itemView.getLayoutParams();
            // from API 17 cells are laid out from the right edge
            if (Build.VERSION.SDK_INT >= 17) {
                layoutParams.setMargins(0, 0, margin, 0);
            } else {
                layoutParams.setMargins(margin, 0, 0, 0);
            }
        }

    }


    public class ViewGroupHolder extends BaseViewHolder<ViewDataObjectArray> {
        public ViewGroupObject viewGroupObject;
        public ArrayList<ViewGroupCellPresenter.CellViewHolder> cells = new ArrayList<>();
        public FrameLayout container;


        private Disposable disposable;
        private PublishSubject<PresenterFragment.LifeCycleState> lifecycleSource;
        private PublishSubject<PresenterFragment.LifeCycleState> lifecycleSubject;

        public PublishSubject<PresenterFragment.LifeCycleState> getLifecycleSubject() {
            // Created lazily, so a holder keeps one subject for its whole life and rebuilt cells
            // reuse it.
            if (lifecycleSubject == null) {
                lifecycleSubject = PublishSubject.create();
            }
            return lifecycleSubject;
        }

        // forwards the adapter's lifecycle events to this holder's cells
        public void bindLifecycle(PublishSubject<PresenterFragment.LifeCycleState> lifecycleSource) {
            this.lifecycleSource = lifecycleSource;

            // The subscription disposes itself on destroy, so after that this holder stops
            // forwarding adapter events. Errors and completion are passed on as well.
            disposable = lifecycleSource.subscribeWith(new DisposableObserver<PresenterFragment.LifeCycleState>() {
                @Override
                public void onNext(PresenterFragment.LifeCycleState lifeCycleState) {
                    getLifecycleSubject().onNext(lifeCycleState);
                    if (lifeCycleState == PresenterFragment.LifeCycleState.destroy)
                        disposable.dispose();

                }

                @Override
                public void onError(Throwable e) {
                    getLifecycleSubject().onError(e);
                }

                @Override
                public void onComplete() {
                    getLifecycleSubject().onComplete();
                }
            });
        }


        public ViewGroupHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.frameLayout);
        }
    }

}

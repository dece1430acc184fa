/*
 * Shows a paged list of sticker sets from the messenger API, with a search mode that swaps in a
 * second adapter over its own result list. loadStickers fetches one page at a time by cursor and
 * appends it to stickerSets or searchResults depending on isSearching. Each page ends in
 * updateRows, which recomputes the row fields both adapters read. A search first filters the
 * already loaded sets by title, then continues on the server from the main list's cursor. Actions
 * from a cell's options dialog or the bottom sheet go to StickerManager, whose callbacks edit
 * stickerSets and rebuild the rows.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.velsavan.iptv.logging.AppLogger;
import ir.jallavan.rghapp.ShadowCell;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Cells.TextCell;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.StickerSetObject;
import ir.velsavan.iptv.model.messenger.ActionOnStickersInput;
import ir.velsavan.iptv.model.messenger.GetStickersInput;
import ir.velsavan.iptv.model.messenger.GetStickersOutput;
import ir.ralbefen.messenger.manager.StickerManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class ArchivedStickersFragment extends BaseFragment implements NotificationCenter.NotificationObserver {


	private RecyclerListView recyclerView;
	private StickersAdapter stickersAdapter;
	private EmptyStateView emptyView;
	private SearchAdapter searchAdapter;

	private ArrayList<StickerSetObject> stickerSets = new ArrayList<>();// the sticker sets
	private ArrayList<StickerSetObject> searchResults = new ArrayList<>();// sticker sets shown while searching
	private ArrayList<StickerSetObject> filteredStickerSets = new ArrayList<>();// loaded sticker sets whose title matches the search text

	/**
	 * Row layout written by updateRows: sticker rows fill the half-open range [stickersStart,
	 * stickersEnd) and -1 marks a row that is absent. For example, 3 loaded sets with more pages
	 * give stickersStart 0, stickersEnd 3, loadMoreRow 3, dividerRow -1 and rowCount 4.
	 */
	private int stickersStart;
	private int stickersEnd;
	private int loadMoreRow;
	private int dividerRow;
	private int rowCount;

	/**
	 * Cursor for the next page of the main list: null before the first response, then whatever the
	 * server sent as next_start_id.
	 */
	private String nextStartId = null;
	/**
	 * Cursor for the next server search page; the delayed search step seeds it from nextStartId.
	 */
	private String searchNextStartId;

	/**
	 * Blocks overlapping requests. It is cleared in both callbacks and wherever an in-flight
	 * request is disposed, since a disposed observer never calls back and the flag would otherwise
	 * stay set.
	 */
	private boolean isLoading = false;
	/**
	 * Starts false, so loadStickers sends nothing until onResume or onFragmentRefresh enables
	 * paging.
	 */
	private boolean hasMoreStickers;
	private boolean hasMoreSearchResults;

	// searchBar
	private ActionBarMenuItem searchItem;
	private boolean isSearching;
	/**
	 * Held apart from stickersSubscription so that a mode change can dispose the in-flight request
	 * of either kind.
	 */
	private DisposableObserver<?> searchSubscription;
	private String searchText;

	private DisposableObserver<?> stickersSubscription;

	/**
	 * Set by a stickersDidLoad notification and consumed by onFragmentRefresh, which reloads from
	 * the first page.
	 */
	private boolean shouldRefresh;
	/**
	 * While true, loadStickers leaves the empty view's loading indicator alone.
	 */
	private boolean emptyViewStatic;

	public ArchivedStickersFragment() {
		super();
		this.fragmentType = FragmentType.Messenger;
		this.fragmentName = "ArchivedStickersActivity";
	}

	/**
	 * Fetches one page for the active mode. It returns without a request while one is in flight or
	 * when the active list has no more pages.
	 */
	private void loadStickers() {
		if (isLoading) {
			return;
		}
		if (isSearching && !hasMoreSearchResults) {
			return;
		} else if (!isSearching && !hasMoreStickers) {
			return;
		}
		isLoading = true;
		if (emptyView != null && !emptyViewStatic) {
			emptyView.showLoading();
		}
		if (stickersAdapter != null) {
			stickersAdapter.notifyDataSetChanged();
		}
		GetStickersInput input = new GetStickersInput();
		String startId = isSearching ? searchNextStartId : nextStartId;
		// An empty or null cursor sends no start_id, which asks for the first page.
		if (startId != null && !startId.isEmpty()) {
			input.start_id = startId;
		}
		// The search text is sent trimmed and only in search mode, so main list requests are never
		// filtered.
		if (isSearching && searchText != null && !searchText.trim().isEmpty()) {
			input.search_text = searchText.trim();
		}

		// Both callbacks clear isLoading before updateRows, so the empty view drops its loading
		// state. A null output or data leaves the cursor and the has-more flag unchanged.
		DisposableObserver<MessangerOutput<GetStickersOutput>> s = MessengerApi.getInstance().getStickers(input).subscribeWith(new DisposableObserver<MessangerOutput<GetStickersOutput>>() {
			@Override
			public void onComplete() {

			}

			@Override
			public void onError(Throwable e) {
				isLoading = false;
				updateRows();
			}

			@Override
			public void onNext(MessangerOutput<GetStickersOutput> output) {
				isLoading = false;
				if (output == null || output.data == null) {
					updateRows();
					return;
				}
				// Switching mode disposes the in-flight request (performSearch and
				// onSearchCollapse), so the mode read here is the one the request was sent in. A
				// false has_continue ends paging for that mode.
				if (isSearching) {
					if (output.data.sticker_sets != null) {
						searchResults.addAll(output.data.sticker_sets);
					}
					searchNextStartId = output.data.next_start_id;
					hasMoreSearchResults = output.data.has_continue;
				} else {
					if (output.data.sticker_sets != null) {
						stickerSets.addAll(output.data.sticker_sets);
					}
					nextStartId = output.data.next_start_id;
					hasMoreStickers = output.data.has_continue;
				}
				updateRows();
			}
		});

		// The observer is also kept in the active mode's field, so a later mode change can dispose
		// just this request.
		compositeDisposable.add(s);
		if (isSearching) {
			searchSubscription = s;
		}else{
			stickersSubscription = s;
		}
	}

	private View createStickerSetView(Context context) {
		StickerSetCell cell = new StickerSetCell(context, 1);
		cell.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
		cell.setOnOptionsClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The options control is cast as a direct child of the StickerSetCell. The set is
				// read from the cell at click time, so a recycled cell reports the set bound to it
				// now.
				final StickerSetObject set = ((StickerSetCell) v.getParent()).getStickersSet();
				AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
				builder.setTitle(set.title);

				CharSequence[] items = new CharSequence[]{
						LocaleHelper.getString(R.string.StickersActive),
						LocaleHelper.getString(R.string.StickersRemove),
				};
				// Maps dialog positions to the codes applyStickerSetAction understands: position 0
				// gives 0 (Add) and position 1 gives 1 (Remove).
				int actions[] = new int[]{0, 1};
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int action = actions[which];
						applyStickerSetAction(action, set);
					}
				});
				showDialog(builder.create());
			}
		});
		return cell;
	}

	/**
	 * Turns 0 into Add and 1 into Remove and ignores any other code. The outcome reaches this
	 * screen only through stickerSetListener's callbacks.
	 */
	private void applyStickerSetAction(int action, StickerSetObject object) {
		ActionOnStickersInput.ActionOnStickersEnum actionOnStickersEnum = null;
		if (action == 0) {
			actionOnStickersEnum = ActionOnStickersInput.ActionOnStickersEnum.Add;
		} else if (action == 1) {
			actionOnStickersEnum = ActionOnStickersInput.ActionOnStickersEnum.Remove;
		}
		if (actionOnStickersEnum == null) {
			return;
		}

		StickerManager.getInstance().performStickerAction(compositeDisposable, object, actionOnStickersEnum, stickerSetListener);

	}

	/**
	 * Rebuilds the row fields from scratch for the active mode and notifies only that mode's
	 * adapter. Example: searching with 2 results and no more pages gives stickersStart 0,
	 * stickersEnd 2, dividerRow 2 and rowCount 3.
	 */
	private void updateRows() {

		stickersStart = -1;
		stickersEnd = -1;
		loadMoreRow = -1;
		dividerRow = -1;
		rowCount = 0;


		// Keeps the empty view in step with isLoading, so every request callback that ends here
		// also hides the loading indicator.
		if (emptyView != null) {
			if (isLoading) {
				emptyView.showLoading();
			} else {
				emptyView.hideLoading();
			}
		}

		if (isSearching) {

			// In search mode one trailing row (load-more or divider) is always added, even with no
			// results.
			if (!searchResults.isEmpty()) {
				stickersStart = rowCount;
				stickersEnd = stickersStart + this.searchResults.size();
				rowCount += searchResults.size();
			}
			if (hasMoreSearchResults) {
				loadMoreRow = rowCount;
				rowCount++;
				dividerRow = -1;
			} else {
				dividerRow = rowCount;
				rowCount++;
				loadMoreRow = -1;
			}
			if (searchAdapter != null) {
				searchAdapter.notifyDataSetChanged();
			}
		} else {
			// The main list adds its trailing row only when it holds at least one set, so an empty
			// list has rowCount 0.
			if (!stickerSets.isEmpty()) {
				stickersStart = rowCount;
				stickersEnd = stickersStart + this.stickerSets.size();
				rowCount += this.stickerSets.size();

				if (hasMoreStickers) {
					loadMoreRow = rowCount;
					rowCount++;
					dividerRow = -1;
				} else {
					dividerRow = rowCount;
					rowCount++;
					loadMoreRow = -1;
				}
			}
			if (stickersAdapter != null) {
				stickersAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public View createView(final Context context) {
		actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
		actionBar.setAllowOverlayTitle(true);
		actionBar.setTitle(LocaleHelper.getStringFor("ArchivedStickers", R.string.ArchivedStickers));

		actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
			@Override
			public void onItemClick(int id) {
				// Id -1 is treated as back navigation and closes the fragment.
				if (id == -1) {
					finishFragment();
				}
			}
		});

		// Created before the search listener is attached, because onTextChanged returns early
		// while searchAdapter is null.
		searchAdapter = new SearchAdapter(context);

		ActionBarMenuItem item = actionBar.createMenu().addItem(0, R.drawable.ic_ab_search);
		item.setIsSearchField(true);
		item.setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {
			@Override
			public void onSearchCollapse() {
				// Closing the search resets to the full list and cancels both request kinds.
				// isLoading is cleared so the next loadStickers call is not blocked by a load that
				// was dropped.
				isSearching = false;
				updateRows();
				recyclerView.setAdapter(stickersAdapter);
				stickersAdapter.notifyDataSetChanged();
				recyclerView.setFastScrollVisible(true);
				recyclerView.setVerticalScrollBarEnabled(false);
				emptyView.setShowAtCenter(false);

				if (searchSubscription != null) {
					searchSubscription.dispose();
				}
				if (stickersSubscription != null) {
					stickersSubscription.dispose();
				}
				isLoading = false;
				emptyView.hideLoading();
			}

			@Override
			public void onSearchExpand() {
				emptyView.setShowAtCenter(true);
			}

			@Override
			public void onTextChanged(final EditText editText) {
				if (searchAdapter == null) {
					return;
				}
				String text = editText.getText().toString();
				// Only non-empty text switches into search mode. Clearing the field keeps
				// isSearching as it was, and onSearchTextChanged then clears the results.
				if (text.length() != 0) {
					isSearching = true;
					if (recyclerView != null) {
						recyclerView.setAdapter(searchAdapter);
						searchAdapter.notifyDataSetChanged();
						recyclerView.setFastScrollVisible(false);
						recyclerView.setVerticalScrollBarEnabled(true);
					}
				}
				searchAdapter.onSearchTextChanged(text);
			}
		});

		searchItem = item;

		searchItem.getSearchField().setHint(LocaleHelper.getString(R.string.Search));

		this.stickersAdapter = new StickersAdapter(context);


		fragmentView = new FrameLayout(context);
		FrameLayout frameLayout = (FrameLayout) fragmentView;
		frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray"));

		emptyView = new EmptyStateView(context);
		emptyView.setText(LocaleHelper.getStringFor("ArchivedStickersEmpty", R.string.ArchivedStickersEmpty));
		frameLayout.addView(emptyView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The view may be built while a request is in flight, so its loading state is copied from
		// isLoading.
		if (isLoading) {
			emptyView.showLoading();
		} else {
			emptyView.hideLoading();
		}

		recyclerView = new RecyclerListView(context);
		recyclerView.setFocusable(true);
		recyclerView.setEmptyView(emptyView);
		// vertical, not reversed
		recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
		frameLayout.addView(recyclerView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		recyclerView.setAdapter(stickersAdapter);

		recyclerView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
			@Override
			public void onItemClick(final View view, int position) {
				// stickersStart is 0 whenever sticker rows exist, so position indexes the active
				// list directly. With no sticker rows the range [-1, -1) matches nothing.
				if (position >= stickersStart && position < stickersEnd) {
					if (getParentActivity() == null) {
						return;
					}

					// stickerset is clicked
					final StickerSetObject stickerSet;
					if (isSearching) {
						stickerSet = searchResults.get(position);
					} else {
						stickerSet = stickerSets.get(position);
					}
					StickerSetBottomSheet fragment = new StickerSetBottomSheet(getParentActivity(), ArchivedStickersFragment.this, stickerSet, stickerSetListener, null);
					// When the sheet is dismissed, the delegate unchecks the cell that was
					// clicked.
					fragment.setDelegate(new StickerSetBottomSheet.Delegate() {
						@Override
						public void onDismiss() {
							StickerSetCell cell = (StickerSetCell) view;
							cell.setChecked(false);
						}
					});
					showDialog(fragment);
				}
			}
		});


		return fragmentView;
	}

	/**
	 * Callbacks from StickerManager and the bottom sheet. They edit only stickerSets and then
	 * rebuild the rows.
	 */
	StickerManager.StickerActionCallback stickerSetListener = new StickerManager.StickerActionCallback() {
		@Override
		public void onStickerRemoved(String sticker_set_id) {
			if (stickerSets == null || sticker_set_id == null) {
				return;
			}
			// Removes the first set whose non-null id matches. The break right after remove stops
			// the for-each iterator from advancing over the changed list, which would throw
			// ConcurrentModificationException.
			for (StickerSetObject object : stickerSets) {
				if (object.sticker_set_id != null && object.sticker_set_id.equals(sticker_set_id)) {
					stickerSets.remove(object);
					break;
				}
			}
			updateRows();
		}

		@Override
		public void onStickerArchived(StickerSetObject object) {
			if (stickerSets == null || object == null) {
				return;
			}
			for (StickerSetObject inArrayObject : stickerSets) {
				if (inArrayObject.sticker_set_id != null && inArrayObject.sticker_set_id.equals(object.sticker_set_id)) {
					stickerSets.remove(inArrayObject);
					break;
				}
			}
			updateRows();
		}

		@Override
		public void onStickerActivated(StickerSetObject object) {
			if (stickerSets == null) {
				stickerSets = new ArrayList<>();
			}
			boolean isInArray = false;
			for (StickerSetObject object1 : stickerSets) {
				// Matches by id against the incoming set. A null incoming id never matches, so
				// such a set is always appended.
				if (object1.sticker_set_id != null && object1.sticker_set_id.equals(object.sticker_set_id)) {
					isInArray = true;
					break;
				}
			}
			if (!isInArray) {
				stickerSets.add(object);
			}

			updateRows();
		}
	};

	@Override
	public void didReceivedNotification(int id, Object... args) {
		// Only records that a reload is needed; the reload itself happens in onFragmentRefresh.
		// Notifications that arrive while paused are ignored.
		if (id == NotificationCenter.stickersDidLoad) {
			if (!isPaused) {
				shouldRefresh = true;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume re-enables paging before loading, unless the last page is in. If sets are
		// already loaded, the next page is appended after them, starting from the stored cursor.
		hasMoreStickers = stickerSets.isEmpty() || nextStartId != null;
		// loadStickers may return at once (a request in flight or no more pages). updateRows then
		// lays out whatever is already loaded.
		loadStickers();
		updateRows();

		// Registered on each resume and removed on each pause, so registrations stay paired.
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.stickersDidLoad);
	}

	@Override
	public void onPause() {
		super.onPause();
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.stickersDidLoad);
	}

	public void onFragmentRefresh() {
		if (stickersAdapter != null) {
			stickersAdapter.notifyDataSetChanged();
		}
		// A pending reload resets the main cursor, turns paging back on in both modes and empties
		// both lists. updateRows runs before loading, so the adapters never see rows for the
		// cleared lists.
		if (shouldRefresh) {
			shouldRefresh = false;
			nextStartId = null;
			hasMoreStickers = true;
			hasMoreSearchResults = true;
			stickerSets.clear();
			searchResults.clear();
			updateRows();
			loadStickers();
		}
	}

	/**
	 * Serves the main list. Its item count is rowCount from updateRows, and it binds from
	 * stickerSets.
	 */
	private class StickersAdapter extends RecyclerListView.RecyclerAdapter {
		private Context context;

		@Override
		public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
			// Only sticker rows (type 0) respond to clicks.
			return holder.getItemViewType() == 0;
		}

		public StickersAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getItemCount() {
			return rowCount;
		}

		@Override
		public boolean onFailedToRecycleView(RecyclerBase.ItemViewHolder holder) {
			// Returning true tells RecyclerView to recycle sticker views even when they failed to
			// recycle; other views are dropped.
			return holder.getItemViewType() == 0;
		}

		@Override
		public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
			switch (getItemViewType(position)) {
				case 0:
					StickerSetCell stickerSetCell = (StickerSetCell) holder.itemView;
					stickerSetCell.setTag(position);
					// The second argument is false only for the last loaded set.
					stickerSetCell.bind(stickerSets.get(position), position != stickerSets.size() - 1);
					break;
			}
		}

		@Override
		public int getItemViewType(int position) {
			// Checks the sticker range first, then the load-more row (1), then the divider row
			// (2); any other position falls back to 0.
			if (position >= stickersStart && position < stickersEnd) {
				return 0;
			} else if (position == loadMoreRow) {
				return 1;
			} else if (position == dividerRow) {
				return 2;
			}
			return 0;
		}

		@Override
		public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = null;
			switch (viewType) {
				case 0:
					view = createStickerSetView(context);
					break;
				case 1:
					view = new ShadowCell(context);
					view.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
					break;
				case 2:
					view = new TextCell(context);
					view.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
					break;
				default:
					break;
			}
			// Rows span the full width and take their own height.
			view.setLayoutParams(new RecyclerBase.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return new RecyclerListView.ItemHolder(view);
		}
	}


	private class SearchAdapter extends RecyclerListView.RecyclerAdapter {

		private Context context;
		private Timer searchTimer;
		private Debouncer debouncer;


		@Override
		public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
			return holder.getItemViewType() == 0;
		}

		public SearchAdapter(Context context) {
			this.context = context;
			debouncer = new Debouncer(true);
			debouncer.setListener(new Debouncer.Listener() {
				@Override
				public void onDebounce() {
					SearchAdapter.this.notifyDataSetChanged();
				}
			});
		}

		/**
		 * Each call disposes the previous search chain and any page request, then runs three
		 * steps. After 150 ms it filters the loaded sets by title off the main thread and shows
		 * the matches on the main thread; after a further 900 ms it continues on the server.
		 * Typing again within that window disposes the chain, so only the last text reaches the
		 * server.
		 */
		private void performSearch(String query) {
			emptyView.hideLoading();
			isLoading = false;
			if (searchSubscription != null) {
				searchSubscription.dispose();
			}if (stickersSubscription != null) {
				stickersSubscription.dispose();
			}

			// Empty query: clears the results and stops paging without sending a request.
			if (query == null || query.isEmpty()) {
				searchResults.clear();
				hasMoreSearchResults = false;
				updateRows();
				return;
			}

			searchText = query;

			// Observable.just(1) only carries a tick through the delays, and no step reads its
			// value.
			searchSubscription = Observable.just(1).delay(150, TimeUnit.MILLISECONDS)
					.observeOn(Schedulers.computation())
					.doOnNext(new Consumer<Integer>() {
						@Override
						public void accept(Integer integer) throws Exception {
							if (filteredStickerSets == null) {
								filteredStickerSets = new ArrayList<>();
							} else {
								filteredStickerSets.clear();
							}
							if (searchText != null && !searchText.isEmpty() && stickerSets != null) {
								for (StickerSetObject object : stickerSets) {
									// Case-insensitive substring match on the title: the query
									// "cat" matches "Cute Cats".
									if (object.title != null && object.title.toLowerCase().contains(searchText.toLowerCase())) {
										filteredStickerSets.add(object);
									}
								}
							}
						}
					})
					.observeOn(AndroidSchedulers.mainThread())
					.doOnNext(new Consumer<Integer>() {
						@Override
						public void accept(Integer integer) throws Exception {
							// Local matches replace the previous results. hasMoreSearchResults is
							// set so a load-more row shows while the server step is still pending.
							searchResults.clear();
							searchResults.addAll(filteredStickerSets);

							hasMoreSearchResults = true;
							updateRows();
							if (searchAdapter != null) {
								searchAdapter.notifyDataSetChanged();
							}
						}
					})
					.delay(900, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.doOnNext(new Consumer<Integer>() {
						@Override
						public void accept(Integer integer) throws Exception {
							// The search continues on the server from the main list's cursor,
							// after the sets already loaded (and matched above); with every set
							// loaded there is nothing more to ask for.
							searchNextStartId = nextStartId;
							if (!hasMoreStickers) {
								hasMoreSearchResults = false;
								updateRows();
								return;
							}

							if (!hasMoreSearchResults) {
								hasMoreSearchResults = true;
								updateRows();
								if (searchAdapter != null) {
									searchAdapter.notifyDataSetChanged();
								}
							}
							// loadStickers now sends the query with the main list's cursor and
							// appends the server results after the local matches.
							loadStickers();
						}

					})
					.subscribeWith(new DisposableObserver<Integer>() {
						@Override
						public void onNext(Integer value) {

						}

						@Override
						public void onError(Throwable e) {

						}

						@Override
						public void onComplete() {

						}
					});


			// loadStickers later overwrites searchSubscription with its page request, so the next
			// text change disposes that request instead.
			compositeDisposable.add(searchSubscription);
		}


		/** Cancels a pending search timer and searches for the trimmed query;
		 * a null or empty query clears the search results. */
		public void onSearchTextChanged(String query) {
			try {
				if (searchTimer != null) {
					searchTimer.cancel();
				}
			} catch (Exception e) {
				AppLogger.logException(e);
			}

			// Trimming here means text made only of spaces counts as empty and clears the results.
			if (query != null) {
				query = query.trim();
			}

			performSearch(query);

		}

		@Override
		public int getItemCount() {
			// Counts the results plus, while more search pages may come, the load-more row: 3
			// results with loadMoreRow 3 give 4.
			int count = searchResults.size();
			if (isSearching && hasMoreSearchResults && loadMoreRow >= 0) {
				count++;
			}
			return count;
		}

		@Override
		public int getItemViewType(int position) {
			if (position >= stickersStart && position < stickersEnd) {
				return 0;
			} else if (position == loadMoreRow) {
				return 1;
			} else if (position == dividerRow) {
				return 2;
			}
			return 0;
		}

		@Override
		public boolean onFailedToRecycleView(RecyclerBase.ItemViewHolder holder) {
			// Views of every type except load-more are recycled even when recycling failed.
			return holder.getItemViewType() != 1;
		}

		@Override
		public void onViewRecycled(RecyclerBase.ItemViewHolder holder) {
			View view = holder.itemView;
			if (view instanceof MemberCell) {
				((MemberCell) view).clearAvatar();
			}
		}

		@Override
		public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
			switch (getItemViewType(position)) {
				case 0:
					StickerSetCell stickerSetCell = (StickerSetCell) holder.itemView;
					stickerSetCell.setTag(position);
					// Binds from searchResults; as in the main adapter, only the last result
					// passes false.
					stickerSetCell.bind(searchResults.get(position), position != searchResults.size() - 1);
					break;
			}
		}

		@Override
		public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = null;
			switch (viewType) {
				case 0:
					view = createStickerSetView(context);
					break;
				case 1:
					view = new ShadowCell(context);
					view.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
					break;
				case 2:
					view = new TextCell(context);
					view.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
					break;
				default:
					break;
			}
			return new RecyclerListView.ItemHolder(view);
		}
	}

}

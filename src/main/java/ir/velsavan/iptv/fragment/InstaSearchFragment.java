/*
 * Shows a searchable list of either hashtags or profiles, chosen by the TypeEnum given to the
 * constructor, in one RecyclerView backed by the shared items list. The text to search is read
 * from the public inputText field: scheduleSearch posts a one-second delayed runnable that passes
 * it to search. search ignores a repeat of the current query and sends the text to searchProfiles
 * or searchHashTags; for an empty query in hashtag mode it reloads the initial hashtag list. Each
 * request first cancels the call it replaces, clears items and shows the progress bar, and its
 * callbacks skip cancelled calls, refill items and fall back to the empty or retry view. onResume
 * resets query and reschedules, while onPause drops any pending delayed search.
 */
package ir.velsavan.iptv.fragment;

import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessangerApi;
import ir.velsavan.iptv.helper.SpannableHelper;
import ir.velsavan.iptv.model.InstaGetHashTagsOutput;
import ir.velsavan.iptv.model.InstaGetListInput;
import ir.velsavan.iptv.model.InstaGetProfilesOutput;
import ir.velsavan.iptv.model.InstaHashTagObject;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterClickListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.PresenterProvider;
import ir.velsavan.iptv.presenters.InstaHashTagPresenter;
import ir.velsavan.iptv.presenters.InstaProfilePresenter;
import ir.velsavan.iptv.useractions.LinkOpener;
import ir.velsavan.iptv.presenter.PresenterFactory;
import ir.velsavan.iptv.presenter.adapter.BaseAdapter;

import java.util.ArrayList;

import retrofit2.Call;

public class InstaSearchFragment extends PresenterFragment {
    /**
     * Created on the thread that builds the fragment; scheduleSearch and cancelPendingSearch post
     * and remove searchRunnable through this same handler.
     */
    private Handler handler = new Handler();
    public TypeEnum type;
    /**
     * Last query sent to the server, compared in search() so an unchanged text does not start a
     * second request; onResume resets it to "" so the next delayed search always runs again.
     */
    public String query;
    private Call<MessangerOutput<InstaGetProfilesOutput>> profilesCall = null;
    private Call<MessangerOutput<InstaGetHashTagsOutput>> hashTagsCall = null;
    /**
     * Kept apart from hashTagsCall so that searchHashTags can cancel a still-running initial load
     * whose late reply would otherwise overwrite the search results.
     */
    private Call<MessangerOutput<InstaGetHashTagsOutput>> initialHashTagsCall = null;
    public String inputText;
    /**
     * Same list instance is handed to BaseAdapter in init(), so every change here must be followed
     * by mainAdapter.notifyDataSetChanged().
     */
    public ArrayList<BaseItem> items = new ArrayList<>();
    // Delayed search, posted by scheduleSearch()
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler thread one second after scheduleSearch, using whatever inputText
            // holds at that moment, not when it was scheduled.
            runPendingSearch();
        }
    };

    public InstaSearchFragment(TypeEnum type) {
        super();
        this.type = type;
        fragmentName = "InstaSearchFragment";
    }

    /**
     * Fetches up to 50 suggested hashtags shown before anything is typed; unlike the search
     * methods it shows neither the empty nor the retry view when nothing comes back.
     */
    private void loadHashTags() {
        emptyView.setVisibility(View.INVISIBLE);
        retryView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        InstaGetListInput input = new InstaGetListInput();
        input.limit = 50;
        initialHashTagsCall = MessangerApi.getInstance().getInitialHashTags(input, new MessangerApi.MessangerCallback() {
            @Override
            public void onError(MessangerOutput output) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onResponse(Call call, Object output) {
                // The progress bar is hidden before the cancel check, so a cancelled initial load
                // still clears the spinner.
                progressBar.setVisibility(View.INVISIBLE);
                if (call.isCanceled()) {
                    return;
                }
                // Clearing and notifying before adding keeps the adapter in step even when the
                // response holds no hashtags, leaving an empty list.
                items.clear();
                mainAdapter.notifyDataSetChanged();
                InstaGetHashTagsOutput hashTagsOutput = (InstaGetHashTagsOutput) output;
                if (hashTagsOutput != null && hashTagsOutput.hash_tags != null && hashTagsOutput.hash_tags.size() > 0) {
                    items.addAll(hashTagsOutput.hash_tags);
                    mainAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Only hashtag mode has an initial list; in profile mode nothing is loaded and the current
     * items stay on screen.
     */
    private void loadInitialResults() {
        if (type == TypeEnum.hashTag) {
            loadHashTags();
        }
    }

    @Override
    protected void init() {
        super.init();
        initWithVerticalLinearLayoutManager();
        progressBar.setVisibility(View.INVISIBLE);
        fragmentView.setBackgroundColor(mContext.getResources().getColor(R.color.backgroundColorGrey));


        // Builds this fragment's own presenters for hashtag and profile rows and defers every
        // other item type to the shared PresenterFactory.
        PresenterProvider presenterProvider = new PresenterProvider() {
            @Override
            public BaseItemPresenter getPresenter(PresenterItemType type) {
                if (type == PresenterItemType.instaHashTag) {
                    return new InstaHashTagPresenter(mContext);
                } else
                if (type == PresenterItemType.instaProfile) {
                    return new InstaProfilePresenter(mContext);
                } else
                    return PresenterFactory.getInstance(mContext).getPresenter(type);
            }
        };
        PresenterClickListener clickListener = new PresenterClickListener() {
            @Override
            public void onClick(BaseItemPresenter.BaseViewHolder item) {
                // The item's presenter type decides the cast: hashtag rows open by their content
                // text, profile rows are converted to a RubinoProfileObject first.
                if (((BaseItem) item.item).getPresenterType() == PresenterItemType.instaHashTag) {
                    LinkOpener opener = new LinkOpener();
                    opener.openHashTag(((InstaHashTagObject) item.item).content);
                } else if (((BaseItem) item.item).getPresenterType() == PresenterItemType.instaProfile) {
                    // A profile is opened only when AppPreferences holds a user; otherwise the
                    // click does nothing.
                    if (AppPreferences.getInstance().getUser() != null) {
                        LinkOpener opener = new LinkOpener();
                        opener.openProfile(RubinoProfileObject.createFromOldObject((InstaProfileObject) item.item));
                    }
                }
            }
        };
        mainAdapter = new BaseAdapter(mContext, items, presenterProvider, clickListener, null);
        mainRecyclerView.setAdapter(mainAdapter);
        // Runs after the adapter is attached so loadHashTags can notify it.
        loadInitialResults();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting query makes search() treat the next text as new; for example with inputText
        // "#sun" and query "#sun" before pause, the delayed search after resume sends a fresh
        // request for "sun".
        query = "";
        cancelPendingSearch();
        scheduleSearch();
    }

    @Override
    protected void showEmptyState() {
        emptyView.setVisibility(View.INVISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            ImageView imageView = emptyView.findViewById(R.id.imageView);
            TextView textView = emptyView.findViewById(R.id.textView);
            TextView textView2 = emptyView.findViewById(R.id.button);
            SpannableString st = new SpannableString("");

            imageView.getLayoutParams().width = AndroidUtilities.dp(140);
            imageView.getLayoutParams().height = AndroidUtilities.dp(140);
            // Picks the image and message by mode; for any other type st stays the empty
            // SpannableString.
            if (type == TypeEnum.profile) {
                imageView.setImageResource(R.drawable.no_profile);

                st = SpannableHelper.createColoredText("کاربری با این نام کاربری یافت نشد", mContext.getResources().getColor(R.color.grey_700), 1f);
            } else if (type == TypeEnum.hashTag) {
                imageView.setImageResource(R.drawable.no_hash_tag);

                st = SpannableHelper.createColoredText("هشتگ مورد نظر یافت نشد", mContext.getResources().getColor(R.color.grey_700), 1f);
            }

            textView.setText(st);
        }
        // The base class is called after the view is filled in.
        super.showEmptyState();
    }

    public void cancelPendingSearch() {
        handler.removeCallbacks(searchRunnable);
    }

    public void runPendingSearch() {
        search(inputText);
    }

    /**
     * Null input is ignored. For example, with query "#sun" and newQuery "", hashtag mode reloads
     * the initial list; with newQuery "#sun" again nothing happens; with "#moon" a new hashtag
     * search starts.
     */
    public void search(String newQuery) {
        if (newQuery == null) {
            return;
        }
        if (newQuery.equals("")) {
            // An empty text reloads only when it changes from a non-empty query, so repeated empty
            // searches do not refetch.
            if (!newQuery.equals(query)) {
                this.query = newQuery;
                loadInitialResults();
            }

        } else {
            if (newQuery == null || newQuery.equals("") || newQuery.equals(query)) {
                return;
            }

            this.query = newQuery;
            if (type == TypeEnum.profile) {
                searchProfiles(newQuery);
            } else if (type == TypeEnum.hashTag) {
                searchHashTags(newQuery);
            }
        }
    }

    /**
     * The previous profile request is cancelled and the list cleared before the new one starts, so
     * a slower earlier reply cannot show stale profiles.
     */
    private void searchProfiles(String content) {
        if (this.profilesCall != null) {
            profilesCall.cancel();
        }
        items.clear();
        mainAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.INVISIBLE);
        retryView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        InstaGetListInput input = new InstaGetListInput();
        // Every "@" is removed, so "@ali" and "ali" send the same username.
        input.username = content.replace("@", "");
        input.limit = 50;
        this.profilesCall = MessangerApi.getInstance().getProfilesByUsername(input, new MessangerApi.MessangerCallback() {
            @Override
            public void onError(MessangerOutput output) {
                progressBar.setVisibility(View.INVISIBLE);
                // onError has no call to check for cancellation, so it always hides the spinner
                // and shows retry when the list is empty.
                if (items.size() <= 0) {
                    showRetry();
                }
            }

            @Override
            public void onResponse(Call call, Object output) {
                // A cancelled call returns before touching the list or the progress bar, leaving
                // the newer request in control of both.
                if (call.isCanceled()) {
                    return;
                }
                items.clear();
                mainAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.INVISIBLE);
                InstaGetProfilesOutput profilesOutput = (InstaGetProfilesOutput) output;
                if (profilesOutput != null && profilesOutput.profiles != null && profilesOutput.profiles.size() > 0) {
                    items.addAll(profilesOutput.profiles);
                    mainAdapter.notifyDataSetChanged();
                }
                // An empty result shows the empty state rather than retry, because the request
                // itself succeeded.
                if (items.size() <= 0) {
                    showEmptyState();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                progressBar.setVisibility(View.INVISIBLE);
                if (items.size() <= 0) {
                    showRetry();
                }
            }
        });
    }

    /**
     * Cancels both the previous search and any initial hashtag load, since either reply would
     * replace items.
     */
    private void searchHashTags(String content) {
        if (this.hashTagsCall != null) {
            hashTagsCall.cancel();
        }

        if (this.initialHashTagsCall != null) {
            initialHashTagsCall.cancel();
        }

        items.clear();
        mainAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.INVISIBLE);
        retryView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        InstaGetListInput input = new InstaGetListInput();
        // Every "#" is stripped, so "#sun" and "sun" query the same content; the limit caps the
        // reply at 50 entries.
        input.content = content.replace("#", "");
        input.limit = 50;
        this.hashTagsCall = MessangerApi.getInstance().getHashTagsByContent(input, new MessangerApi.MessangerCallback() {
            @Override
            public void onError(MessangerOutput output) {
                progressBar.setVisibility(View.INVISIBLE);
                if (items.size() <= 0) {
                    showRetry();
                }
            }

            @Override
            public void onResponse(Call call, Object output) {
                if (call.isCanceled()) {
                    return;
                }
                items.clear();
                mainAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.INVISIBLE);
                InstaGetHashTagsOutput hashTagsOutput = (InstaGetHashTagsOutput) output;
                if (hashTagsOutput != null && hashTagsOutput.hash_tags != null && hashTagsOutput.hash_tags.size() > 0) {
                    items.addAll(hashTagsOutput.hash_tags);
                    mainAdapter.notifyDataSetChanged();
                }

                if (items.size() <= 0) {
                    showEmptyState();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                progressBar.setVisibility(View.INVISIBLE);
                if (items.size() <= 0) {
                    showRetry();
                }
            }
        });
    }

    /**
     * Each call posts another delayed runnable; callers that schedule repeatedly should call
     * cancelPendingSearch first, as onResume does.
     */
    public void scheduleSearch() {
        handler.postDelayed(searchRunnable, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a queued search from firing while the fragment is not visible.
        cancelPendingSearch();
    }

    public enum TypeEnum {
        hashTag,
        profile
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_presenter_base_just_recycler;
    }
}

/*
 * Shows a vertically scrolling list of the films, audio tracks or apps that belong to one tag,
 * loading them page by page. onCreate binds the views, reads the tag from the intent, builds the
 * adapter over three lists and attaches a scroll listener that asks for more items; with no saved
 * state it loads the first page at once. loadNextPage picks the request from the tag's type
 * string. onResponse routes each reply by its body's class to a handler that appends to the
 * matching list and refreshes the adapter. startIndex and the accumulated replies go into the
 * saved instance state, so a recreated screen keeps its rows and its paging position.
 */
package ir.velsavan.iptv.activity.dedicated;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.privator.core.helper.OnPageScrollListener;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.BaseActivity;
import ir.velsavan.iptv.adapter.MediaListAdapter;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.enums.ListMode;
import ir.velsavan.iptv.model.iptv.abs.AODTrackAbs;
import ir.velsavan.iptv.model.iptv.abs.AppAbs;
import ir.velsavan.iptv.model.iptv.abs.VODFilmAbs;
import ir.velsavan.iptv.model.iptv.det.TagDet;
import ir.velsavan.iptv.model.iptv.input.GetListInput;
import ir.velsavan.iptv.model.iptv.output.AODTrackAbsListOutput;
import ir.velsavan.iptv.model.iptv.output.AppAbsListOutput;
import ir.velsavan.iptv.model.iptv.output.VODFilmAbsListOutput;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FilmListActivity extends BaseActivity {

    private ImageView searchIcon;
    private ImageView backIcon;
    private TextView toolbarTitle;
    private View progressView;
    private RecyclerView recyclerView;


    /**
     * Shared by the RecyclerView and the scroll listener, so setupRecyclerView must create it
     * before setupListeners runs.
     */
    LinearLayoutManager layoutManager;


    private MediaListAdapter adapter;
    private TagDet tagDet;
    /**
     * Accumulated replies: the first page's reply is kept and later pages' results are appended
     * into it, so each holds every loaded item of its kind.
     */
    private VODFilmAbsListOutput vodFilmResponse;
    private AODTrackAbsListOutput aodTrackResponse;
    private AppAbsListOutput appResponse;
    /**
     * Used only across a save and restore: onSaveInstanceState sets it from the tag type and
     * onCreate reads it to pick which saved list to restore.
     */
    private boolean showingVodFilms;
    /**
     * These lists are passed to the adapter in setupRecyclerView; the handlers append to them and
     * then call notifyDataChanged instead of replacing them.
     */
    private ArrayList<VODFilmAbs> vodFilms = new ArrayList<>();
    private ArrayList<AODTrackAbs> aodTracks = new ArrayList<>();
    private ArrayList<AppAbs> apps = new ArrayList<>();
    /**
     * Offset of the next page's first item; it starts at 0 and advances in loadNextPage.
     */
    private int startIndex = 0;

    /**
     * Expects the "tag_det" extra that createIntent puts in; toolbarTitle must already be bound,
     * which is why onCreate calls initViews first.
     */
    private void readTagFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tagDet = bundle.getParcelable("tag_det");
            toolbarTitle.setText(tagDet.name);
        }
    }


    // Requests the next page of items for the tag's type
    private void loadNextPage() {

        if (tagDet.type.equals("vod_film")) {
            progressView.setVisibility(View.VISIBLE);
            // The range is sent as strings from startIndex to startIndex + 20, for example "0" and
            // "20" for the first page.
            apiRequest.getVodFilms(new GetListInput(tagDet, startIndex + "", (startIndex + 20) + ""));
        } else if (tagDet.type.equals("aod_track")) {
            progressView.setVisibility(View.VISIBLE);
            apiRequest.getAodTracks(new GetListInput(tagDet, startIndex + "", (startIndex + 20) + ""));
        } else if (tagDet.type.equals("app")) {
            progressView.setVisibility(View.VISIBLE);
            apiRequest.getApps(new GetListInput(tagDet, startIndex + "", (startIndex + 20) + ""));
        }
        // Advances by 21 on each call, so successive requests cover 0–20, 21–41 and 42–62; it
        // advances before the reply arrives, so a second scroll trigger asks for the range after
        // that.
        startIndex += 21;
    }


    /**
     * The tag travels as a Parcelable under the same key that readTagFromIntent reads.
     */
    public static Intent createIntent(Context context, TagDet tagDet) {
        Intent intent = new Intent(context, FilmListActivity.class);
        intent.putExtra("tag_det", tagDet);
        return intent;
    }

    /**
     * The held reply and aodTracks are updated separately: the held one collects every page's
     * results for saving, while the list gains results only when the status is "1".
     */
    private void onAodTracksLoaded(AODTrackAbsListOutput response) {
        if (aodTrackResponse == null) {
            aodTrackResponse = response;
        } else {
            aodTrackResponse.results.addAll(response.results);
        }


        // Any status other than "1" leaves the progress indicator visible and the adapter
        // unchanged.
        switch (response.status) {
            case "1":
                progressView.setVisibility(View.INVISIBLE);
                aodTracks.addAll(response.results);
                adapter.notifyDataChanged();
                break;
            default:
        }
    }

    /**
     * Same pattern as the track handler; appResponse is not among the values that
     * onSaveInstanceState stores.
     */
    private void onAppsLoaded(AppAbsListOutput response) {
        if (appResponse == null) {
            appResponse = response;
        } else {
            appResponse.results.addAll(response.results);
        }

        switch (response.status) {
            case "1":
                progressView.setVisibility(View.INVISIBLE);
                apps.addAll(response.results);
                adapter.notifyDataChanged();
                break;
            default:
        }
    }

    private void onVodFilmsLoaded(VODFilmAbsListOutput response) {
        if (vodFilmResponse == null) {
            vodFilmResponse = response;
        } else {
            vodFilmResponse.results.addAll(response.results);
        }


        switch (response.status) {
            case "1":
                progressView.setVisibility(View.INVISIBLE);
                vodFilms.addAll(response.results);
                adapter.notifyDataChanged();
                break;
            default:
        }
    }

    /**
     * Must run before every other setup step, because each later method uses these fields.
     */
    void initViews() {
        searchIcon = (ImageView) findViewById(R.id.search_ic);
        backIcon = (ImageView) findViewById(R.id.first_right_icon_ic);

        progressView = findViewById(R.id.circular_progress);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

    }

    /**
     * Also sets up the toolbar, navigation and search view through base-class helpers; it needs
     * tagDet, because the adapter receives the tag type along with all three lists.
     */
    void setupRecyclerView() {
        backIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));

        toolbarTitle.setVisibility(View.VISIBLE);
        setupToolbar();
        setupNavigation();
        initSearchView();

        adapter = new MediaListAdapter(context, vodFilms, aodTracks, apps, ListMode.FULL_LIST, tagDet.type, backIcon, null);

        layoutManager = new LinearLayoutManager(AppController.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

    }

    void setupListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.showSearch(true);
            }
        });

        // The listener ignores the page numbers it is given; each onLoadMore calls loadNextPage,
        // which uses the shared startIndex.
        recyclerView.addOnScrollListener(new OnPageScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {

                loadNextPage();
            }
        });
    }


    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof VODFilmAbsListOutput) {
            onVodFilmsLoaded((VODFilmAbsListOutput) response.body());
        } else if (response.body() instanceof AODTrackAbsListOutput) {
            onAodTracksLoaded((AODTrackAbsListOutput) response.body());
        } else if (response.body() instanceof AppAbsListOutput) {
            onAppsLoaded((AppAbsListOutput) response.body());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        initViews();

        // The tag is read after the views are bound and before the adapter is built, because both
        // of its uses depend on that order.
        readTagFromIntent();
        setupRecyclerView();
        setupListeners();


        // On recreation the lists are refilled from the saved replies and no request is made; the
        // flag picks films when it is true and tracks otherwise.
        if (savedInstanceState != null) {
            showingVodFilms = savedInstanceState.getBoolean("vodOrAod");
            if (showingVodFilms) {
                vodFilmResponse = savedInstanceState.getParcelable("ResponseVODFilmList");
                if (vodFilmResponse != null) {
                    vodFilms.addAll(vodFilmResponse.results);
                }
                adapter.notifyDataChanged();
            } else {
                aodTrackResponse = savedInstanceState.getParcelable("ResponseAodTracks");
                if (aodTrackResponse != null) {
                    aodTracks.addAll(aodTrackResponse.results);
                }
                adapter.notifyDataChanged();
            }
            // Restoring startIndex lets the next scroll-triggered request continue from where
            // paging stopped.
            startIndex = savedInstanceState.getInt("startIndex");
        } else {
            loadNextPage();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is recomputed from the tag at save time rather than kept up to date while the
        // screen runs.
        showingVodFilms = tagDet != null && "vod_film".equals(tagDet.type);
        outState.putBoolean("vodOrAod", showingVodFilms);
        outState.putParcelable("ResponseVODFilmList", vodFilmResponse);
        outState.putParcelable("ResponseAodTracks", aodTrackResponse);
        outState.putInt("startIndex", startIndex);

    }

}

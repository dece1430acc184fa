/*
 * Lists TV episodes for one tag, identified by the type and tag id in the intent, in a vertical
 * list with infinite scrolling, pull-to-refresh and state saving. Each loadEpisodes call requests
 * a window from offset to offset+20 and then advances offset. onResponse appends the results both
 * to the episodes list the adapter shows and to lastResponse, which then holds everything loaded
 * so far. The scroll listener compares its item count with lastResponse before asking for more,
 * and the refresh listener resets paging and both lists. onSaveInstanceState stores lastResponse
 * and offset so onCreate can rebuild the list without a new request.
 */
package ir.velsavan.iptv.activity.dedicated;

import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import ir.privator.core.helper.OnPageScrollListener;
import ir.privator.core.model.api.DateTime;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.BaseActivity;
import ir.velsavan.iptv.adapter.TvEpisodeAdapter;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.enums.ListMode;
import ir.velsavan.iptv.helper.ApiRequest.ApiCallback;
import ir.velsavan.iptv.model.iptv.Tag;
import ir.velsavan.iptv.model.iptv.abs.TVEpisodeAbs;
import ir.velsavan.iptv.model.iptv.input.GetListInput;
import ir.velsavan.iptv.model.iptv.output.TvEpisodeAbsListOutput;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class TvPlayingProgramActivity extends BaseActivity implements ApiCallback {
    private ImageView backIcon;
    private ImageView searchIcon;
    private TextView titleText;
    private RecyclerView recyclerView;
    private TvEpisodeAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private ArrayList<TVEpisodeAbs> episodes = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Accumulates every result received since the last refresh; this object is what gets saved
     * across recreation.
     */
    private TvEpisodeAbsListOutput lastResponse;
    private int page = 1;
    private int offset = 0;
    /**
     * Both stay null when the intent has no extras.
     */
    private String type;
    private String tagId;
    private View progressView;

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type", "");
            tagId = extras.getString("tag_id", "");
            // Sets the title directly, so findViews must have run before this method.
            titleText.setText(extras.getString("title", ""));
        }
    }

    public static Intent createIntent(String type, String tagId, String title) {
        Intent intent = new Intent(AppController.getInstance(), TvPlayingProgramActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("tag_id", tagId);
        intent.putExtra("title", title);
        return intent;
    }

    private void loadEpisodes(int page) {
        // Hides the list while a window loads; onResponse shows it again.
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        // Window bounds are sent as strings, so offset 21 requests "21" to "41"; the following
        // line then moves offset on by 21.
        apiRequest.getTvEpisodeList(new GetListInput(new Tag(type, tagId), offset + "", (offset + 20) + ""));
        offset += 21;
    }

    void findViews() {
        progressView = findViewById(R.id.circular_progress);
        backIcon = (ImageView) findViewById(R.id.first_right_icon_ic);
        titleText = (TextView) findViewById(R.id.toolbar_title_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        searchIcon = (ImageView) findViewById(R.id.search_ic);
    }

    void setupViews() {
        backIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));
        titleText.setVisibility(View.VISIBLE);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        adapter = new TvEpisodeAdapter(ListMode.PLAYING, context, episodes, backIcon, null);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(AppController.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        setupToolbar();
        initSearchView();
        // The same color is passed four times, so the refresh spinner shows a single color.
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
                R.color.colorPrimary, R.color.colorPrimary);

    }

    void setupListeners() {
        searchIcon.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.showSearch(true);
            }
        }));
        backIcon.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }));
        recyclerView.addOnScrollListener(new OnPageScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                TvPlayingProgramActivity.this.page++;
                // Another window is requested only when the listener's count differs from the
                // number of results gathered in lastResponse, though the page counter advances
                // either way. This reads lastResponse, so it expects a response to have arrived
                // already.
                if (totalItemsCount != lastResponse.results.size()) {
                    loadEpisodes(TvPlayingProgramActivity.this.page);
                }
            }
        });
        // Setup refresh listener which triggers new data loading
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and empties both lists; the next response starts them afresh.
                page = 1;
                offset = 0;
                episodes.clear();
                adapter.notifyDataSetChanged();
                lastResponse = null;
                loadEpisodes(page);
            }
        });

    }

    @Override
    public void onResponse(Call call, Response response) {
        progressView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        // Stops the pull-to-refresh spinner whether or not this response came from a refresh.
        swipeRefresh.setRefreshing(false);
        super.onResponse(call, response);
        if (response.body() instanceof TvEpisodeAbsListOutput) {
            TvEpisodeAbsListOutput getListOutput = (TvEpisodeAbsListOutput) response.body();
            // The first body becomes lastResponse itself, and later bodies have their results
            // appended to it, so it holds the full loaded set whatever the status.
            if (lastResponse == null) {
                lastResponse = getListOutput;
            } else {
                lastResponse.results.addAll(getListOutput.results);
            }

            // Only status "1" adds items to the visible list; other statuses have still extended
            // lastResponse above.
            switch (getListOutput.status) {
                case "1":
                    progressView.setVisibility(View.INVISIBLE);
                    episodes.addAll(getListOutput.results);
                    if (getListOutput.results.size() > 0) {
                        DateTime current_time = getListOutput.results.get(0).current_time;
                        // The first result carries the server's current time, which is passed to
                        // the adapter.
                        adapter.setCurrentTime(current_time.en_time);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_main_tv_playing);
        findViews();
        // readExtras runs after findViews because it writes to the title view.
        readExtras();
        setupViews();
        setupListeners();

        // The saved response is null when the state was saved before the first response arrived
        if (savedInstanceState != null && savedInstanceState.getParcelable("ResponseTvEpisodeAbsListOutput") != null) {
            lastResponse = savedInstanceState.getParcelable("ResponseTvEpisodeAbsListOutput");
            // Rebuilds the visible list from the saved accumulated results instead of requesting
            // them again.
            episodes.addAll(lastResponse.results);
            if (lastResponse.results.size() > 0) {
                DateTime current_time = lastResponse.results.get(0).current_time;
                adapter.setCurrentTime(current_time.en_time);
            }
            adapter.notifyDataSetChanged();
            // Restores the paging position so the next request continues after the saved window.
            offset = savedInstanceState.getInt("startIndex");
            progressView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // Fresh start: requests the first window from offset 0.
            loadEpisodes(page);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // save TvEpisodeAbsListOutput
        super.onSaveInstanceState(savedInstanceState);
        // lastResponse is null when nothing has arrived yet, which onCreate checks before
        // restoring.
        savedInstanceState.putParcelable("ResponseTvEpisodeAbsListOutput", lastResponse);
        savedInstanceState.putInt("startIndex", offset);
    }
}

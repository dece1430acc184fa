/*
 * Shows the user's recorded TV episodes in a vertical list, together with a bar showing how much
 * storage space is used. onCreate reads the extras, binds the views, configures the list, sends
 * the first request and then wires the listeners. As the user nears the end of the list, the
 * scroll listener asks for further windows. onResponse appends each returned batch to the episodes
 * list the adapter renders, updates the storage bar and passes the server time to the adapter. The
 * offset field carries the paging position from one request to the next.
 */
package ir.velsavan.iptv.activity.dedicated;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import ir.velsavan.iptv.enums.MyListType;
import ir.velsavan.iptv.model.iptv.abs.TVEpisodeAbs;
import ir.velsavan.iptv.model.iptv.input.GetMyListInput;
import ir.velsavan.iptv.model.iptv.output.TvEpisodeAbsListOutput;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class RecordProgramActivity extends BaseActivity {
    private ImageView backIcon;
    private ImageView searchIcon;
    private TextView titleText;
    private RecyclerView recyclerView;
    private TvEpisodeAdapter adapter;
    /**
     * Backing list shared with the adapter; responses append to it and notifyDataSetChanged
     * redraws it.
     */
    private ArrayList<TVEpisodeAbs> episodes = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private ProgressBar savedSpaceProgressBar;
    private TextView remainSavedSpaceText;
    private View progressView;
    private Boolean isHome;
    private int page = 1;
    /**
     * Start index of the next window; it only grows, by 21 per request.
     */
    int offset = 0;

    public static Intent createIntent() {
        return new Intent(AppController.getInstance(), RecordProgramActivity.class);
    }

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The default of true applies both when the key is missing and when there are no
            // extras at all.
            isHome = extras.getBoolean("isHome", true);
        } else {
            isHome = true;
        }
    }

    private void loadEpisodes(int page) {
        // Asks for recorded items of type tv_episode from offset to offset+20, sent as strings;
        // the first call sends "0" and "20".
        apiRequest.getMyList(new GetMyListInput(MyListType.RECORD, "tv_episode", offset + "", (offset + 20) + ""));
        // Advancing by 21 makes the second window run from "21" to "41".
        offset += 21;
    }

    void findViews() {
        progressView = findViewById(R.id.circular_progress);
        titleText = (TextView) findViewById(R.id.toolbar_title_tv);
        backIcon = (ImageView) findViewById(R.id.first_right_icon_ic);
        remainSavedSpaceText = findViewById(R.id.remain_saved_space_tv);
        savedSpaceProgressBar = findViewById(R.id.saved_space_progressbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        searchIcon = (ImageView) findViewById(R.id.search_ic);
    }

    void setupViews() {
        progressView.setVisibility(View.VISIBLE);
        backIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.recordeds);
        loadEpisodes(page);
        // The adapter holds the same episodes list, so later addAll calls in onResponse appear
        // after notifyDataSetChanged.
        adapter = new TvEpisodeAdapter(ListMode.RECORDED, context, episodes, backIcon, null);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(AppController.getInstance());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        setupToolbar();
        initSearchView();
    }

    void setupListeners() {
        backIcon.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }));
        recyclerView.addOnScrollListener(new OnPageScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Advances the activity's own page counter, then requests the next window from the
                // current offset.
                RecordProgramActivity.this.page++;
                loadEpisodes(RecordProgramActivity.this.page);
            }
        });

        searchIcon.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.showSearch(true);
            }
        }));
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.d(TAG, "onResponse: " + response.body());
        TvEpisodeAbsListOutput tvEpisodeAbsListOutput = (TvEpisodeAbsListOutput) response.body();
        // The spinner is hidden before the null check, so it also disappears when there is no
        // body.
        progressView.setVisibility(View.INVISIBLE);
        if (tvEpisodeAbsListOutput == null) {
            return;
        }
        if (tvEpisodeAbsListOutput.status.equals("1")) {
            // Used share of storage as a whole percentage using integer division: arg1 300 and
            // arg2 1200 give 25. An arg2 of 0 yields 0 instead of dividing by zero. Both fields
            // must parse as integers.
            int percentage = Integer.valueOf(tvEpisodeAbsListOutput.arg2) == 0 ? 0 : Integer.valueOf(tvEpisodeAbsListOutput.arg1) * 100 / Integer.valueOf(tvEpisodeAbsListOutput.arg2);
            savedSpaceProgressBar.setProgress(percentage);
            // Shows the raw values, for example "300 Mb / 1200 Mb".
            remainSavedSpaceText.setText(tvEpisodeAbsListOutput.arg1 + " Mb" + " / " + tvEpisodeAbsListOutput.arg2 + " Mb");

            episodes.addAll(tvEpisodeAbsListOutput.results);
        }
        // The server's current time is taken from the first result, so a response with no results
        // leaves the adapter's previous time in place.
        if (tvEpisodeAbsListOutput.results.size() > 0) {
            DateTime current_time = tvEpisodeAbsListOutput.results.get(0).current_time;
            adapter.setCurrentTime(current_time.en_time);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_saved_program);

        // Extras are read first, and the views must be bound before setupViews and setupListeners
        // use them.
        readExtras();
        findViews();
        setupViews();
        setupListeners();
    }
}

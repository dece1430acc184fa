/*
 * Shows the virtual channels of one tag in a grid, with the tag passed as JSON in the intent.
 * onCreate decodes the tag, binds the views, builds the grid and sends the first request through
 * loadMore. Each VCListOutput response goes to showResult, which appends channels to the list the
 * adapter renders and records the total count. The loading flag gates loadMore: it is set when a
 * request goes out and cleared only by a response with at least 19 results, so a shorter page
 * stops further requests. The grid's scroll listener only logs its page and item count.
 */
package ir.velsavan.iptv.activity.dedicated;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import ir.privator.core.helper.OnPageScrollListener;
import ir.velsavan.iptv.helper.DimensionHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.BaseActivity;
import ir.velsavan.iptv.adapter.VirtualChannelAdapter;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.helper.ApiRequest.ApiCallback;
import ir.velsavan.iptv.helper.RtlGridAutofitLayoutManager;
import ir.velsavan.iptv.model.VirtualChannelAbs;
import ir.velsavan.iptv.model.iptv.det.TagDet;
import ir.velsavan.iptv.model.iptv.input.GetListInput;
import ir.velsavan.iptv.model.iptv.output.VCListOutput;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class VCGridListActivity extends BaseActivity implements ApiCallback {
    private VCListOutput lastOutput;
    private TagDet tag;
    private RecyclerView recyclerView;
    private VirtualChannelAdapter adapter;
    private View progressView;
    private ArrayList<VirtualChannelAbs> channels = new ArrayList<>();
    private TextView titleText;
    private ImageView backIcon;
    private ImageView searchIcon;
    /**
     * Total reported by the latest successful response.
     */
    public int totalCount = 0;
    /**
     * True from the moment a request is sent until a response with at least 19 results arrives;
     * while it is true, loadMore does nothing.
     */
    boolean loading = false;

    private void readArgument() {
        String string = getIntent().getStringExtra("arg");
        Gson gson = new Gson();
        // Decodes the JSON written by createIntent; tag is needed later by setupViews for the
        // title and by loadMore for the request.
        tag = gson.fromJson(string, TagDet.class);
    }

    private void loadInitial() {
        loadMore();
    }

    public static Intent createIntent(TagDet tag) {
        Intent intent = new Intent(AppController.getInstance(), VCGridListActivity.class);
        intent.putExtra("arg", new Gson().toJson(tag));
        return intent;
    }

    private void showResult(VCListOutput getPageOutput) {
        // Stored before the status check, so it holds the latest body even when that response is
        // not successful.
        lastOutput = getPageOutput;
        // Statuses other than "1" leave the spinner visible and loading still set.
        switch (getPageOutput.status) {
            case "1":
                progressView.setVisibility(View.INVISIBLE);
                channels.addAll(getPageOutput.results);
                totalCount = getPageOutput.getTotalCount();
                adapter.notifyDataSetChanged();
                // A page of fewer than 19 results leaves loading true, so no further request
                // follows: 12 results end paging, while 20 allow another request.
                if (getPageOutput.results.size() >= 19) {
                    loading = false;
                }
                break;
        }
    }

    void findViews() {
        progressView = findViewById(R.id.circular_progress);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_gridview);
        backIcon = (ImageView) findViewById(R.id.first_right_icon_ic);
        searchIcon = (ImageView) findViewById(R.id.search_ic);
        titleText = (TextView) findViewById(R.id.toolbar_title_tv);
    }

    void setupViews() {
        progressView.setVisibility(View.VISIBLE);
        backIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));
        setupToolbar();
        initSearchView();
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(tag.name);

        adapter = new VirtualChannelAdapter(context, channels);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.setVerticalScrollBarEnabled(true);
        // Column sizing is based on 80dp converted to pixels for the current display.
        GridLayoutManager mLayoutManager = new RtlGridAutofitLayoutManager(AppController.getInstance(), (int) DimensionHelper.dpToPx(context, 80));
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addOnScrollListener(new OnPageScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Log.d(TAG, "onLoadMore, page = " + page + ", totalItemsCount = " + totalItemsCount);

            }

        });

        // Sends the first request only after the adapter and layout manager exist, so the response
        // has a list and an adapter to fill.
        loadInitial();
    }

    void setupListeners() {

        backIcon.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }));

        searchIcon.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.showSearch(true);
            }
        }));
    }

    public void loadMore() {
        if (!loading) {
            progressView.setVisibility(View.VISIBLE);
            // The window starts at the loaded count (indexes from 0), e.g. 40 channels gives "40" to "60".
            GetListInput argument = new GetListInput(tag, channels.size() + "", (channels.size() + 20) + "");
            apiRequest.getVirtualChannelList(argument);
            // Set after sending, so repeated calls are ignored until showResult clears it.
            loading = true;
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof VCListOutput) {
            showResult((VCListOutput) response.body());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_tv_channel_page);

        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
        // The tag must be decoded before setupViews reads its name for the title.
        readArgument();
        findViews();
        setupViews();
        setupListeners();
    }
}

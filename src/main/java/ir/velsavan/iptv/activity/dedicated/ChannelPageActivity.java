/*
 * Shows a grid of TV or radio channels for a tag passed in the intent. onCreate reads the tag and
 * media type, binds and sets up the views, then reloadList passes the cached channelListOutput to
 * showChannels. With no cached output it sends a list request; a TvChannelListOutput response then
 * goes through onResponse to handleListResponse, which stores it and appends its results when
 * status is "1". The last response is saved under "ResponseProfile" and read back in onCreate
 * before setupViews, so a recreated screen appends the saved results instead of requesting. The
 * channels list is shared with ChannelListAdapter, which is refreshed after each append.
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

import io.fabric.sdk.android.Fabric;

import ir.privator.core.helper.OnPageScrollListener;
import ir.velsavan.iptv.helper.DimensionHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.BaseActivity;
import ir.velsavan.iptv.adapter.ChannelListAdapter;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.RtlGridAutofitLayoutManager;
import ir.velsavan.iptv.model.iptv.Tag;
import ir.velsavan.iptv.model.iptv.input.GetListInput;
import ir.velsavan.iptv.model.iptv.output.TvChannelListOutput;
import ir.velsavan.iptv.model.iptv.super_classes.ChannelAbs;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ChannelPageActivity extends BaseActivity implements ApiRequest.ApiCallback {

    private RecyclerView recyclerView;
    private ChannelListAdapter adapter;
    /**
     * Owned here and handed to the adapter; entries are only appended, never removed.
     */
    private ArrayList<ChannelAbs> channels = new ArrayList<>();

    private ImageView backIcon;
    private ImageView searchIcon;
    private TextView titleText;
    private View progressBar;
    /**
     * Stays empty when the intent carries no extras.
     */
    private String tagType = "";
    private String tagId = "";
    /**
     * Start of the next page: a request asks for pageOffset to pageOffset+20, then the offset
     * grows by 21, e.g. "0" to "20", then 21.
     */
    private int pageOffset;

    /**
     * Keeps 1 when there are no extras; otherwise taken from "TVOrRadio".
     */
    private int mediaType = 1;

    /**
     * Null until a response arrives or is restored; showChannels uses null to decide whether to
     * request.
     */
    private TvChannelListOutput channelListOutput;

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Expects a "tag" parcelable whenever extras exist; its type and id build the list
            // request.
            Tag tag = extras.getParcelable("tag");
            tagType = tag.type;
            tagId = tag.tag_id;
            // getInt gives 0 if "TVOrRadio" was not put.
            mediaType = extras.getInt("TVOrRadio");
        }
    }

    private void reloadList() {
        showChannels(channelListOutput);
    }

    /**
     * The "tag" and "TVOrRadio" keys must match readIntentExtras.
     */
    public static Intent createIntent(Tag tag, int TVOrRadio) {
        Intent intent = new Intent(AppController.getInstance(), ChannelPageActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("TVOrRadio", TVOrRadio);
        return intent;
    }

    private void handleListResponse(TvChannelListOutput output) {
        // Kept even when status is not "1", so it is also what gets saved in instance state.
        channelListOutput = output;

        // Only status "1" appends results; any other status leaves the list unchanged and the
        // progress bar shown.
        switch (output.status) {
            case "1":
                progressBar.setVisibility(View.INVISIBLE);
                for (int i = 0; i < output.results.size(); i++) {
                    channels.add(output.results.get(i));
                }
                adapter.refresh();
                break;
            default:
                break;
        }
    }

    void bindViews() {
        progressBar = findViewById(R.id.circular_progress);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_gridview);
        backIcon = (ImageView) findViewById(R.id.first_right_icon_ic);
        searchIcon = (ImageView) findViewById(R.id.search_ic);
        titleText = (TextView) findViewById(R.id.toolbar_title_tv);
    }

    void setupViews() {
        progressBar.setVisibility(View.VISIBLE);
        backIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));

        setupToolbar();

        titleText.setVisibility(View.VISIBLE);
        titleText.setText("کانال ها");

        adapter = new ChannelListAdapter(context, channels, mediaType);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.setVerticalScrollBarEnabled(true);
        // Column width is 80 dp in pixels; the layout manager works out how many columns fit.
        GridLayoutManager layoutManager = new RtlGridAutofitLayoutManager(AppController.getInstance(), (int) DimensionHelper.dpToPx(context, 80));

        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new OnPageScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Log.d(TAG, "onLoadMore, page = " + page + ", totalItemsCount = " + totalItemsCount);
            }
        });

        // Runs last, since showChannels needs progressBar and the adapter already set up.
        this.reloadList();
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
            public void onClick(View v) {
                searchView.showSearch(true);
            }
        });
    }

    public void showChannels(TvChannelListOutput output) {
        // From reloadList, output is channelListOutput itself: null sends a request, otherwise its
        // results are appended at once.
        if (channelListOutput == null) {
            progressBar.setVisibility(View.VISIBLE);
            apiRequest.requestList(new GetListInput(new Tag(tagType, tagId), "" + pageOffset, "" + (20 + pageOffset)));
            pageOffset += 21;
        } else if (channelListOutput != null) {
            progressBar.setVisibility(View.INVISIBLE);
            for (int i = 0; i < output.results.size(); i++) {
                channels.add(output.results.get(i));
            }
            adapter.refresh();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // instanceof is false for a null body, so empty or other responses are ignored.
        if (response.body() instanceof TvChannelListOutput) {
            handleListResponse((TvChannelListOutput) response.body());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_tv_channel_page);
        // Restored before setupViews so reloadList sees the saved output and skips the request.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        readIntentExtras();
        bindViews();
        setupViews();
        setupListeners();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Null when nothing was saved, which leads to a fresh request.
        channelListOutput = savedInstanceState.getParcelable("ResponseProfile");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the last response, possibly null, for onCreate to restore.
        savedInstanceState.putParcelable("ResponseProfile", channelListOutput);
    }
}

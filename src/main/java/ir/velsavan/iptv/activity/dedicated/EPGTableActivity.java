/*
 * Shows a TV program guide. On start it fetches a page that lists the available channels and
 * dates, selects the channel passed in the intent and the date matching the server's current time,
 * then fetches that channel's programs for that day. Both replies arrive through onResponse: the
 * page reply is kept in pageData and list replies go to handleEpgList. The selected channel and
 * date are stored as indexes into pageData's lists and exposed through public getters and setters,
 * along with the adapter and views. After each list load the table scrolls so that the program on
 * air sits near the top.
 */
package ir.velsavan.iptv.activity.dedicated;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import ir.velsavan.iptv.helper.DimensionHelper;
import ir.privator.core.helper.MessageHelper;
import ir.privator.core.model.api.DateTime;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.BaseActivity;
import ir.velsavan.iptv.adapter.ChannelDateAdapter;
import ir.velsavan.iptv.adapter.ChannelTopAdapter;
import ir.velsavan.iptv.adapter.EpgTableAdapter;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.EpgTimeHelper;
import ir.velsavan.iptv.model.iptv.abs.TVEpisodeAbs;
import ir.velsavan.iptv.model.iptv.input.EPGListInput;
import ir.velsavan.iptv.model.iptv.output.EPGListTVOutput;
import ir.velsavan.iptv.model.iptv.output.EPGPageTVOutput;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class EPGTableActivity extends BaseActivity implements ApiRequest.ApiCallback {
    public TextView titleTv;

    private View progressView;

    private RecyclerView topRecycler;
    private RecyclerView dateRecycler;
    private RecyclerView tableRecycler;

    private ChannelTopAdapter channelAdapter;
    private ChannelDateAdapter dateAdapter;
    private EpgTableAdapter epgAdapter;

    private String channelId;
    /**
     * The server's current time in the same format as program start times; empty until a page
     * reply carries current_time.
     */
    private String currentTime = "";
    /**
     * Indexes into pageData.tv_channels and pageData.avail_dates. Both start at 0 and only mean
     * something once pageData is loaded.
     */
    private int selectedDateIndex = 0, selectedChannelIndex = 0;
    private EPGPageTVOutput pageData;

    private ImageView searchIcon;
    /**
     * Static, so it holds the icon of the latest created instance; handleEpgList also uses it as
     * the anchor view for error messages.
     */
    public static ImageView backIcon;

    /**
     * Without extras channelId is null, which matches no channel in selectCurrentChannel, so the
     * selection stays on the first channel.
     */
    private void readChannelId() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String id = bundle.getString("CHANNEL_ID");
            this.channelId = id;
        } else {

            this.channelId = null;
        }
    }

    private void bindViews() {
        progressView = findViewById(R.id.circular_progress);
        titleTv = (TextView) findViewById(R.id.toolbar_title_tv);
        topRecycler = (RecyclerView) findViewById(R.id.recyclerviewTop);
        dateRecycler = (RecyclerView) findViewById(R.id.recyclerviewDate);
        tableRecycler = (RecyclerView) findViewById(R.id.recyclerviewTable);
        searchIcon = (ImageView) findViewById(R.id.search_ic);
        backIcon = (ImageView) findViewById(R.id.first_right_icon_ic);
    }

    private void setupViews() {
        // The spinner stays up until a list reply with status "1" arrives.
        progressView.setVisibility(View.VISIBLE);
        setupToolbar();
        setupNavigation();
        backIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));
    }

    private void setupListeners() {
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.showSearch(true);
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EPGTableActivity.this.onBackPressed();
            }
        });

    }

    /**
     * Linear search by channel id in which the first match wins; with no match,
     * selectedChannelIndex and the adapter selection stay unchanged.
     */
    private void selectCurrentChannel() {
        for (int i = 0; i < pageData.tv_channels.size(); i++) {
            if (pageData.tv_channels.get(i).channel_id.equals(channelId)) {
                channelAdapter.setSelectedIndex(i);
                selectedChannelIndex = i;
                break;
            }
        }
    }

    /**
     * Reverse layout puts index 0 at the right end of the horizontal strip. The scroll is
     * requested before the manager is attached; LinearLayoutManager keeps it as a pending position
     * and applies it at the first layout.
     */
    private void setupDateList() {
        LinearLayoutManager linerLayutTop = new LinearLayoutManager(AppController.getInstance());
        linerLayutTop.setOrientation(LinearLayoutManager.HORIZONTAL);
        linerLayutTop.setReverseLayout(true);

        linerLayutTop.scrollToPositionWithOffset(selectedDateIndex, 0);

        dateAdapter = new ChannelDateAdapter(this.activity, this);
        dateRecycler.setAdapter(dateAdapter);
        dateRecycler.setHorizontalScrollBarEnabled(true);
        dateRecycler.setLayoutManager(linerLayutTop);
        dateRecycler.setNestedScrollingEnabled(false);
        dateAdapter.notifyDataSetChanged();
    }

    /**
     * Same right-to-left horizontal strip as the date list. The caller notifies the adapter after
     * the channel is selected.
     */
    private void setupChannelList() {
        LinearLayoutManager linerLayutTop = new LinearLayoutManager(AppController.getInstance());
        linerLayutTop.setOrientation(LinearLayoutManager.HORIZONTAL);
        linerLayutTop.setReverseLayout(true);

        channelAdapter = new ChannelTopAdapter(this.activity, this);
        this.topRecycler.setAdapter(channelAdapter);
        this.topRecycler.setHorizontalScrollBarEnabled(true);
        this.topRecycler.setLayoutManager(linerLayutTop);
        this.topRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Compares only the part before the first space of the current time with the same part of each
     * available date, and takes the first match. With no match, selectedDateIndex keeps its
     * previous value. currentTime is stored in every case, for the table's highlighting and
     * scrolling.
     */
    private void selectDateFromTime(DateTime currentDateTime) {

        String date = currentDateTime.en_time.split(" ")[0];
        currentTime = currentDateTime.en_time;
        if (date != "") {
            for (int i = 0; i < pageData.avail_dates.size(); i++) {
                if (pageData.avail_dates.get(i).en_date.split(" ")[0].equals(date)) {
                    selectedDateIndex = i;
                    break;
                }
            }
        }
    }


    /**
     * A null body is ignored. For status "1" the first reply builds the table; later replies
     * refill the existing adapter in place and scroll again. Status "0" and "2" show an
     * internal-error or wrong-token message. For every status except "1" the spinner stays
     * visible.
     */
    private void handleEpgList(EPGListTVOutput body) {
        if (body != null) {
            switch (body.status) {
                case "1":
                    progressView.setVisibility(View.GONE);
                    if (epgAdapter == null) {
                        setupEpgTable(body.list);
                    } else {
                        if (epgAdapter.getItems() != null) {
                            epgAdapter.getItems().clear();
                        }
                        epgAdapter.setItems(body.list);
                        epgAdapter.setCurrentTime(currentTime);
                        epgAdapter.notifyDataSetChanged();

                        scrollToCurrent((LinearLayoutManager) getTableRecycler().getLayoutManager(), epgAdapter.getItems());
                    }
                    break;
                case "0":
                    MessageHelper.show(backIcon, getString(R.string.internal_error));
                    break;
                case "2":
                    MessageHelper.show(backIcon, getString(R.string.wrong_token));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * For status "1" the channel index is reset to 0. Only the first page reply builds the channel
     * strip and searches for the intent's channel, so later page replies keep index 0. The method
     * then sets the title from the selected channel, picks the date, builds the date strip once
     * and requests the program list.
     */
    private void handlePageOutput(EPGPageTVOutput pageTVOutput) {
        switch (pageTVOutput.status) {
            case "1":
                selectedChannelIndex = 0;
                if (channelAdapter == null) {
                    setupChannelList();
                    selectCurrentChannel();
                    channelAdapter.notifyDataSetChanged();
                }
                String title = "برنامه های " + pageTVOutput.tv_channels.get(selectedChannelIndex).name;
                titleTv.setText(title);
                titleTv.setVisibility(View.VISIBLE);
                DateTime current_time = pageTVOutput.current_time;
                // Without current_time the date index stays where it was, which is 0 on the first
                // reply.
                if (current_time != null)
                    selectDateFromTime(current_time);
                if (dateAdapter == null) {
                    setupDateList();
                }
                loadEpgList();

                break;
            default:
                break;
        }
    }

    /**
     * The extra key matches the one readChannelId reads.
     */
    public static Intent createIntent(String channelId) {
        Intent intent = new Intent(AppController.getInstance(), EPGTableActivity.class);
        intent.putExtra("CHANNEL_ID", channelId);
        return intent;
    }

    /**
     * Runs only for the first successful list reply; later replies reuse this adapter through
     * handleEpgList.
     */
    private void setupEpgTable(ArrayList<TVEpisodeAbs> list) {

        LinearLayoutManager linearLayoutManagerTable = new LinearLayoutManager(AppController.getInstance());
        linearLayoutManagerTable.setOrientation(LinearLayoutManager.VERTICAL);

        epgAdapter = new EpgTableAdapter(this.activity, list, currentTime);
        this.tableRecycler.setAdapter(epgAdapter);
        this.tableRecycler.setHorizontalScrollBarEnabled(true);
        this.tableRecycler.setLayoutManager(linearLayoutManagerTable);
        this.tableRecycler.setNestedScrollingEnabled(false);
        epgAdapter.notifyDataSetChanged();

        scrollToCurrent(linearLayoutManagerTable,list);
    }

    /**
     * Needs pageData and both indexes in range, otherwise get throws. The request carries the
     * channel id and the date's fa_date, and the reply returns through onResponse to
     * handleEpgList.
     */
    public void loadEpgList() {
        if (pageData.tv_channels.get(selectedChannelIndex) != null && pageData.avail_dates.get(selectedDateIndex).en_date != null)
            apiRequest.getEpgList(new EPGListInput(pageData.tv_channels.get(selectedChannelIndex).channel_id, pageData.avail_dates.get(selectedDateIndex).fa_date));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_epg_table);
        readChannelId();
        bindViews();
        setupViews();
        setupListeners();

        apiRequest.getEpgPage();
    }

    public EpgTableAdapter getEpgAdapter() {
        return epgAdapter;
    }

    public int getSelectedChannelIndex() {
        return selectedChannelIndex;
    }

    public int getSelectedDateIndex() {
        return selectedDateIndex;
    }

    public EPGPageTVOutput getPageData() {
        return pageData;
    }

    /**
     * Returns null instead of throwing when pageData is not loaded yet or the index is out of
     * range.
     */
    public String getSelectedDate() {
        String result = null;
        try {
            result = pageData.avail_dates.get(selectedDateIndex).en_date;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Same null fallback as getSelectedDate, but for the channel list.
     */
    public String getSelectedChannelId() {
        String result = null;
        try {
            result = pageData.tv_channels.get(selectedChannelIndex).channel_id;
        } catch (Exception e) {

        }
        return result;
    }

    public View getProgressView() {
        return progressView;
    }

    public RecyclerView getTableRecycler() {
        return tableRecycler;
    }

    // Index of the program that is on air at the current time, or 0 if none is
    public int findCurrentProgramIndex(ArrayList<TVEpisodeAbs> list) throws ParseException {
        int result=0;
        if (list != null) {
            new EpgTimeHelper();
            SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // The first program whose start is at or before now and whose duration has not yet run
            // out wins. A difference of 10 with a duration of 30 matches; a difference of 30 does
            // not, because the upper bound is exclusive. The difference and the duration are
            // compared as plain numbers, so both must use the same unit.
            for (int i = 0; i < list.size(); i++) {
                TVEpisodeAbs item = list.get(i);
                // A malformed start time or currentTime throws ParseException to the caller, and a
                // non-numeric duration throws NumberFormatException.
                Date start = f.parse(item.start_time.en_time);
                Date now = f.parse(currentTime);

                long diff = EpgTimeHelper.difference(start, now);
                if (diff >= 0 && diff < Long.parseLong(item.duration) ) {
                    result = i;
                    break;
                }

            }
        }
        return result;
    }

    /**
     * Posted to the current thread's looper, so it runs after the code that queued it has returned
     * and the adapter change has been handled. The current program is placed 100 dp below the top
     * of the list. Any failure, such as a parse error or an empty currentTime, is printed and the
     * scroll is skipped.
     */
    public void scrollToCurrent(final LinearLayoutManager manager,final ArrayList<TVEpisodeAbs> list) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                         try {
                            manager.scrollToPositionWithOffset(findCurrentProgramIndex(list), (int) DimensionHelper.dpToPx(activity,100));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                             e.printStackTrace();
                         }
                    }
                });
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof EPGPageTVOutput) {
            pageData = (EPGPageTVOutput) response.body();
            handlePageOutput(pageData);
        } else if (response.body() instanceof EPGListTVOutput) {
            EPGListTVOutput body = (EPGListTVOutput) response.body();
            handleEpgList(body);
        }
    }

    /**
     * Only stores the index; loadEpgList must be called to fetch the matching table.
     */
    public void setSelectedDateIndex(int selectedDateIndex) {
        this.selectedDateIndex = selectedDateIndex;
    }
    public void setSelectedChannelIndex(int selectedChannelIndex) {
        this.selectedChannelIndex = selectedChannelIndex;
    }
}

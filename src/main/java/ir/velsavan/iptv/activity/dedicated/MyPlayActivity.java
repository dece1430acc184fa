/*
 * Shows the user's played items as three pager pages, one RelatedListFragment in played mode per
 * content tag. Above the pager sits a horizontal, reversed title strip backed by PlayAdapter. It
 * reuses the favorites layout activity_my_fav, with its own title text. onCreate runs findViews,
 * setupContent and setupListeners in that order. Selecting page p marks strip item count-1-p, and
 * onResume always returns to the last page.
 */
package ir.velsavan.iptv.activity.dedicated;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import ir.privator.core.adapter.TabPagerAdapter;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.BaseActivity;
import ir.velsavan.iptv.adapter.PlayAdapter;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.enums.ListMode;
import ir.velsavan.iptv.fragment.RelatedListFragment;
import ir.velsavan.iptv.helper.ApiRequest.ApiCallback;
import ir.velsavan.iptv.model.iptv.Tag;
import ir.velsavan.iptv.model.iptv.output.EPGListTVOutput;
import ir.velsavan.iptv.model.iptv.output.EPGPageTVOutput;

import retrofit2.Call;
import retrofit2.Response;

public class MyPlayActivity extends BaseActivity implements ApiCallback {
    private RecyclerView titleRecyclerView;
    LinearLayoutManager layoutManager;
    public ViewPager viewPager;
    /**
     * Title strip adapter; the pager listener sets its selected item.
     */
    private PlayAdapter playAdapter;
    public TabPagerAdapter pagerAdapter;
    private ImageView backIcon, searchIcon;
    public TextView titleView;

    /**
     * Built from the application context with no extras.
     */
    public static Intent createIntent() {
        return new Intent(AppController.getInstance(), MyPlayActivity.class);
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
    }

    private void findViews() {
        titleView = findViewById(R.id.toolbar_title_tv);
        titleRecyclerView = findViewById(R.id.fav_title_recyclerview);
        viewPager = findViewById(R.id.main_vp);
        searchIcon = findViewById(R.id.search_ic);
        backIcon = findViewById(R.id.first_right_icon_ic);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof EPGPageTVOutput) {

        } else if (response.body() instanceof EPGListTVOutput) {
            EPGListTVOutput epgListTVOutput = (EPGListTVOutput) response.body();
        }
    }

    /**
     * Needs findViews first. The first right toolbar icon becomes a back arrow. The strip is
     * reversed horizontally so its order mirrors the pager.
     */
    private void setupContent() {
        setupToolbar();
        setupNavigation();
        backIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));
        titleView.setText(R.string.my_play_drawer_item);
        titleView.setVisibility(View.VISIBLE);

        playAdapter = new PlayAdapter(context, null);
        titleRecyclerView.setAdapter(playAdapter);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setReverseLayout(true);
        titleRecyclerView.setLayoutManager(layoutManager);

        // Filled after playAdapter exists, which the page listener needs.
        setupPager(viewPager);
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
                onBackPressed();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged: state=" + state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(TAG, "onPageScrolled: position=" + position + " , positionOffset=" + positionOffset + " ,positionOffsetPixels=" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageScrollStateChanged: position=" + position);
                // If the strip has three items, page 2 selects item 0 and page 0 selects item 2.
                playAdapter.setSelected(playAdapter.getItemCount() - 1 - position);
            }
        });
    }

    /**
     * setupListeners must follow setupContent, because its listener uses playAdapter and
     * viewPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_my_fav);

        readExtras();
        findViews();
        setupContent();
        setupListeners();
    }

    /**
     * Unlike the favorites screen, there is no app page; pages are tv_episode, aod_track, vod_film
     * at indexes 0 to 2, each listing played items for one Tag.
     */
    private void setupPager(ViewPager viewPager) {

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        RelatedListFragment last = RelatedListFragment.newInstance(ListMode.played, new Tag("tv_episode", ""), null);
        RelatedListFragment vod = RelatedListFragment.newInstance(ListMode.played, new Tag("vod_film", ""), null);
        RelatedListFragment aod = RelatedListFragment.newInstance(ListMode.played, new Tag("aod_track", ""), null);

        pagerAdapter.addFragment(last, last.getClass().getName());
        pagerAdapter.addFragment(aod, aod.getClass().getName());
        pagerAdapter.addFragment(vod, vod.getClass().getName());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Every resume moves to the last page, index 2 (vod_film), dropping the page the user had
     * chosen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
    }
}

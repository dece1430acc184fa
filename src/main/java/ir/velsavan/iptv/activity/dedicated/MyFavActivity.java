/*
 * Shows the user's favorites as four pager pages, one RelatedListFragment in favorite mode per
 * content tag. Above the pager sits a horizontal, reversed title strip backed by FavAdapter.
 * onCreate sets up Crashlytics, inflates activity_my_fav, then runs findViews, setupContent and
 * setupListeners, each relying on what the previous step created. Pager and strip count in
 * opposite directions: selecting page p marks strip item count-1-p. onResume jumps to the last
 * page every time.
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
import ir.velsavan.iptv.adapter.FavAdapter;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.enums.ListMode;
import ir.velsavan.iptv.fragment.RelatedListFragment;
import ir.velsavan.iptv.helper.ApiRequest.ApiCallback;
import ir.velsavan.iptv.model.iptv.Tag;
import ir.velsavan.iptv.model.iptv.output.EPGListTVOutput;
import ir.velsavan.iptv.model.iptv.output.EPGPageTVOutput;

import retrofit2.Call;
import retrofit2.Response;

public class MyFavActivity extends BaseActivity implements ApiCallback {
    private RecyclerView titleRecyclerView;
    LinearLayoutManager layoutManager;
    public ViewPager viewPager;
    /**
     * Title strip adapter; its selected item is driven only by the pager listener.
     */
    private FavAdapter favAdapter;
    public TabPagerAdapter pagerAdapter;
    private ImageView backIcon, searchIcon;
    public TextView titleView;

    /**
     * Built from the application context with no extras.
     */
    public static Intent createIntent() {
        return new Intent(AppController.getInstance(), MyFavActivity.class);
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
     * Needs findViews first. The first right toolbar icon is reused as a back arrow. The strip is
     * laid out horizontally in reverse, so its item order mirrors the pager's page order.
     */
    private void setupContent() {
        setupToolbar();
        setupNavigation();
        backIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));
        titleView.setText(R.string.my_favorites);
        titleView.setVisibility(View.VISIBLE);

        favAdapter = new FavAdapter(context, null);
        titleRecyclerView.setAdapter(favAdapter);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setReverseLayout(true);
        titleRecyclerView.setLayoutManager(layoutManager);

        // The pager is filled last, after the strip adapter exists for the listener added in
        // setupListeners.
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
                // If the strip has four items, page 3 selects item 0 and page 0 selects item 3.
                favAdapter.setSelected(favAdapter.getItemCount() - 1 - position);
            }
        });
    }

    /**
     * setupListeners must follow setupContent, since its page listener uses favAdapter and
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
     * Pages are added as app, tv_episode, aod_track, vod_film, so indexes 0 to 3 follow that
     * order. Each fragment lists favorites for one Tag with an empty second value.
     */
    private void setupPager(ViewPager viewPager) {

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        RelatedListFragment last = RelatedListFragment.newInstance(ListMode.favorite, new Tag("tv_episode", ""), null);
        RelatedListFragment vod = RelatedListFragment.newInstance(ListMode.favorite, new Tag("vod_film", ""), null);
        RelatedListFragment aod = RelatedListFragment.newInstance(ListMode.favorite, new Tag("aod_track", ""), null);
        RelatedListFragment app = RelatedListFragment.newInstance(ListMode.favorite, new Tag("app", ""), null);

        pagerAdapter.addFragment(app, app.getClass().getName());
        pagerAdapter.addFragment(last, last.getClass().getName());
        pagerAdapter.addFragment(aod, aod.getClass().getName());
        pagerAdapter.addFragment(vod, vod.getClass().getName());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Every resume moves to the last page, index 3 (vod_film), instead of keeping the page the
     * user was on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
    }
}

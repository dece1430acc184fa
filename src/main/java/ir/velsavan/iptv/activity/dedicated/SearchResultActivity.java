/*
 * Runs a search for the query passed in the launching intent and shows the returned page of
 * results in a vertical list. setupViews reads the query, sends the request and wires the toolbar.
 * onResponse hands a matching body to showResults, which builds a fresh PageAdapter and toggles
 * the not-found layout. The public static searchSuffix chooses the page name of the request and is
 * cleared when the activity is destroyed. Submitting a new search from the toolbar opens another
 * instance of this activity rather than reloading this one.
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

import ir.privator.core.customview.searchview.SearchItem;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.BaseActivity;
import ir.velsavan.iptv.adapter.PageAdapter;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.model.iptv.input.GetPageInput;
import ir.velsavan.iptv.model.iptv.output.GetPageOutput;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SearchResultActivity extends BaseActivity {

    private String query;
    private RecyclerView resultList;
    private PageAdapter resultAdapter;
    /**
     * Static, so it is shared by every instance and outlives any single activity; onDestroy resets
     * it to empty.
     */
    public static String searchSuffix = "";
    View progressView;
    LinearLayoutManager layoutManager;
    private ArrayList<String> queryList;

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // May be null when the bundle lacks the key; an absent bundle gives an empty query.
            query = extras.getString("query");
        } else {
            query = "";
        }
    }

    private void requestSearch() {
        // A non-empty suffix is joined with an underscore, so "movie" requests page
        // "search_movie"; a null or empty suffix requests plain "search".
        String suffix = (searchSuffix != null && searchSuffix.length() > 0) ? "_" + searchSuffix : "";
        apiRequest.getPage(new GetPageInput("search" + suffix, new ArrayList<>(), query));
    }

    public static Intent createIntent(Context context, String query) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("query", query);
        return intent;
    }

    private void showResults(GetPageOutput getPageOutput) {
        progressView.setVisibility(View.INVISIBLE);
        // Only status "1" is handled; any other status leaves the list unchanged with the spinner
        // hidden.
        switch (getPageOutput.status) {
            case "1":
                resultList.setVisibility(View.VISIBLE);
                // Each response gets a new adapter that replaces the old one instead of appending
                // to it.
                resultAdapter = new PageAdapter(context, false, getPageOutput);
                resultList.setAdapter(resultAdapter);

                View notFoundLayout = findViewById(R.id.notFoundLayout);
                // The layout may be absent from the content view, so it is null-checked.
                if (notFoundLayout != null) {
                    if (getPageOutput.results.size() == 0) {
                        notFoundLayout.setVisibility(View.VISIBLE);
                    } else {
                        notFoundLayout.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
    }

    void findViews() {
        progressView = findViewById(R.id.circular_progress);
        resultList = (RecyclerView) findViewById(R.id.search_result_rc);
    }

    void setupViews() {
        progressView.setVisibility(View.VISIBLE);
        queryList = new ArrayList<>();
        // The query must be read before requestSearch sends it and before it is set as the title.
        readExtras();
        layoutManager = new LinearLayoutManager(AppController.getInstance());
        resultList.setLayoutManager(layoutManager);
        requestSearch();
        setupToolbar();
        initSearchView();
        ImageView searchIcon = (ImageView) findViewById(R.id.search_ic);
        searchIcon.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.showSearch(true);
            }
        }));

        ImageView backIcon = (ImageView) findViewById(R.id.first_right_icon_ic);
        backIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));
        backIcon.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }));

        TextView queryText = (TextView) findViewById(R.id.toolbar_title_tv);
        queryText.setVisibility(View.VISIBLE);
        queryText.setText(query);
    }

    @Override
    protected void onSearchSubmitted(String query, int lastItemCount) {
        // Records the query in history, then starts a new result screen for it while this one
        // stays on the back stack.
        searchHistory.addItem(new SearchItem(query));
        Intent intent = SearchResultActivity.createIntent(context, query);
        startActivity(intent);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Bodies of any other type are ignored.
        if (response.body() instanceof GetPageOutput) {
            showResults((GetPageOutput) response.body());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searching);
        findViews();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared suffix so a later search without one does not inherit it.
        searchSuffix = "";
        super.onDestroy();
    }
}

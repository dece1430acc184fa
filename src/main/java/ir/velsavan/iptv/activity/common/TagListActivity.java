/*
 * Shows the list related to one tag. The TagDet travels as JSON in the "arg" extra, is restored in
 * onCreate, sets the screen title, and is handed to a RelatedListFragment in RELATED mode placed
 * in the linear layout container.
 */
package ir.velsavan.iptv.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.google.gson.Gson;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.enums.ListMode;
import ir.velsavan.iptv.fragment.RelatedListFragment;
import ir.velsavan.iptv.model.iptv.det.TagDet;
import ir.velsavan.iptv.presenter.base.BasePresenterActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TagListActivity extends BasePresenterActivity {

    public TagDet tagDet;

    public static Intent createIntent(Context context, TagDet tagDet) {
        Intent intent = new Intent(context, TagListActivity.class);
        intent.putExtra("arg", new Gson().toJson(tagDet));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intent = getIntent();
        // Gson returns null for a null string, so starting without the createIntent extra leaves
        // tagDet null, and setTitle(tagDet.name) then throws.
        tagDet = new Gson().fromJson(intent.getStringExtra("arg"), TagDet.class);
        setContentView(R.layout.activity_presenter_base_with_linearlayout);
        findViews();
        initViews();
        progressView.setVisibility(View.INVISIBLE);
        setTitle(tagDet.name);

        RelatedListFragment fragment = RelatedListFragment.newInstance(ListMode.RELATED, tagDet, null);
        replaceFragment(fragment, R.id.linearLayout);

    }

    void replaceFragment(Fragment fragment, int view_id) {
        try {
            // Any exception from the transaction, such as a commit after state is saved, is
            // swallowed, leaving the container without the list.
            getSupportFragmentManager().beginTransaction().replace(view_id, fragment).commit();
        } catch (Exception e) {
            // a failed fragment transaction is ignored
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}

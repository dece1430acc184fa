/*
 * Shows a details object's description as a single TextView. Each newInstance overload takes only
 * the description and stores it in the fragment's arguments.
 */
package ir.velsavan.iptv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ir.velsavan.iptv.activity.BaseActivity;
import ir.velsavan.iptv.model.iptv.det.AODTrackDet;
import ir.velsavan.iptv.model.iptv.det.AppDet;
import ir.velsavan.iptv.model.iptv.det.TVEpisodeDet;
import ir.velsavan.iptv.model.iptv.det.VODFilmDet;

/**
 * A details screen's tab with the object's description.
 */
public class SpecificationsFragment extends Fragment {

    /**
     * Only the description string is kept, under "description", so a recreated fragment rebuilds
     * its view from the arguments alone.
     */
    private static SpecificationsFragment withText(String description) {
        SpecificationsFragment fragment = new SpecificationsFragment();
        Bundle args = new Bundle();
        args.putString("description", description);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each overload reads just the description of its kind of details object; the host is not
     * read.
     */
    public static SpecificationsFragment newInstance(VODFilmDet filmDet, BaseActivity host) {
        return withText(filmDet.description);
    }

    public static SpecificationsFragment newInstance(AODTrackDet trackDet, BaseActivity host) {
        return withText(trackDet.description);
    }

    public static SpecificationsFragment newInstance(AppDet appDet, BaseActivity host) {
        return withText(appDet.description);
    }

    public static SpecificationsFragment newInstance(TVEpisodeDet episodeDet, BaseActivity host) {
        return withText(episodeDet.description);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getContext());
        // A null description shows empty text, as TextView.setText treats null as empty.
        text.setText(getArguments().getString("description"));
        return text;
    }
}

package ir.velsavan.iptv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ir.velsavan.iptv.activity.BaseActivity;
import ir.velsavan.iptv.adapter.MediaListAdapter;
import ir.velsavan.iptv.enums.ListMode;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.model.iptv.abs.AODTrackAbs;
import ir.velsavan.iptv.model.iptv.abs.AppAbs;
import ir.velsavan.iptv.model.iptv.abs.VODFilmAbs;
import ir.velsavan.iptv.model.iptv.det.TagDet;
import ir.velsavan.iptv.model.iptv.input.GetListInput;
import ir.velsavan.iptv.model.iptv.output.AODTrackAbsListOutput;
import ir.velsavan.iptv.model.iptv.output.AppAbsListOutput;
import ir.velsavan.iptv.model.iptv.output.VODFilmAbsListOutput;
import retrofit2.Call;
import retrofit2.Response;

/**
 * A details screen's tab with the first items of the tag the object is related to; a row opens
 * that item's details.
 */
public class RelatedListFragment extends Fragment implements ApiRequest.ApiCallback {
    private final ArrayList<VODFilmAbs> films = new ArrayList<>();
    private final ArrayList<AODTrackAbs> tracks = new ArrayList<>();
    private final ArrayList<AppAbs> apps = new ArrayList<>();
    private MediaListAdapter adapter;
    private ApiRequest apiRequest;

    public static RelatedListFragment newInstance(ListMode mode, TagDet related, BaseActivity host) {
        RelatedListFragment fragment = new RelatedListFragment();
        Bundle args = new Bundle();
        args.putSerializable("mode", mode);
        args.putParcelable("related", related);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TagDet related = getArguments().getParcelable("related");
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        if (related == null) {
            return list;
        }
        adapter = new MediaListAdapter(getContext(), films, tracks, apps, (ListMode) getArguments().getSerializable("mode"), related.type, null, null);
        list.setAdapter(adapter);
        apiRequest = new ApiRequest(getContext(), this);
        GetListInput input = new GetListInput(related, "0", "20");
        if (related.type.equals("vod_film")) {
            apiRequest.getVodFilms(input);
        } else if (related.type.equals("aod_track")) {
            apiRequest.getAodTracks(input);
        } else if (related.type.equals("app")) {
            apiRequest.getApps(input);
        }
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (apiRequest != null) {
            apiRequest.cancelPendingRequests();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof VODFilmAbsListOutput && ((VODFilmAbsListOutput) response.body()).results != null) {
            films.addAll(((VODFilmAbsListOutput) response.body()).results);
        } else if (response.body() instanceof AODTrackAbsListOutput && ((AODTrackAbsListOutput) response.body()).results != null) {
            tracks.addAll(((AODTrackAbsListOutput) response.body()).results);
        } else if (response.body() instanceof AppAbsListOutput && ((AppAbsListOutput) response.body()).results != null) {
            apps.addAll(((AppAbsListOutput) response.body()).results);
        }
        adapter.notifyDataChanged();
    }

    @Override
    public void onFailure(Call call, Throwable t) {
    }
}

/*
 * Shows the first items of a list in a plain vertical RecyclerView. newInstance stores the mode,
 * type and tag id as arguments. onCreateView reads them, picks an adapter by type and sends one
 * request through ApiRequest with this fragment as callback. onResponse appends the results to
 * whichever of the four lists matches the answer's class. The adapter holds those same lists, so
 * notifying it is enough to show them. onDestroyView cancels whatever request is still pending.
 */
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
import ir.velsavan.iptv.model.iptv.Tag;
import ir.velsavan.iptv.model.iptv.abs.TVEpisodeAbs;
import ir.velsavan.iptv.model.iptv.input.GetListInput;
import ir.velsavan.iptv.model.iptv.input.GetMyListInput;
import ir.velsavan.iptv.model.iptv.output.TvEpisodeAbsListOutput;
import ir.velsavan.iptv.enums.MyListType;
import ir.velsavan.iptv.adapter.TvEpisodeAdapter;
import ir.velsavan.iptv.model.iptv.output.AODTrackAbsListOutput;
import ir.velsavan.iptv.model.iptv.output.AppAbsListOutput;
import ir.velsavan.iptv.model.iptv.output.VODFilmAbsListOutput;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The first items of a tag (a details screen's related items), or of the user's own favourites or
 * played history of a kind; a row opens that item's details.
 */
public class RelatedListFragment extends Fragment implements ApiRequest.ApiCallback {
    /**
     * The adapter is handed these lists themselves. Filling them in onResponse is what the adapter
     * shows, so they are final and never replaced.
     */
    private final ArrayList<VODFilmAbs> films = new ArrayList<>();
    private final ArrayList<AODTrackAbs> tracks = new ArrayList<>();
    private final ArrayList<AppAbs> apps = new ArrayList<>();
    private final ArrayList<TVEpisodeAbs> episodes = new ArrayList<>();
    /**
     * Stays null when no type was given. In that case no request is sent either, so onResponse
     * never reaches it.
     */
    private RecyclerView.Adapter adapter;
    private ApiRequest apiRequest;

    /**
     * Without a related tag no type is stored, and the fragment shows an empty list.
     */
    public static RelatedListFragment newInstance(ListMode mode, Tag related, BaseActivity host) {
        RelatedListFragment fragment = new RelatedListFragment();
        Bundle args = new Bundle();
        args.putSerializable("mode", mode);
        if (related != null) {
            args.putString("type", related.type);
            args.putString("tag_id", related.tag_id);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String type = getArguments().getString("type");
        ListMode mode = (ListMode) getArguments().getSerializable("mode");
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // No type means nothing to ask for: the list gets no adapter and no request is made.
        if (type == null) {
            return list;
        }
        // Only tv_episode gets TvEpisodeAdapter over episodes. Every other type goes to
        // MediaListAdapter, which is given films, tracks, apps and the type.
        adapter = type.equals("tv_episode") ? new TvEpisodeAdapter(mode, getContext(), episodes, null, null)
                : new MediaListAdapter(getContext(), films, tracks, apps, mode, type, null, null);
        list.setAdapter(adapter);
        apiRequest = new ApiRequest(getContext(), this);
        // Favourite and played lists ignore tag_id; the type alone picks the kind of item from the
        // user's own list.
        if (mode == ListMode.favorite || mode == ListMode.played) {
            apiRequest.getMyList(new GetMyListInput(mode == ListMode.favorite ? MyListType.FAVORITE : MyListType.PLAYED, type, "0", "20"));
            return list;
        }
        // The Tag is rebuilt from the stored type and tag_id, since only those strings survive in
        // the arguments.
        GetListInput input = new GetListInput(new Tag(type, getArguments().getString("tag_id")), "0", "20");
        // A type other than these four sends nothing, and the list stays empty.
        if (type.equals("vod_film")) {
            apiRequest.getVodFilms(input);
        } else if (type.equals("aod_track")) {
            apiRequest.getAodTracks(input);
        } else if (type.equals("app")) {
            apiRequest.getApps(input);
        } else if (type.equals("tv_episode")) {
            apiRequest.getTvEpisodeList(input);
        }
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when no type was given, since no request was made then.
        if (apiRequest != null) {
            apiRequest.cancelPendingRequests();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The body's class decides which list grows. A null body or null results adds nothing, but
        // the adapter is still notified.
        if (response.body() instanceof VODFilmAbsListOutput && ((VODFilmAbsListOutput) response.body()).results != null) {
            films.addAll(((VODFilmAbsListOutput) response.body()).results);
        } else if (response.body() instanceof AODTrackAbsListOutput && ((AODTrackAbsListOutput) response.body()).results != null) {
            tracks.addAll(((AODTrackAbsListOutput) response.body()).results);
        } else if (response.body() instanceof AppAbsListOutput && ((AppAbsListOutput) response.body()).results != null) {
            apps.addAll(((AppAbsListOutput) response.body()).results);
        } else if (response.body() instanceof TvEpisodeAbsListOutput && ((TvEpisodeAbsListOutput) response.body()).results != null) {
            episodes.addAll(((TvEpisodeAbsListOutput) response.body()).results);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A failed request leaves the list as it was.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
    }
}

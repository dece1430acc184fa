/*
 * Each newInstance overload reduces a details object to its id and keeps only that id in the
 * fragment's arguments. onCreateView builds an empty vertical list and asks for the first comments
 * of a "comment" tag with that id. The answer comes back through onResponse. It appends one text
 * row per comment, or a single "no comments" row when the result list is null or empty. Pending
 * requests are cancelled when the view goes away, and a failure leaves the list blank.
 */
package ir.velsavan.iptv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.BaseActivity;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.model.CourseDet;
import ir.velsavan.iptv.model.iptv.det.AppDet;
import ir.velsavan.iptv.model.api.Comment;
import ir.velsavan.iptv.model.iptv.Tag;
import ir.velsavan.iptv.model.iptv.det.AODTrackDet;
import ir.velsavan.iptv.model.iptv.det.VODFilmDet;
import ir.velsavan.iptv.model.iptv.input.GetListInput;
import ir.velsavan.iptv.model.iptv.output.GetCommentsListOutput;
import retrofit2.Call;
import retrofit2.Response;

/**
 * A details screen's tab with the first comments written on the object.
 */
public class CommentListFragment extends Fragment implements ApiRequest.ApiCallback {
    /**
     * Created in onCreateView; onResponse only ever appends to it, so each view shows the rows of
     * one answer.
     */
    private LinearLayout list;
    private ApiRequest apiRequest;

    /**
     * The id lives in the arguments Bundle, not in a field, so a fragment the framework recreates
     * from its arguments still knows which object to load.
     */
    private static CommentListFragment forObject(String objectId) {
        CommentListFragment fragment = new CommentListFragment();
        Bundle args = new Bundle();
        args.putString("object_id", objectId);
        fragment.setArguments(args);
        return fragment;
    }

    public static CommentListFragment newInstance(VODFilmDet filmDet, BaseActivity host) {
        return forObject(filmDet.abs.film_id);
    }

    public static CommentListFragment newInstance(AODTrackDet trackDet, BaseActivity host) {
        return forObject(trackDet.abs.track_id);
    }

    public static CommentListFragment newInstance(AppDet appDet, BaseActivity host) {
        return forObject(appDet.abs.app_id);
    }

    public static CommentListFragment newInstance(CourseDet courseDet, BaseActivity host) {
        // Courses carry their id under object_abs rather than abs like the other kinds.
        return forObject(courseDet.object_abs.course_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        apiRequest = new ApiRequest(getContext(), this);
        // Asks for 20 comments starting at offset 0; no further page is ever requested, so longer
        // threads show only these.
        apiRequest.getCommentList(new GetListInput(new Tag("comment", getArguments().getString("object_id")), "0", "20"));
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps answers from reaching onResponse after this view, and the list it
        // fills, are gone.
        apiRequest.cancelPendingRequests();
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Any body type can reach this callback; other types, and a null body (instanceof is false
        // for null), are ignored.
        if (!(response.body() instanceof GetCommentsListOutput)) {
            return;
        }
        GetCommentsListOutput output = (GetCommentsListOutput) response.body();
        // A null and an empty result are treated alike: one "no comments" row and nothing else.
        if (output.results == null || output.results.isEmpty()) {
            TextView empty = new TextView(getContext());
            empty.setText(R.string.iptv_no_comments);
            list.addView(empty);
            return;
        }
        for (Comment comment : output.results) {
            TextView row = new TextView(getContext());
            // The row's text is formatted by a string resource from the commenter's name and the
            // comment text.
            row.setText(getString(R.string.iptv_comment_row, comment.user_name, comment.text));
            list.addView(row);
        }
    }

    /**
     * Failures are dropped, so the list simply stays empty.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
    }
}

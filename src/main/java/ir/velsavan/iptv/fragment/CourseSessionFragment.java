/*
 * Lists a course's sessions, one text row each. A tap on a row asks the panel for a stream URL for
 * that session. onResponse then either opens PlayerActivity with the returned play object or, for
 * status "11", shows a dialog with the panel's message. The sessions are passed to the fragment as
 * JSON in its arguments and parsed again when the view is built. Pending requests are cancelled
 * when the view is destroyed.
 */
package ir.velsavan.iptv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import ir.privator.core.activity.PlayerActivity;
import ir.privator.core.helper.DialogHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.enums.EnumContentType;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.model.CourseDet;
import ir.velsavan.iptv.model.CourseItem;
import ir.velsavan.iptv.model.iptv.input.GetStreamUrlInput;
import ir.velsavan.iptv.model.iptv.output.GetStreamUrlOutput;
import retrofit2.Call;
import retrofit2.Response;

/**
 * A course's tab with its sessions; a tap on one plays it, on its own screen, when the panel lets
 * the user see it, and otherwise shows the panel's refusal.
 */
public class CourseSessionFragment extends Fragment implements ApiRequest.ApiCallback {
    private ApiRequest apiRequest;

    public static CourseSessionFragment newInstance(CourseDet courseDet) {
        CourseSessionFragment fragment = new CourseSessionFragment();
        Bundle args = new Bundle();
        // The sessions are serialized to JSON so they fit in the arguments Bundle; onCreateView
        // reads them back with the same Gson mapping.
        args.putString("sessions", new Gson().toJson(courseDet.sessions));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        apiRequest = new ApiRequest(getContext(), this);
        // Gson gives null for the JSON text "null", as when the course had no session list; the
        // loop below then uses an empty array.
        CourseItem[] sessions = new Gson().fromJson(getArguments().getString("sessions"), CourseItem[].class);
        for (final CourseItem session : sessions == null ? new CourseItem[0] : sessions) {
            TextView row = new TextView(getContext());
            row.setText(session.title);
            // Each tap sends a separate request with the session's item id and the "course_item"
            // content type. Two quick taps therefore send two requests and may open the player
            // twice.
            row.setOnClickListener(v -> apiRequest.getStreamUrl(new GetStreamUrlInput(session.item_id, EnumContentType.course_item.name())));
            list.addView(row);
        }
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels requests still in flight so no answer opens a player or dialog for a view that
        // no longer exists.
        apiRequest.cancelPendingRequests();
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof GetStreamUrlOutput) {
            GetStreamUrlOutput output = (GetStreamUrlOutput) response.body();
            // Status "1" with a play object means the session can be played; a "1" without a play
            // object falls through and does nothing.
            if ("1".equals(output.status) && output.playObject != null) {
                // The play object's settings are switched on before it is serialized, so the
                // player always receives enabled = true, whatever the server sent.
                output.playObject.settings.enabled = true;
                Intent intent = new Intent(getContext(), PlayerActivity.class);
                // The player gets the play object as JSON in the "arg" extra.
                intent.putExtra("arg", new Gson().toJson(output.playObject));
                startActivity(intent);
            } else if ("11".equals(output.status)) {
                final MaterialDialog dialog = DialogHelper.createBuilder(getContext()).customView(R.layout.dialog_no_access, false).show();
                ((TextView) dialog.findViewById(R.id.main_text_dialog_tv)).setText(output.message);
                dialog.findViewById(R.id.posetive_btn_text).setOnClickListener(v -> dialog.dismiss());
            }
        }
    }

    /**
     * Network failures are ignored; the tap just has no effect.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
    }
}

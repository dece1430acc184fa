/*
 * Receives the result of a story report request. On a response it shows a fixed toast, using the
 * presenter's context reached back through the chain of listeners that built the request. onError
 * and onFailure do nothing, so the user gets no message in those cases.
 */
package ir.velsavan.iptv.presenters;

import ir.velsavan.iptv.apiMessanger.MessangerApi;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.MessangerOutput;

import retrofit2.Call;

class StoryReportCallback implements MessangerApi.MessangerCallback {
    final StoryReportClickListener clickListener;

    StoryReportCallback(StoryReportClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(Call call, Object response) {
        ToastHelper.show(clickListener.itemClickListener.menuClickListener.presenter.context, "\u06af\u0632\u0627\u0631\u0634 \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u0634\u062f");
    }

    @Override
    public void onError(MessangerOutput result) {

    }

    @Override
    public void onFailure(Call call, Throwable t) {

    }
}

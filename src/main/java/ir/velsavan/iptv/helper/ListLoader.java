/*
 * Requests a pay service list through ApiClient, with the list type and mobile number taken from
 * listInput. Each answer ends in one call to onSuccess or onFailure.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;

import java.util.ArrayList;

import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.GetListPayInput;
import ir.velsavan.iptv.model.GetListPayOutput2;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Loads a pay service list (listInput's payListType for its mobile number) and hands its items to
 * the callback; a request that fails, or an answer without a list, goes to onFailure.
 */
public class ListLoader {

    public interface ListCallback {
        void onSuccess(ArrayList<? extends BaseItem> items, GetListOutput getListOutput);

        void onFailure(Throwable t);
    }

    public void load(Context context, ListInput listInput, final ListCallback callback) {
        ApiClient.getInstance().getListPay(new GetListPayInput(listInput.payListType, listInput.mobile), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Retrofit gives a null body for an HTTP error, so an error status lands here and
                // goes to onFailure with its code, e.g. "no list: 500".
                GetListPayOutput2 output = (GetListPayOutput2) response.body();
                if (output == null || output.result == null || output.result.items == null) {
                    callback.onFailure(new IllegalStateException("no list: " + response.code()));
                    return;
                }
                // The second argument is always null for pay lists.
                callback.onSuccess(output.result.items, null);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A network or conversion failure from ApiClient is passed on as is.
                callback.onFailure(t);
            }
        });
    }
}

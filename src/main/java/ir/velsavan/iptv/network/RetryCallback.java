/*
 * Retrofit callback that keeps its call so it can resend it, and reports calls that failed without
 * being cancelled to ConnectionManager.
 */
package ir.velsavan.iptv.network;

import ir.velsavan.iptv.ApplicationLoader;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class RetryCallback<T> implements Callback<T> {

    private final Call<T> call;
    public int retryCount = 0;

    public RetryCallback(Call<T> call) {
        this.call = call;
    }

    public void retry() {
        retryCount++;
        // A Retrofit Call runs only once, so a clone is enqueued instead, reusing this callback.
        call.clone().enqueue(this);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!call.isCanceled()) ConnectionManager.getInstance().handleNoInternet(ApplicationLoader.applicationContext, this);
    }

}

package com.lanmezo.universal.internal.api;

import com.lanmezo.universal.internal.util.Util;
import com.lanmezo.universal.util.Trace;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A callback for fire-and-forget requests: the outcome is only traced.
 */
public class EmptyCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!response.isSuccessful()) {
            Trace.w("EmptyCallback: " + call.request().method() + " " + call.request().url() + " " + response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Trace.w("EmptyCallback: " + call.request().method() + " " + call.request().url() + " failed\n" + Util.printStackTrace(t));
    }
}

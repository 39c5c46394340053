package com.torroren.android.sdk.scan.session.legacy.network.request;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Gives each try of a request the request's idempotency key, so the server answers a repeat once. */
public class IdempotencyKeyInterceptor implements Interceptor {
    private final String idempotencyKey;

    public IdempotencyKeyInterceptor(HttpsTcpRequest request, String idempotencyKey) {
        this.idempotencyKey = idempotencyKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("Idempotency-Key", idempotencyKey).build());
    }
}

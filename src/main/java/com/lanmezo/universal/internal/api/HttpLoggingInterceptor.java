package com.lanmezo.universal.internal.api;

import android.support.annotation.NonNull;

import com.lanmezo.universal.util.Trace;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The HTTP logging interceptor shared by every generated API. It writes through {@link Trace} and
 * delegates the formatting to OkHttp's own logging interceptor (which is final, hence this
 * wrapper). Starts at NONE.
 */
public final class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private final okhttp3.logging.HttpLoggingInterceptor delegate =
            new okhttp3.logging.HttpLoggingInterceptor(new okhttp3.logging.HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Trace.i(message);
                }
            });

    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor() {
        delegate.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE);
    }

    public HttpLoggingInterceptor setLevel(@NonNull Level level) {
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        delegate.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}

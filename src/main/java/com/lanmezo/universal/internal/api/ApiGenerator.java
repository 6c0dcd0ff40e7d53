package com.lanmezo.universal.internal.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.util.Environment;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services of the LanmeZo back end, one per {@link Environment}. Base URLs
 * come from the settings (string resources), every service shares one OkHttp client with the
 * User-Agent and logging interceptors, and bodies are plain strings or Gson.
 */
public final class ApiGenerator {

    private static final HttpLoggingInterceptor LOGGING_INTERCEPTOR = new HttpLoggingInterceptor();

    private static final Gson GSON = new GsonBuilder().create();

    private static OkHttpClient client;

    private ApiGenerator() {
    }

    /**
     * @return the logging interceptor shared by every generated API.
     */
    public static HttpLoggingInterceptor loggingInterceptor() {
        return LOGGING_INTERCEPTOR;
    }

    public static SecureRandom newSecureRandom() {
        return new SecureRandom();
    }

    /**
     * Returns the cached service of the given environment, building and caching it on first use.
     */
    public static <T> T get(@NonNull final Class<T> api, @NonNull final Map<Environment, T> apis, @NonNull final Environment environment) {
        synchronized (apis) {
            T service = apis.get(environment);
            if (service == null) {
                service = retrofit(environment).create(api);
                apis.put(environment, service);
            }
            return service;
        }
    }

    /**
     * The base URL of an environment, from the settings.
     */
    public static String baseUrl(@NonNull final Environment environment) {
        final Context context = Universal.context();
        switch (environment) {
            case PPR:
                return context.getString(R.string.universal_api_base_url_ppr);
            case QUALIF:
                return context.getString(R.string.universal_api_base_url_qualif);
            case DEV:
                return context.getString(R.string.universal_api_base_url_dev);
            case NEXT:
                return context.getString(R.string.universal_api_base_url_next);
            case PROD:
            default:
                return context.getString(R.string.universal_api_base_url_prod);
        }
    }

    private static Retrofit retrofit(final Environment environment) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl(environment))
                .client(client())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .build();
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new UserAgentInterceptor())
                    .addInterceptor(LOGGING_INTERCEPTOR)
                    .build();
        }
        return client;
    }
}

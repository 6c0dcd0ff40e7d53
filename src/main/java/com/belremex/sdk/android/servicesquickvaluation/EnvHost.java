package com.belremex.sdk.android.servicesquickvaluation;

import com.belremex.sdk.android.services.rest.context.ENV;

/**
 * The quick valuation clients write a full URL per environment name. Only the path of that URL is
 * kept: it is put on the host of the environment the app runs against (the protocol, host and
 * port of its ENV setting), so the app reaches the servers its environment setting names. An empty
 * URL (an environment name the client does not know) stays empty.
 */
final class EnvHost {

    private EnvHost() {
    }

    static String of(ENV env, String url) {
        return url.isEmpty() ? url : env.getFULLHOSTURL() + url.replaceFirst("^[A-Za-z]+://[^/]*", "");
    }
}

package com.belremex.sdk.android.services.rest.context;

import android.content.Context;

import com.belremex.sdk.android.services.R;

/**
 * The factory for creating HSP URL endpoints to use with the given environment.
 */
public class HspENVFactory {

    /**
     * The token used to replace environment in base urls.
     */
    private static final String ENV_TOKEN_REPLACEMENT = "{0}";

    /**
     * Internal instance variable used for the singleton pattern.
     */
    private static HspENVFactory instance;
    private static final Object lock = new Object();

    /**
     * The local context.
     */
    private final Context context;


    /**
     * Represent the current environment.
     */
    public HSP_ENV CURRENT_ENV;

    /**
     * Private constructor.
     * @param context The local context.
     */
    private HspENVFactory(Context context){
        this.context = context;
    }

    /**
     * Initialize this factory by creating the current environment object.
     * Uses string resource "hsp_current_environment": "PROD" selects platform, any other value selects clienttest.
     */
    private void init (){
        // Only the exact text "PROD" selects production; any other value, including lower case,
        // selects client test.
        boolean isProd = ("PROD".equals(context.getString(R.string.hsp_current_environment)));
        if (isProd) {
            this.CURRENT_ENV = HSP_ENV.PROD;
        } else{
            this.CURRENT_ENV = HSP_ENV.CT;
        }
    }

    public HSP_ENV getCURRENT_ENV() {
        return CURRENT_ENV;
    }

    /**
     * Build an endpoint from a given base url.
     * A base url can be built by adding {0} into the place where you want the environment value to be inserted.
     * I.E. https://services-{0}.example/v1/search --> https://services-clienttest.example/v1/search
     *
     * For common usage/purpose, it is recommended to use getEndpoint() - which uses the base url defined in strings.xml
     * This is for building a specific endpoint that is not the common base url.
     *
     * @param base_url The base url.
     * @return The URL
     */
    public String getEndpoint(String base_url){
        // Every occurrence of "{0}" is replaced; a base URL without it is returned unchanged.
        return base_url.replace(ENV_TOKEN_REPLACEMENT, this.CURRENT_ENV.getValue());
    }

    /**
     * This will get a base url endpoint using the environment string value.
     * @return The base url for the sdk.
     */
    public String getEndpoint(){
        // Same replacement as above, applied to the base URL in the string resources.
        return context.getString(R.string.base_client_url).replace(ENV_TOKEN_REPLACEMENT, this.CURRENT_ENV.getValue());
    }


    public void setCURRENT_ENV(HSP_ENV CURRENT_ENV) {
        this.CURRENT_ENV = CURRENT_ENV;
    }

    /**
     * Get the static instance of this factory. Will initialize if needed.
     * @param context The local context.
     * @return An instance of the factory.
     */
    public static HspENVFactory getInstance(Context context){
        synchronized (lock) {
            if (instance == null) {
                instance = new HspENVFactory(context);
                // The environment is chosen from resources only on first creation; later changes
                // need setCURRENT_ENV.
                instance.init();
            }
            return instance;
        }
    }
}

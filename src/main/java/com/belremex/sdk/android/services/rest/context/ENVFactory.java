package com.belremex.sdk.android.services.rest.context;

import android.content.Context;

import com.belremex.sdk.android.services.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for managing environments...
 */
public class ENVFactory {

    /**
     * Local context.
     */
    private final Context context;

    /**
     * Read from resources once, during init.
     */
    private String SDK_VERSION;

    /**
     * The current environment...
     */
    public ENV SHARED_ENV;

    /**
     * The environment store
     */
    private static final Map<String, ENV> envs = new HashMap<String, ENV>();

    /**
     * All instances must be created through it's .getInstance() method.
     * @param context Local context.
     */
    private ENVFactory(Context context) {
        this.context = context;
    }

    /**
     * The instance of the factory.
     */
    private static final Object lock = new Object();
    private static ENVFactory instance;

    /**
     * This will construct the factory.
     * @param context Local context.
     * @return The single instance of the factory.
     */
    public static ENVFactory getInstance(Context context){
        synchronized (lock) {
            if (instance == null) {
                instance = new ENVFactory(context);
                // init runs under the lock, so the first caller's context supplies every resource
                // later read.
                instance.init();
            }
            return instance;
        }
    }

    /**
     * This will add all default environments. Additional environments can be added directly through .add method.
     */
    private void init (){

        SDK_VERSION = context.getString(R.string.sdk_version);

        //Register all the possible configs at string/env descriptor...
        add(context,R.array.env_mcep_qa);
        add(context,R.array.env_mcep_ct);
        add(context,R.array.env_mcep_prod);
        add(context,R.array.env_pa_dev);
        add(context,R.array.env_pa_int);
        add(context,R.array.env_pa_qa);
        add(context,R.array.env_pa_ct);
        add(context,R.array.env_pa_prod);
        add(context,R.array.env_cccapi_dev);
        add(context,R.array.env_cccapi_int);
        add(context,R.array.env_cccapi_qa);
        add(context,R.array.env_cccapi_ct);
        add(context,R.array.env_cccapi_prod);

        // Null if the default name resource matches no registered environment ID.
        SHARED_ENV = envs.get(context.getString(R.string.service_app_environment_default));
    }

    /**
     * Add a new env into list of environments.
     * @param resourceID The resource ID.
     * @return The newly created env.
     */
    public ENV add(Context context, int resourceID){
        ENV env = new ENV(context, resourceID);
        add(env);
        return env;
    }

    /**
     * Add a new env to the environments.
     * @param env The env instance.
     */
    private void add(ENV env){
        // An environment with an existing ID replaces the earlier one.
        envs.put(env.getID(), env);
    }

    /**
     * Get an evn by it's environment name and it's developer provided name.
     * @param envNameResourceID The env name resource id.
     * @param appNameResourceID The app name resource id.
     * @return The env or null if not found.
     */
    public ENV getENV(int envNameResourceID, int appNameResourceID){
        // The ID is built the same way as ENV.asID, so the two resources must hold the environment
        // name and the app name in that order.
        String name = ENV.asID(
                context.getString(envNameResourceID),
                context.getString(appNameResourceID));
        return envs.get(name);
    }

    public String getSDK_VERSION() {
        return SDK_VERSION;
    }

    public ENV getSHARED_ENV() {
        return SHARED_ENV;
    }

    public void setSHARED_ENV(ENV SHARED_ENV) {
        this.SHARED_ENV = SHARED_ENV;
    }

    /**
     * Resetting the current environment...
     */
    public boolean resetCurrentEnv(String envID){
        // An unknown ID leaves the current environment unchanged and returns false.
        ENV env =  envs.get(envID);
       if(env != null){
            SHARED_ENV = env;
           return true;
       }
        return false;
    }
}

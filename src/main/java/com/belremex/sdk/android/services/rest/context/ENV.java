package com.belremex.sdk.android.services.rest.context;

import android.content.Context;

import com.belremex.sdk.android.services.R;

/**
 * The representation of the environment to work with...
 */
public class ENV {

    public static String lastName;
    public static  String claimreferenceid;

    /**
     * The Application name
     */
    private final String APP_NAME;

    /**
     * The Environment name
     */
    private final String ENV_NAME;

    /**
     * The Protocol name
     */
    private final String PROTOCOL;

    /**
     * The Host name
     */
    private final String HOST;

    /**
     * Service URL Port
     */
    private final String PORT;

    /**
     * The URL CONTEXT
     */
    private final String VERSION_CONTEXT;

    /**
     * Insurance company code
     */
    private String INSURANCE_COMPANY_CODE;

    /**
     * The PATTERN to construct the complete CONTEXT of the URL
     */
    private final String CONTEXT_PATTERN;

    /**
     * The unique ID for the given environment
     */
    private final String ID;

    /**
     * The full url host pattern
     */
    private final String FULLHOSTURL;

    /**
     * Local Context
     */
    private final Context context;

    /**
     * proxy host name
     */
    private String proxyHost;
    /**
     * proxy port
     */
    private int proxyPort;
    /**
     * proxy user name
     */
    private String proxyUsername;
    /**
     * proxy password
     */
    private String proxyPassword;

    /**
     * Constructor, parse values from a string array and fill up the fields...
     */
    public ENV(Context context, int resourceID){
        //Always load default...
        this.context = context;
        // This value is read but never used here.
        String appEnvironmentName = context.getString(R.string.service_app_environment_default);
        String[] splitValues = context.getResources().getStringArray(resourceID);
        APP_NAME = splitValues[0];
        ENV_NAME = splitValues[1];
        PROTOCOL = splitValues[2];
        HOST = splitValues[3];
        PORT = splitValues[4];
        VERSION_CONTEXT = splitValues[5];
        // The pattern may hold "{version}", filled in once here, and "{app}", filled in per call
        // by getURL.
        CONTEXT_PATTERN = splitValues[6].replace("{version}",VERSION_CONTEXT);
        // The resource array must hold at least eight entries in this order, or construction
        // throws.
        INSURANCE_COMPANY_CODE = splitValues[7];

        ID = asID(ENV_NAME, APP_NAME);

        FULLHOSTURL = PROTOCOL+"://"+HOST+(PORT == null || PORT.trim().length() <= 0 ? "" : ":" + PORT);
    }

    public static String asID(String env_name, String app_name){
        // "prod" and "myapp" give "prod@myapp"; ENVFactory looks environments up by this ID.
        return env_name+"@"+app_name;
    }

    public String getURL(int apiAggregateSuffixID,int apiSuffixID){
        // The aggregate suffix replaces "{app}" in the pattern and the API suffix is appended
        // after it.
        return FULLHOSTURL + CONTEXT_PATTERN.replace("{app}",context.getString(apiAggregateSuffixID))+ context.getString(apiSuffixID);
    }


    public String getURLNoVersion(int apiAggregateSuffixID,int apiSuffixID){
        // Skips the context pattern, so neither the version nor the aggregate placement is
        // applied.
        return FULLHOSTURL +"/"+ context.getString(apiAggregateSuffixID) + context.getString(apiSuffixID);
    }

    public Context getContext() {
        return context;
    }

    public String getAPP_NAME() {
        return APP_NAME;
    }

    public String getENV_NAME() {
        return ENV_NAME;
    }

    public String getPROTOCOL() {
        return PROTOCOL;
    }

    public String getHOST() {
        return HOST;
    }

    public String getPORT() {
        return PORT;
    }

    public String getVERSION_CONTEXT() {
        return VERSION_CONTEXT;
    }

    public String getINSURANCE_COMPANY_CODE() {
        return INSURANCE_COMPANY_CODE;
    }

    public void setINSURANCE_COMPANY_CODE(String INSURANCE_COMPANY_CODE) {
        this.INSURANCE_COMPANY_CODE = INSURANCE_COMPANY_CODE;
    }

    public String getFULLHOSTURL() {
        return FULLHOSTURL;
    }


    /**
     * Get the unique ID that represents this environment.
     * @return The ID of this environment.
     */
    public String getID(){
        return ID;
    }

    /**
     * Get proxy host name
     * @return proxy host name
     */
    public String getProxyHost() {
        return proxyHost;
    }

    /**
     * Set proxy host name
     * @param proxyHost the input host name
     */
    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    /**
     * Get proxy port
     * @return proxy port
     */
    public int getProxyPort() {
        return proxyPort;
    }

    /**
     * Set proxy port
     * @param proxyPort
     */
    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    /**
     * Get proxy user name
     * @return proxy user name
     */
    public String getProxyUsername() {
        return proxyUsername;
    }

    /**
     * Set proxy user name
     * @param proxyUsername
     */
    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    /**
     * Get proxy user password
     * @return proxy user password
     */
    public String getProxyPassword() {
        return proxyPassword;
    }

    /**
     * Set proxy password
     * @param proxyPassword
     */
    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    @Override
    public String toString() {
        return "ENV{" +
                "APP_NAME='" + APP_NAME + '\'' +
                ", ENV_NAME='" + ENV_NAME + '\'' +
                ", PROTOCOL='" + PROTOCOL + '\'' +
                ", HOST='" + HOST + '\'' +
                ", PORT='" + PORT + '\'' +
                ", VERSION_CONTEXT='" + VERSION_CONTEXT + '\'' +
                ", INSURANCE_COMPANY_CODE='" + INSURANCE_COMPANY_CODE + '\'' +
                ", CONTEXT_PATTERN='" + CONTEXT_PATTERN + '\'' +
                ", FULLHOSTURL='" + FULLHOSTURL + '\'' +
                ", ID='" + ID + '\'' +
                ", proxyHost='" + proxyHost + '\'' +
                ", proxyPort=" + proxyPort +
                ", proxyUsername='" + proxyUsername + '\'' +
                ", proxyPassword='" + proxyPassword + '\'' +
                '}';
    }
}

/*
 * Callback for a single true or false outcome. NoOp is a shared instance that ignores the value
 * and can be passed wherever a callback is required but none is wanted.
 */
package com.belremex.sdk.android.common.callback;

/**
 * Success callback that receives boolean true / false response.
 */
@SuppressWarnings("unused")
public interface OnSuccess
{

    /**
     * No operation OnSuccess callback implementation.
     */
    public static OnSuccess NoOp = new OnSuccess()
    {
        @Override
        public void success(boolean success){}
    };

    void success(boolean success);

}

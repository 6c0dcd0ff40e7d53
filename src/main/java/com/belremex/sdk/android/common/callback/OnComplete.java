/*
 * Adapts OnSuccess into a callback with no arguments: complete runs only when success is true, and
 * a false result is dropped silently. success is final, so subclasses can change only complete.
 */
package com.belremex.sdk.android.common.callback;

public abstract class OnComplete implements OnSuccess
{
    /**
     * No operation OnComplete callback implementation.
     */
    public static OnComplete NoOp = new OnComplete()
    {
        @Override
        public void complete(){}
    };

    /**
     * Callback
     */
    public abstract void complete();

    /**
     * Implementation of OnSuccess.success() method that invokes the complete callback.
     * @param success Success.
     */
    @Override
    public final void success(boolean success){
        if(success){
            complete();
        }
    }
}

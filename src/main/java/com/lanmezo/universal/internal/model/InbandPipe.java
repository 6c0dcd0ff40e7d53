/*
 * Callback that receives a data-channel action together with its string payload.
 */
package com.lanmezo.universal.internal.model;

public interface InbandPipe {
    void onDataChannelInbandForward(DataChannelAction action, String data);
}

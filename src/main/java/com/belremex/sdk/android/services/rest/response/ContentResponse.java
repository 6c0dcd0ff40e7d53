package com.belremex.sdk.android.services.rest.response;

import java.io.Serializable;

/**
 * Generic Nitro reply: the payload in content, and the server's last error message, which is
 * null when the call succeeded.
 */
public class ContentResponse<T> implements Serializable {

    private T content;
    private String lastErrMsg;

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public String getLastErrMsg() {
        return lastErrMsg;
    }

    public void setLastErrMsg(String lastErrMsg) {
        this.lastErrMsg = lastErrMsg;
    }
}

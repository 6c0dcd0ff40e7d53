/*
 * Immutable use case entry of a numeric id and a hash, named id and hash in JSON and exposed
 * through plain getters.
 */
package com.lanmezo.universal.internal.agent.model;

import com.google.gson.annotations.SerializedName;

public class UsecaseAgent {

    @SerializedName("id") private final int id;
    @SerializedName("hash") private final String hash;

    public UsecaseAgent(int id, String hash) {
        this.id = id;
        this.hash = hash;
    }

    public int id() {
        return id;
    }

    public String hash() {
        return hash;
    }
}

/*
 * Immutable pair of a use case title and hash, named title and hash in JSON and exposed through
 * plain getters.
 */
package com.lanmezo.universal.internal.agent.model;

import com.google.gson.annotations.SerializedName;

public class UsecaseAcd {

    @SerializedName("title") private final String title;
    @SerializedName("hash") private final String hash;

    public UsecaseAcd(String title, String hash) {
        this.title = title;
        this.hash = hash;
    }

    public String title() {
        return title;
    }

    public String hash() {
        return hash;
    }
}

/*
 * Immutable holder of one use case id, named id in JSON.
 */
package com.lanmezo.universal.internal.agent.model;

import com.google.gson.annotations.SerializedName;

public class UsecaseGuest {

    @SerializedName("id")
    private final int id;

    public UsecaseGuest(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }
}

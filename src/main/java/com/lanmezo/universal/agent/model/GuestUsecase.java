/*
 * Abstract base for guest usecases, carrying only an integer id.
 */
package com.lanmezo.universal.agent.model;

import com.google.gson.annotations.SerializedName;

/**
 * Guest usecases.
 */
public abstract class GuestUsecase {

    /**
     * Gson maps this field to the JSON key "id" during serialization and deserialization.
     */
    @SerializedName("id")
    private int id;

    protected GuestUsecase(int id) {
        this.id = id;
    }

    /**
     * Returns id.
     * @return id.
     */
    public final int id() {
        return id;
    }

    @Override
    public String toString() {
        return "GuestUsecase{" +
                "id=" + id +
                '}';
    }
}

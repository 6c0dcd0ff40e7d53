/*
 * Abstract base for agent usecases, holding a numeric id and a hash that subclasses set once
 * through the protected constructor.
 */
package com.lanmezo.universal.agent.model;

/**
 * Agent usecases.
 */
public abstract class AgentUsecase {

    private int id;
    private final String hash;

    protected AgentUsecase(int id, String hash) {
        this.id = id;
        this.hash = hash;
    }

    /**
     * Returns id.
     * @return id.
     */
    public final int id() {
        return id;
    }

    /**
     * Returns hash.
     * @return hash.
     */
    public String hash() {
        // Unlike id(), hash() is not final, so a subclass may override what it returns.
        return hash;
    }

    @Override
    public String toString() {
        return "AgentUsecase{" +
                "id=" + id +
                ", hash='" + hash + '\'' +
                '}';
    }
}

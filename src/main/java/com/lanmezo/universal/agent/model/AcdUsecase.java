/*
 * Abstract base holding a fixed title and hash for an ACD usecase. Subclasses supply reference(),
 * which AcdRequest.Builder uses as the default reference of a new request.
 */
package com.lanmezo.universal.agent.model;

/**
 * Acd usecases.
 */
public abstract class AcdUsecase {

    private final String title;
    private final String hash;

    /**
     * Copy constructor that reads title and hash through the accessors, so a null source throws
     * NullPointerException.
     */
    protected AcdUsecase(AcdUsecase usecase) {
        this.title = usecase.title();
        this.hash = usecase.hash();
    }

    protected AcdUsecase(String title, String hash) {
        this.title = title;
        this.hash = hash;
    }

    /**
     * Returns title.
     * @return title.
     */
    public final String title() {
        return title;
    }

    /**
     * Returns hash.
     * @return hash.
     */
    public final String hash() {
        return hash;
    }

    @Override
    public String toString() {
        return "AcdUsecase{" +
                "title='" + title + '\'' +
                ", hash='" + hash + '\'' +
                '}';
    }

    public abstract String reference();

}

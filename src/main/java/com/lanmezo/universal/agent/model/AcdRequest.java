package com.lanmezo.universal.agent.model;

/**
 * Acd Request being initiated from Agent.
 */
public class AcdRequest {

    private final AcdUsecase usecase;
    private final String reference;

    /**
     * The reference is stored as given and may be null.
     */
    public AcdRequest(AcdUsecase usecase, String reference) {
        this.usecase = usecase;
        this.reference = reference;
    }

    /**
     * Returns a request builder in order to further configure invitation.
     * @param usecase given usecase.
     * @return builder.
     */
    public static Builder with(AcdUsecase usecase) {
        return new Builder(usecase);
    }

    public AcdUsecase usecase() {
        return usecase;
    }

    public String reference() {
        return reference;
    }

    public static class Builder {

        private final AcdUsecase usecase;
        private String reference;


        /**
         * Defaults the reference to the usecase's own reference, so build() without reference()
         * still carries one. A null usecase throws here.
         */
        public Builder(AcdUsecase usecase) {
            this.usecase = usecase;
            this.reference = usecase.reference();
        }

        /**
         * Overrides the usecase default, and a null argument clears it.
         */
        public Builder reference(String reference) {
            this.reference = reference;
            return this;
        }

        public AcdRequest build() {
            return new AcdRequest(usecase, reference);
        }
    }

}

/*
 * Immutable pairing of an agent usecase and a login. The constructor is package-private, so code
 * outside this package creates instances only through Builder.
 */
package com.lanmezo.universal.agent.model;

public class AgentCall {

    private final AgentUsecase usecase;
    private final String login;

    AgentCall(AgentUsecase usecase, String login) {
        this.usecase = usecase;
        this.login = login;
    }

    public AgentUsecase usecase() {
        return usecase;
    }

    public String login() {
        return login;
    }

    public static class Builder {

        private AgentUsecase usecase;
        private String login;

        /**
         * Both values are fixed here, and each build() call returns a new AgentCall holding the
         * same two values.
         */
        public Builder(AgentUsecase usecase, String login) {
            this.usecase = usecase;
            this.login = login;
        }

        public AgentCall build() {
            return new AgentCall(usecase, login);
        }
    }

}

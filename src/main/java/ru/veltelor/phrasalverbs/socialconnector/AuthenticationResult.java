package ru.veltelor.phrasalverbs.socialconnector;

/**
 * Outcome of one authorization attempt: the authorizer it came from (one of the Authorizer
 * constants), its status, a message for the user and, on OK, the token of the sign-in service.
 * Made through create(source)...build().
 */
public final class AuthenticationResult {
    private final String source;
    private final ResultStatus status;
    private final String message;
    private final String token;

    private AuthenticationResult(Builder builder) {
        this.source = builder.source;
        this.status = builder.status;
        this.message = builder.message;
        this.token = builder.token;
    }

    public static Builder create(String source) {
        return new Builder(source);
    }

    public String getSource() {
        return source;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public static final class Builder {
        private final String source;
        private ResultStatus status;
        private String message;
        private String token;

        private Builder(String source) {
            this.source = source;
        }

        public Builder status(ResultStatus status) {
            this.status = status;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public AuthenticationResult build() {
            return new AuthenticationResult(this);
        }
    }
}

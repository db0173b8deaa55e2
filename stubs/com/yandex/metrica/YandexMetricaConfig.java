// Stand-in for com.yandex.metrica.YandexMetricaConfig (Yandex AppMetrica); see YandexMetrica.java
// beside it for why the served library is not used.
package com.yandex.metrica;

/** The analytics configuration: the app's API key. */
public final class YandexMetricaConfig {

    public final String apiKey;

    private YandexMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    /** Builds the configuration. */
    public static final class Builder {
        private final String apiKey;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(apiKey);
        }
    }
}

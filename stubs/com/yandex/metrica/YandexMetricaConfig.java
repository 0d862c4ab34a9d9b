/*
 * Stand-in for the AppMetrica SDK's configuration (see YandexMetrica).
 */
package com.yandex.metrica;

public class YandexMetricaConfig {
    public final String apiKey;
    public final int maxReportsInDatabaseCount;
    public final boolean logs;

    public YandexMetricaConfig(Builder builder) {
        this.apiKey = builder.apiKey;
        this.maxReportsInDatabaseCount = builder.maxReportsInDatabaseCount;
        this.logs = builder.logs;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        public final String apiKey;
        public int maxReportsInDatabaseCount;
        public boolean logs;

        public Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withMaxReportsInDatabaseCount(int count) {
            this.maxReportsInDatabaseCount = count;
            return this;
        }

        /**
         * This only sets a flag that the stub's activate never reads, unlike AppMetrica, where it
         * turns on SDK logging.
         */
        public Builder withLogs() {
            this.logs = true;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}

/*
 * Bundles the user, conversation, connection and bug-report configs plus a channel string into one
 * object. Instances come only from Builder, whose build() copies each builder field into a fresh
 * config.
 */
package com.youzan.mobile.zanim.config;

public class ZanIMConfig {

    public IMConversationConfig conversationConfig;
    public IMUserConfig userConfig;
    public String channel;
    public IMConnectionConfig connectionConfig;
    public IMBugCollectConfig bugCollectConfig;

    /**
     * Private, so the only way to get an instance is Builder.build().
     */
    private ZanIMConfig() {
    }

    public static class Builder {

        public IMConversationConfig conversationConfig;
        public IMUserConfig userConfig;
        public String channel;
        public IMConnectionConfig connectionConfig;
        public IMBugCollectConfig bugCollectConfig;

        /**
         * The user config and channel are required constructor arguments; the other three configs
         * stay null unless their with-method is called.
         */
        public Builder(IMUserConfig userConfig, String channel) {
            this.userConfig = userConfig;
            this.channel = channel;
        }

        public Builder withConversationConfig(IMConversationConfig conversationConfig) {
            this.conversationConfig = conversationConfig;
            return this;
        }

        public Builder withConnectionConfig(IMConnectionConfig connectionConfig) {
            this.connectionConfig = connectionConfig;
            return this;
        }

        public Builder withBugCollectConfig(IMBugCollectConfig bugCollectConfig) {
            this.bugCollectConfig = bugCollectConfig;
            return this;
        }

        /**
         * Copies the builder's current references, so later with-calls on the same builder do not
         * change configs already built, and calling build() again yields a separate object.
         */
        public ZanIMConfig build() {
            ZanIMConfig config = new ZanIMConfig();
            config.conversationConfig = conversationConfig;
            config.userConfig = userConfig;
            config.channel = channel;
            config.connectionConfig = connectionConfig;
            config.bugCollectConfig = bugCollectConfig;
            return config;
        }
    }
}

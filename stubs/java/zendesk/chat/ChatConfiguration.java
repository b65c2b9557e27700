// Stand-in for the Zendesk Chat SDK class zendesk.chat.ChatConfiguration (the Zendesk SDKs are not served).
package zendesk.chat;

public final class ChatConfiguration {
    private ChatConfiguration() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder withAgentAvailabilityEnabled(boolean enabled) {
            return this;
        }

        public ChatConfiguration build() {
            return new ChatConfiguration();
        }
    }
}

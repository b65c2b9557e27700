// Stand-in for the Zendesk Chat SDK class zendesk.chat.ChatProvidersConfiguration (the Zendesk SDKs are not served).
package zendesk.chat;

public final class ChatProvidersConfiguration {
    private ChatProvidersConfiguration() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder withVisitorInfo(VisitorInfo visitorInfo) {
            return this;
        }

        public Builder withDepartment(String department) {
            return this;
        }

        public ChatProvidersConfiguration build() {
            return new ChatProvidersConfiguration();
        }
    }
}

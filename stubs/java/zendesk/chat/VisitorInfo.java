// Stand-in for the Zendesk Chat SDK class zendesk.chat.VisitorInfo (the Zendesk SDKs are not served).
package zendesk.chat;

public final class VisitorInfo {
    private VisitorInfo() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder withName(String name) {
            return this;
        }

        public Builder withEmail(String email) {
            return this;
        }

        public Builder withPhoneNumber(String phoneNumber) {
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo();
        }
    }
}

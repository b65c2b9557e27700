// Stand-in for the Zendesk Chat SDK class zendesk.chat.Chat (the Zendesk SDKs are not served).
package zendesk.chat;

import android.content.Context;

/** Zendesk's chat service can't be reached from here, so set-up is accepted and nothing is sent. */
public enum Chat {
    INSTANCE;

    public void init(Context context, String accountKey, String applicationId) {
    }

    public void setChatProvidersConfiguration(ChatProvidersConfiguration configuration) {
    }
}

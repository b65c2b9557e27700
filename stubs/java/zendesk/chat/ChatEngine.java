// Stand-in for the Zendesk Chat SDK class zendesk.chat.ChatEngine (the Zendesk SDKs are not served).
package zendesk.chat;

public final class ChatEngine {
    private ChatEngine() {
    }

    public static ChatEngine engine() {
        return new ChatEngine();
    }
}

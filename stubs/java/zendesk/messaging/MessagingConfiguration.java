// Stand-in for the Zendesk Messaging SDK class zendesk.messaging.MessagingConfiguration (the Zendesk SDKs are not served).
package zendesk.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;

public final class MessagingConfiguration {
    private MessagingConfiguration() {
    }

    public static final class Builder {
        Builder() {
        }

        public Builder withEngines(ChatEngine... engines) {
            return this;
        }

        /** Opens the stand-in MessagingActivity. */
        public void show(Context context, ChatConfiguration configuration) {
            Intent intent = new Intent(context, MessagingActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}

// Stand-in for the Zendesk Messaging SDK class zendesk.messaging.MessagingActivity (the Zendesk SDKs are not served).
package zendesk.messaging;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The chat screen; Zendesk's chat service can't be reached from here, so it only says so. */
public class MessagingActivity extends Activity {

    public static MessagingConfiguration.Builder builder() {
        return new MessagingConfiguration.Builder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Chat with support: the Zendesk chat service can't be reached from here.");
        setContentView(text);
    }
}

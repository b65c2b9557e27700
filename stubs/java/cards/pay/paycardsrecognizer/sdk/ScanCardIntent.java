// Stand-in for the PayCards recognizer class cards.pay.paycardsrecognizer.sdk.ScanCardIntent (not served).
package cards.pay.paycardsrecognizer.sdk;

import android.content.Context;
import android.content.Intent;

public final class ScanCardIntent {
    /** Result extra holding the scanned Card. */
    public static final String RESULT_PAYCARDS_CARD = "RESULT_PAYCARDS_CARD";

    private ScanCardIntent() {
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** An Intent for the scanner screen, to start for a result. */
        public Intent build() {
            return new Intent(context, ScanCardActivity.class);
        }
    }
}

// Stand-in for the PayCards recognizer's camera scanner screen (the library is not served).
package cards.pay.paycardsrecognizer.sdk;

import android.app.Activity;
import android.os.Bundle;

/** Scanning needs a camera, which is not here: the screen closes at once with RESULT_CANCELED. */
public class ScanCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

// Stand-in for the Face sample app's screen com.microsoft.projectoxford.face.samples.ui.FaceVerificationActivity__ (in no artifact).
package com.microsoft.projectoxford.face.samples.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Face login needs the camera and the Face service, neither of which is here, so the screen only says so. */
public class FaceVerificationActivity__ extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Face login: the camera and the Face service can't be reached from here.");
        setContentView(text);
    }
}

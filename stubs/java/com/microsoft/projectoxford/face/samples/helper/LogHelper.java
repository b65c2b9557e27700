// Stand-in for the Face sample app's helper class com.microsoft.projectoxford.face.samples.helper.LogHelper (in no artifact).
package com.microsoft.projectoxford.face.samples.helper;

import android.util.Log;

public final class LogHelper {
    private LogHelper() {
    }

    public static void addVerificationLog(String log) {
        Log.i("FaceVerification", String.valueOf(log));
    }
}

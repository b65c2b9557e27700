package com.fenrofen.Services;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class HideSoftInput {

    /**
     * Hides the keyboard of the activity's focused view. Does nothing when the context is not an
     * activity or nothing has focus. The work is posted to the UI thread, so it may be called from
     * a background thread; failures are only logged.
     */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    View view = activity.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    Loger.LogError("HideSoftInput", e.toString());
                }
            }
        });
    }
}

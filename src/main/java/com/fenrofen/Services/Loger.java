/*
 * Logs at error level; "" + turns a null msg into "null".
 */
package com.fenrofen.Services;

import android.util.Log;

public class Loger {

    public static void LogError(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}

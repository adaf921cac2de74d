/*
 * Logs a message at debug level under a tag; a null message is logged as the text "null".
 */
package com.valnonix.appupdatelite.utils.logger;

import android.util.Log;

public class ErrorLogger {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}

// Stand-in for Firebase Crash Reporting: reports and log lines go to the Android log, with no server.
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {
    public static void report(Throwable throwable) {
        Log.w("FirebaseCrash", "report", throwable);
    }

    public static void log(String message) {
        Log.i("FirebaseCrash", message);
    }
}

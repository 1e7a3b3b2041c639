// Stand-in for the push SDK's Unity plug-in (no push service here): only processIntent, which
// logs the intent it is handed under the tag "SwrvePush".
package com.swrve.unity.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MainActivity {
    public static void processIntent(Context context, Intent intent) {
        Log.i("SwrvePush", "processIntent " + intent);
    }
}

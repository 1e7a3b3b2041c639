/*
 * Test helper that starts OverrideNativeActivity from the package's launch intent, adding extras
 * when they are given. Robolectric's setup() takes it through create, start and resume, and the
 * running activity is returned.
 */
package com.pelrara.androidlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does: the package's launch intent, with the lobby's extras if any. */
final class AppLaunch {
    static OverrideNativeActivity launch(Bundle extras) {
        Context context = RuntimeEnvironment.getApplication();
        // If the manifest declares no launcher activity this is null, and putExtras would throw.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(OverrideNativeActivity.class, intent).setup().get();
    }
}

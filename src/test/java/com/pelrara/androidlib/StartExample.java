/*
 * Runs one launch with the same wrapped players extras as StartMessageTest's main case, calls
 * sendMessage, and prints every call logged under the UnityPlayer tag instead of asserting on it.
 */
package com.pelrara.androidlib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): Android launches the app with the lobby's extras, then Unity's script calls
 * sendMessage(); prints what reached the Unity stand-in. Left out of the plain test run by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        AppLaunch.launch(StartMessageTest.lobbyExtras("{\"playersData\":" + StartMessageTest.PLAYERS + "}")).sendMessage();
        // Robolectric clears ShadowLog between tests, so only this run's calls are printed.
        for (ShadowLog.LogItem call : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("Unity received: " + call.msg);
        }
    }
}

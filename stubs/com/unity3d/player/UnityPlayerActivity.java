// Stand-in for the Unity engine's player activity: starting it makes it the current activity,
// as the engine's player does; no engine runs.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No player view is made, unlike Unity's.
        UnityPlayer.currentActivity = this;
    }
}

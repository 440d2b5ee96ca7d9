// Stand-in for the game engine's Android player, which brings the real class; not shipped in the jar.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    /** Log tag under which each message sent to the game is written. */
    public static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Only logs here; Unity calls the object's method.
        Log.i(TAG, gameObject + "/" + methodName + ": " + message);
    }
}

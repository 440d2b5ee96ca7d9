// Stand-in for the game engine's Android player, which brings the real class; not shipped in the jar.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here; Unity's starts the player.
 */
public class UnityPlayerActivity extends Activity {
}

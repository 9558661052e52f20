package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the game engine's activity. The engine is not part of this program: the game's
 * scripts would call the public methods of the activity that extends this one.
 */
public class UnityPlayerActivity extends Activity {
}

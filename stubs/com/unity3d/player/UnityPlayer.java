// Stand-in for Unity's player, which no registry here serves; the game brings the real one.
// It logs each message under the tag "Unity", so a run can read what reached the game.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String object, String function, String message) {
        // Unlike Unity's, no GameObject method gets called.
        Log.i("Unity", object + "." + function + "(" + message + ")");
    }
}

package org.cocos2dx.javascript;

import android.util.Log;

/**
 * Stand-in for the game engine's JS bridge: the engine itself is not part of this project, so each
 * command meant for the game's JS side is logged under the tag "ConchJNI".
 */
public class ConchJNI {

    public static void RunJS(String command) {
        Log.i("ConchJNI", command);
    }
}

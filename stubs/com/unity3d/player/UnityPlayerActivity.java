// Stand-in for Unity: the engine is not here, so this is a plain Activity that draws nothing.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}

// Stand-in for the Unity engine's activity (com.unity3d.player.UnityPlayerActivity): creates the player view. As in a
// gamepad-enabled Unity build, it extends the gamepad layer's Unity host com.normerex.app.NewgameMsgNativeActivity.
package com.unity3d.player;

import android.os.Bundle;

import com.normerex.app.NewgameMsgNativeActivity;

public class UnityPlayerActivity extends NewgameMsgNativeActivity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
    }
}

// Stand-in for the Unity engine's player (an engine that can't be had): the engine's side of
// UnitySendMessage, which prints each message it is sent.
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}

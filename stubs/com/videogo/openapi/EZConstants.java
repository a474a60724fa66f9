/*
 * Stand-in for the EZVIZ SDK's com.videogo.openapi.EZConstants: the PTZ commands and actions and the player's message
 * codes that EasyView uses. Not the maker's code.
 */
package com.videogo.openapi;

public class EZConstants {

    /** Speed passed to controlPTZ. */
    public static final int PTZ_SPEED_DEFAULT = 1;

    public enum EZPTZCommand {
        EZPTZCommandLeft, EZPTZCommandRight, EZPTZCommandUp, EZPTZCommandDown, EZPTZCommandZoomIn, EZPTZCommandZoomOut
    }

    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }

    /** What an EZPlayer sends its handler (Message.what); a failure carries an ErrorInfo in Message.obj. */
    public static class EZRealPlayConstants {
        public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
        public static final int MSG_REALPLAY_PLAY_FAIL = 103;
        public static final int MSG_REMOTEPLAYBACK_PLAY_SUCCESS = 205;
        public static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    }
}

// Stand-in for the Bokecc (CC video) SDK's DWMediaPlayer (not served here): only the definition
// levels the download code names, which are the CC API's definition levels.
package com.bokecc.sdk.mobile.play;

public class DWMediaPlayer {
    public static final int NORMAL_DEFINITION = 10;
    public static final int HIGH_DEFINITION = 20;
}

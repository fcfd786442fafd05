// Stand-in for the Bokecc replay SDK's ReplayBroadCastMsg (not served here); the stand-in never sends one.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayBroadCastMsg {
}

// Stand-in for the Bokecc live SDK's Question (not served here): the live room names the type only.
package com.bokecc.sdk.mobile.live.pojo;

public class Question {
}

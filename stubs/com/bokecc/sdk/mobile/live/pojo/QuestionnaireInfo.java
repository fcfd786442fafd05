// Stand-in for the Bokecc live SDK's QuestionnaireInfo (not served here): the live room names the type only.
package com.bokecc.sdk.mobile.live.pojo;

public class QuestionnaireInfo {
}

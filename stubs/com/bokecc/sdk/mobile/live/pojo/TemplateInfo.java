// Stand-in for the Bokecc live SDK's TemplateInfo (not served here): the live room names the type only.
package com.bokecc.sdk.mobile.live.pojo;

public class TemplateInfo {
}

// Stand-in for the IM SDK's V2TIMOfflinePushInfo (no push service here; callers pass null).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}

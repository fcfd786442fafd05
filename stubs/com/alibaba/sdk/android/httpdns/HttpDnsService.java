// Stand-in for the Aliyun HttpDNS SDK (not served here): only the members the app calls.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {

    void setDegradationFilter(DegradationFilter filter);

    /** Returns the cached address of the host, or null while it is still being resolved. */
    String getIpByHostAsync(String host);

    void setPreResolveHosts(ArrayList<String> hosts);
}

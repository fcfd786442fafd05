// Stand-in for the Aliyun HttpDNS SDK (not served here): only the members the app calls.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {
    boolean shouldDegradeHttpDNS(String hostname);
}

// Stand-in for the Aliyun HttpDNS SDK (not served here): resolves hosts in the background through
// the system resolver and answers from its cache, as the SDK answers from its own.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpDns {

    private static final Map<String, HttpDnsService> SERVICES = new ConcurrentHashMap<>();

    public static HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            service = new Service();
            SERVICES.put(accountId, service);
        }
        return service;
    }

    private HttpDns() {
    }

    private static final class Service implements HttpDnsService {
        private final Map<String, String> cache = new ConcurrentHashMap<>();
        private final Map<String, Boolean> pending = new ConcurrentHashMap<>();
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private volatile DegradationFilter filter;

        @Override
        public void setDegradationFilter(DegradationFilter filter) {
            this.filter = filter;
        }

        @Override
        public String getIpByHostAsync(String host) {
            DegradationFilter current = filter;
            if (current != null && current.shouldDegradeHttpDNS(host)) {
                return null;
            }
            // Cached addresses never expire in this stub, while the SDK stops answering with an
            // address once its TTL has passed.
            String ip = cache.get(host);
            if (ip == null) {
                resolve(host);
            }
            return ip;
        }

        @Override
        public void setPreResolveHosts(ArrayList<String> hosts) {
            for (String host : hosts) {
                resolve(host);
            }
        }

        private void resolve(final String host) {
            if (pending.put(host, Boolean.TRUE) != null) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This stub resolves through the system resolver, unlike the SDK, which
                        // asks its HTTP DNS servers over HTTP.
                        cache.put(host, InetAddress.getByName(host).getHostAddress());
                    } catch (Exception ignored) {
                        // left unresolved: callers fall back to the system resolver
                    } finally {
                        pending.remove(host);
                    }
                }
            });
        }
    }
}

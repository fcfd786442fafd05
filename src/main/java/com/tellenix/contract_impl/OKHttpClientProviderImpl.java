/*
 * Builds one OkHttpClient on the first call, inside a lock on the class, and returns that same
 * client on every later call whatever arguments are passed. Host names are resolved through the
 * HttpDns service, with a fallback to the system resolver when it has no address. HttpDns is
 * bypassed while a system HTTP proxy is configured. Network interceptors force a 300-second cache
 * lifetime on every response and append the configured user-agent suffix to each request, followed
 * by any debug interceptors. Responses are cached on disk up to 80 MiB.
 */
package com.tellenix.contract_impl;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.IOkHttpProvider;
import com.tellenix.contract.debug.IDebugFunction;
import com.tellenix.util.CacheDirManager;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.Validate;

@Route(path = "/basic_function/okhttp_provider")
public class OKHttpClientProviderImpl implements IOkHttpProvider {

    /**
     * Nothing is set up here; the client is built lazily in getOkHttpClient.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Static, so every instance of this provider shares the one client, and once set it is never
     * replaced.
     */
    private static OkHttpClient okHttpClient;

    private final static Interceptor CACHE_INTERCEPTOR = new Interceptor() {
        static final int MaxCacheAge = 300;
        static final String CACHE_CONTROL = "max-age=" + MaxCacheAge;

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", CACHE_CONTROL)
                    .build();
        }
    };


    /**
     * Only the arguments of the first call take effect. Later calls get the existing client even
     * when they pass a different config or debug function.
     */
    @Override
    public OkHttpClient getOkHttpClient(final Context context, IAppStaticConfig appStaticConfig, @Nullable IDebugFunction debugFunction) {
        if (okHttpClient == null) {
            synchronized (OKHttpClientProviderImpl.class) {
                if (okHttpClient == null) {

                    okHttpClient = createOkHttpClient(context,appStaticConfig,debugFunction);
                }
            }
        }
        return okHttpClient;
    }

    private OkHttpClient createOkHttpClient(final Context context, IAppStaticConfig appStaticConfig, @Nullable IDebugFunction debugFunction) {
        Validate.notNull(context);
        Validate.notNull(appStaticConfig);
        // The HttpDns service uses the account id from the config. The degradation filter makes it
        // stand aside whenever a proxy is set.
        HttpDnsService httpDns = HttpDns.getService(context, appStaticConfig.getAliyunHttpDnsAccountId());
        httpDns.setDegradationFilter(new ProxyDegradationFilter(context));

        // The cache lives in an OkHttpCache folder under the app cache directory, capped at 80 *
        // 1024 * 1024 = 83,886,080 bytes.
        File cacheDir = new File(CacheDirManager.getInstance().getCacheDir(context), "OkHttpCache");
        // Connects and writes time out after 10 seconds, reads after 30. Network interceptors see
        // the request in the order added: cache rewrite, user agent, then debug interceptors, so
        // the debug ones see the extended user agent.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cache(new Cache(cacheDir, 80 * 1024 * 1024L))
                .addNetworkInterceptor(CACHE_INTERCEPTOR)
                .addNetworkInterceptor(new UserAgentInterceptor(appStaticConfig.getUserAgent()))
                .dns(new OkHttpDns(httpDns));

        if (debugFunction!=null) {
            for (Interceptor debugInterceptor : debugFunction.getDebugOkHttpInterceptors()) {
                builder.addNetworkInterceptor(debugInterceptor);
            }
        }
        return builder.build();
    }

    /**
     * Replaces the User-Agent header with its existing value, a space, and the configured suffix.
     * Example: an agent A/1 with suffix B/2 becomes "A/1 B/2".
     */
    private static final class UserAgentInterceptor implements Interceptor {

        private final String useragent;

        private UserAgentInterceptor(String useragent) {
            // A null suffix fails here, when the client is built, not on the first request.
            Validate.notNull(useragent);
            this.useragent = useragent;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            final String userAgentOrigin = request.header("User-Agent");
            request = request.newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", userAgentOrigin + " " + useragent)
                    .build();
            return chain.proceed(request);
        }
    }


    /**
     * The decision ignores the hostname, so HttpDns is skipped for every host while a proxy is
     * configured.
     */
    private static final class ProxyDegradationFilter implements DegradationFilter {

        private final Context context;

        private ProxyDegradationFilter(Context context) {
            Validate.notNull(context);
            this.context = context;
        }

        /**
         * On ICS and later, the proxy comes from the http.proxyHost and http.proxyPort system
         * properties, with a missing port counting as -1. Older releases ask android.net.Proxy
         * instead. A proxy counts only when the host is non-null and the port is not -1. A
         * non-numeric port property makes Integer.parseInt throw.
         */
        public boolean detectIfProxyExist(Context ctx) {
            String proxyHost = null;
            int proxyPort = -1;
            boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
            if (IS_ICS_OR_LATER) {
                proxyHost = System.getProperty("http.proxyHost");
                String port = System.getProperty("http.proxyPort");
                proxyPort = Integer.parseInt(port != null ? port : "-1");
            } else {
                proxyHost = Proxy.getHost(ctx);
                proxyPort = Proxy.getPort(ctx);
            }
            return (proxyHost != null && proxyPort != -1);
        }

        @Override
        public boolean shouldDegradeHttpDNS(String hostname) {
            return detectIfProxyExist(context);
        }
    }

    /**
     * When getIpByHostAsync returns null, this lookup falls back to Dns.SYSTEM. Otherwise the
     * returned IP text becomes InetAddress objects through getAllByName, which parses a literal
     * address without a network lookup.
     */
    private static class OkHttpDns implements Dns {

        private final HttpDnsService httpdns;

        public OkHttpDns(@NonNull HttpDnsService httpdns) {
            Validate.notNull(httpdns);
            this.httpdns = httpdns;
        }

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            String ip = httpdns.getIpByHostAsync(hostname);
            if (ip != null) {
                List<InetAddress> inetAddressList = Arrays.asList(InetAddress.getAllByName(ip));
                Log.i("OkHttpDns", hostname + ">>" + inetAddressList);
                return inetAddressList;
            } else {
                return Dns.SYSTEM.lookup(hostname);
            }
        }
    }
}

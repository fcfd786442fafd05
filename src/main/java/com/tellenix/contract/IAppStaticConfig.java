/*
 * Read-only build settings passed to the OkHttp provider and AppRuntimeRecorder; AppModule
 * provides one singleton instance.
 */
package com.tellenix.contract;

/**
 * 编译期的应用配置与各第三方服务的key.
 */
public interface IAppStaticConfig {

    String getUserAgent();

    String getAliyunHttpDnsAccountId();

    boolean isDebug();

    String getApkProductType();

    String getMobSmsAppKey();

    String getMobSmsAppSecret();

    String getBokeccPlayApiKey();

    String getBokeccPlayApiSecret();

    boolean isNotTellenixProduct();
}

/*
 * Build-time answers to the static config contract: user agent, service account ids, keys and
 * secrets, the APK product type, and two flags. Every method returns a constant, so isDebug is
 * always false and isNotTellenixProduct is always false.
 */
package com.tellenix.contract_impl;

import com.tellenix.contract.IAppStaticConfig;

/**
 * 本应用的编译期配置.
 */
public class AppStaticConfig implements IAppStaticConfig {

    @Override
    public String getUserAgent() {
        return "EsCode/1.0";
    }

    @Override
    public String getAliyunHttpDnsAccountId() {
        return "escode-httpdns";
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getApkProductType() {
        return "HUSHILOW";
    }

    @Override
    public String getMobSmsAppKey() {
        return "escode-sms";
    }

    @Override
    public String getMobSmsAppSecret() {
        return "escode-sms-secret";
    }

    @Override
    public String getBokeccPlayApiKey() {
        return "escode-play-key";
    }

    @Override
    public String getBokeccPlayApiSecret() {
        return "escode-play-secret";
    }

    @Override
    public boolean isNotTellenixProduct() {
        return false;
    }
}

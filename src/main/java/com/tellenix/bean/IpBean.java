/*
 * Parses the IP lookup reply: objectFromData uses Gson to map the JSON keys cip, cid and cname
 * onto the fields of the same names.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

/**
 * 本机出口 IP 与所在城市.
 */
public class IpBean extends God {
    private String cip;
    private String cid;
    private String cname;

    public static IpBean objectFromData(String str) {
        return new Gson().fromJson(str, IpBean.class);
    }

    public String getCip() {
        return cip;
    }

    public String getCname() {
        return cname;
    }
}

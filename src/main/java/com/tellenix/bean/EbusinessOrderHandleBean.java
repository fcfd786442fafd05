/*
 * Holds a courier's tracking reply: the shipper name and a list of trace entries, each with an
 * accept time and a station kept as the strings received.
 */
package com.tellenix.bean;

import java.util.List;

/**
 * 快递公司返回的物流轨迹.
 */
public class EbusinessOrderHandleBean extends God {
    private String shipperName;
    /**
     * getTraces returns this as it is, so it may be null.
     */
    private List<RouteMessage> traces;

    public String getShipperName() {
        return shipperName;
    }

    public List<RouteMessage> getTraces() {
        return traces;
    }

    /**
     * 一条物流轨迹
     */
    public static class RouteMessage extends God {
        private String acceptTime;
        private String acceptStation;

        public String getAcceptTime() {
            return acceptTime;
        }

        public String getAcceptStation() {
            return acceptStation;
        }
    }
}

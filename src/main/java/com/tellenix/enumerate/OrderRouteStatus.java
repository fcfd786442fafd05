/*
 * Maps order status codes to states, turning unmatched codes into UnKnown, and gives each state a
 * localized description.
 */
package com.tellenix.enumerate;

import android.content.res.Resources;

import com.sytatia.escode.R;

public enum  OrderRouteStatus {
    UnKnown(-1),
    NotPaid(0),
    UnDeliver(1),
    PayError(2),
    Delivered(3),
    Finished(4);

    private final int code;

    OrderRouteStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static OrderRouteStatus convert(int code){
        for (OrderRouteStatus status : values()) {
            if (status.getCode() == code) {
                return status;
            }
        }
        return UnKnown;
    }

    public String getDesc(Resources resources) {
        if (code == -1) {
            return "未知";
        }
        // The code is used as an index into the OrderRouteStatus string array, so entries 0 to 4
        // must run from NotPaid to Finished. Delivered, code 3, reads element 3.
        return resources.getStringArray(R.array.OrderRouteStatus)[code];
    }
}

// Stand-in for the billing service behind the VIP purchase, which is not rebuilt here: no payment
// is ever made, so every purchase ends unpaid.
package com.tellenix.pay;

import android.content.Context;

public final class VipPayService {

    /** @return whether the product was paid for */
    public static boolean pay(Context context, String productType) {
        return false;
    }

    private VipPayService() {
    }
}

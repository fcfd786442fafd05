/*
 * Holds the order view emitted by IAppInfoBridge.observeOrderInfo.
 */
package com.tellenix.contract.communicate;

public interface IOrderManager {

    interface IOrderInfo {
        int getOrderType();
    }
}

/*
 * Holds the product view returned by IAppInfoBridge.getProductInfo.
 */
package com.tellenix.contract.communicate;

public interface IProductInfoManager {

    interface IProductInfo {
        String getProductType();
    }
}

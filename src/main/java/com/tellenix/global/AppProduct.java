/*
 * Fixed set of products a user can choose between, each with a display name and a server port.
 */
package com.tellenix.global;

import com.tellenix.contract.communicate.IProductInfoManager;

/**
 * 可选择的产品(题库).
 */
public enum AppProduct implements IProductInfoManager.IProductInfo {
    HUSHILOW("护士资格", 80),
    HUSHIHIGH("护师", 80),
    ZHUGUANHUSHI("主管护师", 80);

    private final String productName;
    private final int productServerPort;

    AppProduct(String productName, int productServerPort) {
        this.productName = productName;
        this.productServerPort = productServerPort;
    }

    @Override
    public String getProductType() {
        // The constant's name serves as the product type, which AppProductManager stores and
        // parses back with valueOf.
        return name();
    }

    public String getProductName() {
        return productName;
    }

    public int getProductServerPort() {
        return productServerPort;
    }
}

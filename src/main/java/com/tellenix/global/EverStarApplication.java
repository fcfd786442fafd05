package com.tellenix.global;

import com.tellenix.contract.communicate.IUserInfoManager;

/**
 * 全局的用户与产品信息，由UserInfoManager与AppProductManager提供.
 */
public final class EverStarApplication {

    public static IUserInfoManager.IUserInfo getUserInfo() {
        return UserInfoManager.getInstance().getUserInfo();
    }

    public static AppProduct getCurrentAppProduct() {
        return AppProductManager.getInstance().getCurrentProduct();
    }

    private EverStarApplication() {
    }
}

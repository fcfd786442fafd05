package com.tellenix.global;

import com.tellenix.contract.communicate.IUserInfoManager;

/**
 * 旧代码取当前用户的入口.
 */
public final class EverStarApplication {

    public static IUserInfoManager.IUserInfo getUserInfo() {
        return UserInfoManager.getInstance().getUserInfo();
    }

    private EverStarApplication() {
    }
}

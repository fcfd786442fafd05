/*
 * Holds the user view returned by IAppInfoBridge.getUserInfo.
 */
package com.tellenix.contract.communicate;

public interface IUserInfoManager {

    interface IUserInfo {
        String getUsername();

        boolean hasLogin();

        boolean isLogin();

        boolean isVip();
    }
}

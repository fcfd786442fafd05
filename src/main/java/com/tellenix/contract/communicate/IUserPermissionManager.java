/*
 * Holds the permission view emitted by IAppInfoBridge.observeUserPermission.
 */
package com.tellenix.contract.communicate;

public interface IUserPermissionManager {

    interface IUserPermission {
        boolean isVip();
    }
}

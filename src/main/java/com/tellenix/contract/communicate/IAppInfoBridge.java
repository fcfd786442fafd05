/*
 * Single entry point for user, product, permission, video-record and order data, built once by
 * AppModule as AppInfoBridgeImpl. The plain getters return current values, while the RxJava
 * Observables deliver values over time.
 */
package com.tellenix.contract.communicate;

import android.support.v4.util.Pair;

import java.util.Collection;

import rx.Observable;

/**
 * 用户、产品、课程记录与订单等信息的桥.
 */
public interface IAppInfoBridge {

    IProductInfoManager.IProductInfo getProductInfo();

    IUserInfoManager.IUserInfo getUserInfo();

    boolean hadSelectedProduct();

    /**
     * 订阅时立即发出当前的用户与产品.
     */
    Observable<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>> observeUserAndProduct();

    Observable<IUserPermissionManager.IUserPermission> observeUserPermission();

    Observable<ICourseDataManager.IVideoRecorderInfo> queryLastVideoRecordInfo();

    Observable<Collection<String>> obVideoRecorderUnitChange();

    Observable<IOrderManager.IOrderInfo> observeOrderInfo();
}

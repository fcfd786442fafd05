/*
 * Bridges the app's user and product managers to the contract interfaces. The constructor seeds a
 * BehaviorSubject with the current user and product pair. It then pushes a fresh pair whenever the
 * user manager reports a login or logout, or the product manager reports a product change. Each
 * subscriber therefore gets the latest pair at once and every later update. The permission stream
 * is derived from that same subject, video-record queries go to VideoDBManager, and the order
 * stream never emits.
 */
package com.tellenix.contract_impl;

import android.content.Context;
import android.support.v4.util.Pair;

import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.communicate.ICourseDataManager;
import com.tellenix.contract.communicate.IOrderManager;
import com.tellenix.contract.communicate.IProductInfoManager;
import com.tellenix.contract.communicate.IUserInfoManager;
import com.tellenix.contract.communicate.IUserPermissionManager;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfoManager;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * 用户与产品信息的桥，登录、退出与切换产品时通知订阅者；视频播放记录取自 VideoDBManager.
 */
public class AppInfoBridgeImpl implements IAppInfoBridge {

    /**
     * Application context, so this long-lived bridge keeps no reference to an Activity.
     */
    private final Context context;
    /**
     * Holds the latest user and product pair; a new subscriber first receives the current value,
     * then each change.
     */
    private final BehaviorSubject<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>> userAndProduct;

    public AppInfoBridgeImpl(Context context) {
        this.context = context.getApplicationContext();
        // Seeded with the current pair, so subscribers get a value even if no login, logout or
        // product change ever happens.
        userAndProduct = BehaviorSubject.create(currentPair());
        UserInfoManager.getInstance(context).addListener(new UserInfoManager.UserInfoListener() {
            @Override
            public void onLogin(UserInfoManager manager, boolean bindingSucceed) {
                // Each callback re-reads both managers instead of using the callback arguments, so
                // the pair reflects their state at that moment.
                userAndProduct.onNext(currentPair());
            }

            @Override
            public void onLogout(int resultCode) {
                userAndProduct.onNext(currentPair());
            }
        });
        AppProductManager.getInstance(context).addProductChangeListener(new AppProductManager.ProductChangeListener() {
            @Override
            public void onProductChange(AppProduct newProduct) {
                userAndProduct.onNext(currentPair());
            }
        });
    }

    /**
     * Reads user and product afresh from the managers on every call.
     */
    private Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> currentPair() {
        return Pair.create(getUserInfo(), getProductInfo());
    }

    @Override
    public IProductInfoManager.IProductInfo getProductInfo() {
        return AppProductManager.getInstance(context).getCurrentProduct();
    }

    @Override
    public IUserInfoManager.IUserInfo getUserInfo() {
        return UserInfoManager.getInstance(context).getUserInfo();
    }

    @Override
    public boolean hadSelectedProduct() {
        return AppProductManager.getInstance(context).hadSelectedProduct();
    }

    @Override
    public Observable<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>> observeUserAndProduct() {
        // asObservable hides the subject, so callers can subscribe but cannot push values into it.
        return userAndProduct.asObservable();
    }

    @Override
    public Observable<IUserPermissionManager.IUserPermission> observeUserPermission() {
        // Each pair becomes a permission object whose isVip reads the user in that pair when
        // called, so permission follows login, logout and product changes.
        return userAndProduct.map(new Func1<Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo>, IUserPermissionManager.IUserPermission>() {
            @Override
            public IUserPermissionManager.IUserPermission call(final Pair<IUserInfoManager.IUserInfo, IProductInfoManager.IProductInfo> pair) {
                return new IUserPermissionManager.IUserPermission() {
                    @Override
                    public boolean isVip() {
                        return pair.first.isVip();
                    }
                };
            }
        });
    }

    @Override
    public Observable<ICourseDataManager.IVideoRecorderInfo> queryLastVideoRecordInfo() {
        // defer runs the database query anew at each subscription, on the io scheduler, not once
        // when this method is called.
        return Observable.defer(new Func0<Observable<ICourseDataManager.IVideoRecorderInfo>>() {
            @Override
            public Observable<ICourseDataManager.IVideoRecorderInfo> call() {
                // 播放记录按更新时间倒序，第一条是最后更新的
                List<VideoPlayInfoBean> records = VideoDBManager.getInstance(context).queryAllVideoPlayInfo();
                // Sorted by the records' own natural ordering and the first after sorting is
                // emitted; with no records the observable completes without emitting.
                Collections.sort(records);
                return records.isEmpty() ? Observable.<ICourseDataManager.IVideoRecorderInfo>empty()
                        : Observable.<ICourseDataManager.IVideoRecorderInfo>just(records.get(0));
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Collection<String>> obVideoRecorderUnitChange() {
        // Passed straight through from VideoDBManager.
        return VideoDBManager.getInstance(context).obVideoRecorderUnitChange();
    }

    @Override
    public Observable<IOrderManager.IOrderInfo> observeOrderInfo() {
        // 购买服务为替身，用户始终未付费，不会产生订单
        return Observable.never();
    }
}

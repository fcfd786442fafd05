package com.tellenix.net.api;

import com.tellenix.contract.AppComponent;

import io.reactivex.schedulers.Schedulers;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 应用后台的 Retrofit 接口.
 */
public final class ApiServiceProvider {
    static final String BASE_URL = "http://mobile.topicapp.example/";

    /**
     * RxJava 2 的请求在 io 线程发出.
     */
    public static PowerUpApi getPowerUpApi() {
        return AppComponent.getInstance().getRetrofitBuilder()
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(PowerUpApi.class);
    }

    private ApiServiceProvider() {
    }
}

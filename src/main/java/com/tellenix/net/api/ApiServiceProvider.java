/*
 * Builds the PowerUpApi Retrofit service on BASE_URL from the app's builder, able to return both
 * RxJava 1 and RxJava 2 types.
 */
package com.tellenix.net.api;

import com.tellenix.contract.AppComponent;

import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 应用后台的 Retrofit 接口.
 */
public final class ApiServiceProvider {
    static final String BASE_URL = "http://mobile.topicapp.example/";

    /**
     * RxJava 1 与 RxJava 2 的请求都在 io 线程发出.
     */
    public static PowerUpApi getPowerUpApi() {
        Retrofit.Builder builder = AppComponent.getInstance().getRetrofitBuilder();
        // 排在公共的RxJava 1适配器之前
        builder.callAdapterFactories().add(0, RxJavaCallAdapterFactory.createWithScheduler(rx.schedulers.Schedulers.io()));
        // Retrofit uses the first factory that handles a return type, so the RxJava 2 adapter
        // appended here serves io.reactivex.Single and the one at index 0 serves rx.Single.
        return builder
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(PowerUpApi.class);
    }

    private ApiServiceProvider() {
    }
}

/*
 * ARouter service that builds the app's OkHttpClient; AppModule calls it once and keeps the client
 * as a singleton, passing null as debugFunction when none is provided.
 */
package com.tellenix.contract;

import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tellenix.contract.debug.IDebugFunction;

import okhttp3.OkHttpClient;

public interface IOkHttpProvider extends IProvider {

    OkHttpClient getOkHttpClient(Context context, IAppStaticConfig appStaticConfig, @Nullable IDebugFunction debugFunction);
}

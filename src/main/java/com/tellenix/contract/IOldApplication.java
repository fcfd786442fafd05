/*
 * ARouter service that AppModule resolves again on each request.
 */
package com.tellenix.contract;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 旧版Application的初始化.
 */
public interface IOldApplication extends IProvider {

    void attach(Context context);
}

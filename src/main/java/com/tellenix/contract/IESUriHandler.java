/*
 * Link handler obtained from ARouter through a route path by AppModule; start requires a non-null
 * context and link.
 */
package com.tellenix.contract;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 处理应用内链接.
 */
public interface IESUriHandler extends IProvider {

    boolean start(@NonNull Context context, @NonNull String link);
}

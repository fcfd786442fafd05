/*
 * Optional in the graph: AppModule provides null, and the OkHttp setup accepts that.
 */
package com.tellenix.contract.debug;

import okhttp3.Interceptor;

/**
 * 调试包才有的功能.
 */
public interface IDebugFunction {

    Iterable<? extends Interceptor> getDebugOkHttpInterceptors();

    void uploadError(Thread thread, Throwable throwable);
}

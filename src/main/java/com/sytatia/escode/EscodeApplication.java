/*
 * Sets up the application when the process starts: it builds the Dagger component, initialises
 * ARouter and adds route groups, then runs the old application's attach. The component is also
 * handed out through getSystemService under the AppComponent class name.
 */
package com.sytatia.escode;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$basic_function;
import com.alibaba.android.arouter.routes.ARouter$$Group$$bokecc_live_new;
import com.alibaba.android.arouter.routes.ARouter$$Group$$bridge;
import com.alibaba.android.arouter.routes.ARouter$$Group$$others;
import com.alibaba.android.arouter.routes.ARouter$$Group$$uri;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.AppModule;
import com.tellenix.contract.DaggerAppComponent;

/**
 * 应用入口：构建AppComponent，登记ARouter的路由表，再执行老的Application的初始化.
 */
public class EscodeApplication extends Application {

    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built before attach, which obtains the old application from it.
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        ARouter.init(this);
        // 路由表由手写的IRouteGroup登记
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$app());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$others());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$basic_function());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$bokecc_live_new());
        // 老的Application的初始化，需要上面的路由表
        appComponent.getOldApplication().attach(this);
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$bridge());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$uri());
    }

    @Override
    public Object getSystemService(String name) {
        // Callers get the component with getSystemService(AppComponent.class.getName()); it is
        // null if asked for before onCreate has run.
        if (AppComponent.class.getName().equals(name)) {
            return appComponent;
        }
        return super.getSystemService(name);
    }
}

/*
 * Entry screen that waits until storage and phone-state permissions are all granted, then loads
 * resources once and routes to the next screens. onResume checks the permissions on every resume.
 * The permissionRequested flag stops a resume that follows the system dialog from asking again,
 * and onStop clears the flag, so coming back from the settings page retries. Permission results
 * pass through PermissionHelper into permissionCallback, which either starts loading, points the
 * user to settings, or offers a retry or exit dialog. When loading finishes, onLoadFinished picks
 * which activities to stack from the login and product-selection state, then finishes the splash.
 */
package com.tellenix.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.func.resource.ResourceLoader;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.PermissionHelper;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 闪屏页.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Created lazily by loadResources and never reset, so loading starts at most once per
     * instance, even though both onResume and the grant callback can call loadResources.
     */
    private ResourceLoader resourceLoader;
    /**
     * 已请求权限：权限弹窗关闭后的onResume不再重复请求，离开页面（如去设置页）后回来再请求
     */
    private boolean permissionRequested;

    /**
     * The success flag is not read: the next screens open whether or not loading succeeded.
     */
    private final ResourceLoader.ResourceLoadListener loadCallback = new ResourceLoader.ResourceLoadListener() {
        @Override
        public void onLoadFinished(boolean success) {
            // 通过ARouter解析各页面对应的Activity
            Postcard postcard = ARouter.getInstance().build("/app/home");

            // completion resolves the route path to its destination Activity class, so plain
            // Intents can be built and passed to startActivities instead of using ARouter
            // navigation.
            LogisticsCenter.completion(postcard);
            Intent intent = new Intent(SplashActivity.this, postcard.getDestination());


            Postcard productSelectionPost = ARouter.getInstance().build("/others/product_selection");
            LogisticsCenter.completion(productSelectionPost);

            // 欢迎页面
            Postcard guidesPost = ARouter.getInstance().build("/basic_function/welcome");
            LogisticsCenter.completion(guidesPost);


            Intent productSelectionIntent = new Intent(SplashActivity.this, productSelectionPost.getDestination());
            Intent welcomeIntent = new Intent(SplashActivity.this, guidesPost.getDestination());

            // The order of checks matters: the first branch needs no product and no login, and the
            // second catches any remaining not-logged-in user. For example, a user with a product
            // chosen but not logged in gets home then welcome.
            IAppInfoBridge appInfoBridge = AppComponent.obtain(getApplicationContext()).getAppInfoBridge();

            // startActivities stacks the intents in array order, so product selection ends up on
            // top; pressing back from it shows welcome, then home.
            if (!appInfoBridge.hadSelectedProduct() && !appInfoBridge.getUserInfo().hasLogin()) {
                // 未选择产品且未登录：首页、欢迎页、产品选择页依次入栈
                startActivities(new Intent[]{intent, welcomeIntent, productSelectionIntent});
            } else if (!appInfoBridge.getUserInfo().hasLogin()) {
                // 未登录：首页、欢迎页依次入栈
                startActivities(new Intent[]{intent, welcomeIntent});
            } else {
                // 直接进入首页
                SplashActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                startActivity(intent);
            }
            // The splash is removed so back from the first shown screen never returns here.
            finish();
        }

        @Override
        public void onLoadFailed(CharSequence errMsg) {

        }
    };



    /**
     * All three permissions are requested together, and loading starts only when every one of them
     * is held.
     */
    public static final String[] PERMISSION_LIST = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    private void loadResources() {

        if (resourceLoader == null) {
            resourceLoader = new ResourceLoader(SplashActivity.this, loadCallback);
            resourceLoader.startWork();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish in onCreate makes the system skip onResume, so a second launch on top of an
        // existing task neither asks for permissions nor loads again.
        if (!isTaskRoot()) {
            finish();
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking in onResume means returning from the system settings screen retries
        // automatically. The resume after the permission dialog closes does not ask again: the
        // denial handling below does.
        if(EasyPermissions.hasPermissions(this, PERMISSION_LIST)){
            loadResources();
        }else if (!permissionRequested) {
            requestPermissions();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, for example to open the app settings page, clears the flag so the
        // next resume asks again if permissions are still missing.
        permissionRequested = false;
    }

    private void requestPermissions(){
        // Set before the request, so the resume that follows the permission dialog closing skips
        // the request; a denial is handled in onPermissionsDenied instead.
        permissionRequested = true;
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 0, PERMISSION_LIST)
                .setRationale("我们需要一些权限来保证app正常运行")
                .build());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are handed to PermissionHelper together with permissionCallback, and the
        // grant and deny handling below reacts to them.
        PermissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults,permissionCallback);
    }
    private EasyPermissions.PermissionCallbacks permissionCallback = new EasyPermissions.PermissionCallbacks() {
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        }

        @Override
        public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
            // A grant may cover only some of the permissions, so the full list is checked again
            // and loading starts only when all three are held.
            if(EasyPermissions.hasPermissions(SplashActivity.this,PERMISSION_LIST)){
                loadResources();
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
            // Once a permission is permanently denied, the system dialog can no longer be shown,
            // so the user is sent to app settings; the onStop and onResume pair then checks again
            // on return.
            if(EasyPermissions.somePermissionPermanentlyDenied(SplashActivity.this, perms)){
                new AppSettingsDialog
                        .Builder(SplashActivity.this)
                        .setTitle("权限请求")
                        .setRationale("缺少访问文件权限和获取手机信息权限，app无法正常运行，请在设置页面中开启")
                        .build()
                        .show();
            }else {
                // For a denial that is not permanent, "确定" asks again through requestPermissions
                // and "退出" closes the splash.
                new AlertDialog.Builder(SplashActivity.this)
                        .setTitle("权限请求")
                        .setMessage("缺少访问文件权限和获取手机信息权限，app无法正常运行,请允许")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions();
                            }
                        })
                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        }
    };

    /**
     * Back does nothing here, so the user can only leave this screen through the permission and
     * loading flow.
     */
    @Override
    public void onBackPressed() {
    }
}

/*
 * Stores which product is selected in the shared app preferences and notifies registered listeners
 * before and after every real change. Reads always go to the preferences, so the instance keeps no
 * cached selection.
 */
package com.tellenix.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.communicate.IProductInfoManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 当前选择的产品.
 */
public class AppProductManager {

    private static final String KEY_PRODUCT = "product_type";
    private static AppProductManager instance;

    private final SharedPreferences store;
    /**
     * Copy-on-write lets listeners add or remove themselves while they are being notified.
     */
    private final List<ProductChangeListener> listeners = new CopyOnWriteArrayList<>();

    private AppProductManager(Context context) {
        store = AppInfoStore.get(context);
    }

    public static synchronized AppProductManager getInstance(Context context) {
        // A new instance is created when none exists, or when the preferences object returned now
        // is a different instance from the one held.
        if (instance == null || instance.store != AppInfoStore.get(context)) {
            instance = new AppProductManager(context);
        }
        return instance;
    }

    public static AppProductManager getInstance() {
        return getInstance(AppComponent.getInstance().getContext());
    }

    public boolean hadSelectedProduct() {
        return store.contains(KEY_PRODUCT);
    }

    /**
     * 未选择时为第一个产品.
     */
    public AppProduct getCurrentProduct() {
        // The stored name must match a constant, or valueOf throws.
        return AppProduct.valueOf(store.getString(KEY_PRODUCT, AppProduct.values()[0].name()));
    }

    public IProductInfoManager.IProductInfo getProductInfo() {
        return getCurrentProduct();
    }

    public String getProductType() {
        return getCurrentProduct().getProductType();
    }

    public void selectProduct(AppProduct product) {
        // A change is either a different product or the first selection, even of the default;
        // selecting the first product when nothing is stored still counts.
        boolean changed = product != getCurrentProduct() || !hadSelectedProduct();
        if (changed) {
            for (ProductChangeListener listener : listeners) {
                listener.onBeforeProductChange();
            }
        }
        // commit writes synchronously, so the listeners called next read the new product.
        store.edit().putString(KEY_PRODUCT, product.name()).commit();
        if (changed) {
            for (ProductChangeListener listener : listeners) {
                listener.onProductChange(product);
            }
        }
    }

    public void addProductChangeListener(ProductChangeListener listener) {
        listeners.add(listener);
    }

    public void removeProductChangeListener(ProductChangeListener listener) {
        listeners.remove(listener);
    }

    public interface ProductChangeListener {
        /**
         * 产品切换之前，仍是原来的产品.
         */
        default void onBeforeProductChange() {
        }

        void onProductChange(AppProduct newProduct);
    }
}

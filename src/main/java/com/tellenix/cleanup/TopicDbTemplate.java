/*
 * Builds an SQLiteTemplate on whatever helper DatabaseProvider holds at construction, so each new
 * template follows the current product.
 */
package com.tellenix.cleanup;

import com.tellenix.contract.AppComponent;

import java.util.concurrent.locks.Lock;

/**
 * 当前产品题库数据库的SQLiteTemplate，数据库由DatabaseProvider打开.
 */
class TopicDbTemplate extends SQLiteTemplate {

    TopicDbTemplate() {
        this(null);
    }

    /**
     * @param lock 为null时写操作以数据库的OpenHelper同步
     */
    TopicDbTemplate(Lock lock) {
        super(DatabaseProvider.getInstance(AppComponent.getInstance().getContext()).getOpenHelper(), lock);
    }
}

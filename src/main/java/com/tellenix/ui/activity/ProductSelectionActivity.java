package com.tellenix.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tellenix.func.resource.ResourceLoader;
import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.ui.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择产品(题库)，复制所选产品的题库后关闭.
 */
public class ProductSelectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        for (AppProduct product : AppProduct.values()) {
            names.add(product.getProductName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppProductManager.getInstance(ProductSelectionActivity.this).selectProduct(AppProduct.values()[position]);
                // 所选产品的题库复制完成后再关闭，题库页面才能读到
                new ResourceLoader(ProductSelectionActivity.this, new ResourceLoader.ResourceLoadListener() {
                    @Override
                    public void onLoadFinished(boolean success) {
                        finish();
                    }

                    @Override
                    public void onLoadFailed(CharSequence errMsg) {
                    }
                }).startWork();
            }
        });
        setContentView(listView);
    }
}

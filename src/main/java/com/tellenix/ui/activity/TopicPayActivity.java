package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.tellenix.contract.AppComponent;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.pay.VipPayService;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import org.json.JSONObject;

/**
 * 购买题库VIP：显示当前产品题库的价格，购买交给支付服务.
 */
public class TopicPayActivity extends BaseActivity {

    private String productType;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TopicPayActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_pay);
        productType = AppComponent.obtain(this).getAppInfoBridge().getProductInfo().getProductType();
        final TextView priceView = findViewById(R.id.tv_pay_price);
        findViewById(R.id.tv_pay_buy).setOnClickListener(v -> pay());
        PriceTask task = new PriceTask(priceView, productType);
        getOnDestoryCencelHelper().addTask(task);
        task.startWork();
    }

    private void pay() {
        if (VipPayService.pay(this, productType)) {
            finish();
        } else {
            ToastUtil2.showToast("支付未完成");
        }
    }

    private static class PriceTask extends InfiniteAsyncTask<Void, Void, String> {
        private final TextView priceView;
        private final String productType;

        PriceTask(TextView priceView, String productType) {
            this.priceView = priceView;
            this.productType = productType;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return AppComponent.obtain(priceView.getContext()).getTopicDataBridge().getPriceResult(priceView.getContext(), productType);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject price = new JSONObject(result);
                priceView.setText(price.optString("name") + "  ￥" + price.optString("price")
                        + (TextUtils.isEmpty(price.optString("discount")) ? "" : "（" + price.optString("discount") + "）"));
            } catch (Exception e) {
                priceView.setText("价格获取失败");
            }
        }
    }
}

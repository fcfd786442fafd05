/*
 * Binds purchasable course entries into the sh_item_recyclerview row layout. For each item it
 * loads the cover image from the base URL plus the item's picture path and builds a title from the
 * name and an optional memo. It shows a struck-through original price, derived from price and
 * discount, next to the current price and the purchase count. Finally it registers the row
 * container for child-click callbacks.
 */
package com.sytatia.ixbebex.course;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.tellenix.contract.util.StringUtil;
import com.tellenix.shell_basic.bean.CoursePageInfo;
import com.sytatia.ixbebex.R;

public class CourseProductAdapter extends BaseQuickAdapter<CoursePageInfo.PricesBean.ListBean, BaseViewHolder> {

    private String baseUrl;


    public CourseProductAdapter(String imgBaseUrl) {
        super(R.layout.sh_item_recyclerview);
        baseUrl = imgBaseUrl;
    }


    protected void bindView(BaseViewHolder helper, CoursePageInfo.PricesBean.ListBean item) {


        ImageView imageView = helper.getView(R.id.iv_image);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvNum = helper.getView(R.id.tv_num);
        TextView tv_origin_price = helper.getView(R.id.tv_origin_price);
        TextView tv_current_price = helper.getView(R.id.tv_current_price);
        ImageView iv_has_teachcast = helper.getView(R.id.iv_has_teachcast);
        // A non-empty livevip shows the live-cast badge. INVISIBLE rather than GONE keeps the
        // badge's space reserved in the layout.
        boolean hasLiveCast = !TextUtils.isEmpty(item.livevip);

        iv_has_teachcast.setVisibility(hasLiveCast ? View.VISIBLE : View.INVISIBLE);

        Picasso.with(imageView.getContext())
                .load(baseUrl + item.adpic)
                .placeholder(R.drawable.sh_place_holder_course)
                .error(R.drawable.sh_place_holder_course)
                .fit()
                .into(imageView);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder()
                .append(item.name);

        String memo = item.memo;
        // A memo is appended in full-width parentheses, dyed with the unstressed text colour and
        // sized 13dp. Without one, a line break is appended instead.
        if (!TextUtils.isEmpty(memo)) {

            SpannableString spannableString = StringUtil.dye(
                    tvTitle.getContext(),
                    "（" + memo + "）",
                    R.color.xtk_text_color_unstressed);
            spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
        } else {
            spannableStringBuilder.append("\r\n");
        }
        tvTitle.setText(spannableStringBuilder);


        // Discount acts as a percentage, with 100 hiding the original price; the value below is
        // still computed.
        tv_origin_price.setVisibility(item.discount == 100 ? View.GONE : View.VISIBLE);

        // 原价 = 现价 / 折扣
        double price = item.price / (double) (item.discount * 1.0f / 100);
        String originPrice = "￥" + (Math.round(price) * 10.0 / 10.0);
        Spannable spanOrr = new SpannableString(originPrice);
        spanOrr.setSpan(new StrikethroughSpan(), 0, spanOrr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tv_origin_price.setText(spanOrr);

        tv_current_price.setText("\u00a5" + item.price);
        tvNum.setText(item.clickNum + "人已购买");

        helper.addOnClickListener(R.id.ll_item);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CoursePageInfo.PricesBean.ListBean listBean) {
        bindView(baseViewHolder, listBean);
    }
}

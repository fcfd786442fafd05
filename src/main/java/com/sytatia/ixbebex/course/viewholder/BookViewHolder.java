/*
 * Fills one book row in a list. It loads the cover from baseUrl plus the bean's relative picture
 * path and builds the title from the name plus an optional bracketed memo. It also shows the buyer
 * count, the current price and a struck-through original price worked out from the discount
 * percentage, and a tap opens the book shop page. The constructor inflates the row and binds the
 * annotated fields, and bind then reads those fields on every call, so binding has to happen
 * first.
 */
package com.sytatia.ixbebex.course.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.util.StringUtil;
import com.tellenix.shell_basic.bean.CourseInfo;
import com.sytatia.ixbebex.R;

public class BookViewHolder
        extends BaseItemViewHolder<CourseInfo.BooksBean> {

    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_howmuchpeople_learn)
    TextView tvHowmuchpeopleLearn;
    @BindView(R.id.tv_current_price)
    TextView tvCurrentPrice;
    @BindView(R.id.tv_origin_price)
    TextView tvOriginPrice;
    @BindView(R.id.rl_item_video_fgt)
    RelativeLayout rlItemVideoFgt;

    /**
     * The base class receives the layout and the navigator that the click handler later reads
     * through getPageNavigator(). ButterKnife.bind runs after super because it looks up views
     * inside itemView.
     */
    public BookViewHolder(ViewGroup parent, IPageNavigator pageNavigator) {
        super(parent, R.layout.sh_course_itm_book, pageNavigator);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(String baseUrl,final CourseInfo.BooksBean bean) {
        // 课程的图片由baseUrl + relativeUrl组合而成
        String imageUrl = baseUrl + bean.getAdpic();
        // The course placeholder shows both while loading and on failure. fit() scales the picture
        // to the ImageView's measured size, so the image is drawn only after the view is laid out.
        Picasso.with(ivImage.getContext()).load(imageUrl)
                .placeholder(R.drawable.sh_place_holder_course)
                .error(R.drawable.sh_place_holder_course)
                .fit()
                .into(ivImage);

        SpannableStringBuilder ssb = new SpannableStringBuilder()
                .append(bean.getName());

        String memo = bean.getMemo();
        if (!TextUtils.isEmpty(memo)) {
            // The memo is wrapped in full-width brackets, passed through StringUtil.dye with a
            // text colour resource, and sized at 13 dip over its whole length, so only the memo
            // part of the title is smaller. A null or empty memo leaves the title as the name
            // alone.
            SpannableString spannableString = StringUtil.dye(tvTitle.getContext(), "（" + memo + "）", R.color.xtk_text_color_unstressed);
            spannableString.setSpan(new AbsoluteSizeSpan(13, true),
                    0,
                    spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(spannableString);
        }

        tvTitle.setText(ssb);

        // The count is joined straight onto the text, e.g. 35 gives "35人已购买".
        String text = bean.getClickNum() + "人已购买";

        tvHowmuchpeopleLearn.setText(text);
        /**
         * 当前的价格
         */
        tvCurrentPrice.setText("￥" + bean.getPrice());
        /**
         * 没有折扣的时候是不需要显示原价的，直接显示现价即可
         */
        tvOriginPrice.setVisibility(bean.getDiscount() == 100 ? View.GONE : View.VISIBLE);

        /**
         * 使用当前价格和折扣计算出原价，并取整
         */
        double originPrice = Math.round(bean.getPrice() / (bean.getDiscount() * 1.0f / 100)) * 10.0 / 10.0;
        // Discount is a percentage where 100 means none. A price of 80 at discount 80 gives 80 /
        // 0.8 = 100, rounded and shown as ￥100.0. The text is set even when the view was just
        // hidden.
        String originPriceString = "￥" + originPrice;
        SpannableString spannableString = new SpannableString(originPriceString);
        // The strike covers the whole string, currency sign included.
        spannableString.setSpan(new StrikethroughSpan(),
                0,
                spannableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvOriginPrice.setText(spannableString);
        // The listener is replaced on every bind, so a recycled row opens the page for the book it
        // now shows, with the id passed as a string.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPageNavigator().startShopBook(itemView.getContext(), String.valueOf(bean.getId()));
            }
        });
    }
}

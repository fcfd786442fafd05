/*
 * Fills one purchasable-course row from a PricesBean. It shows a hot badge, a cover from baseUrl
 * plus a relative path, the name with an optional bracketed memo, the learner count and the
 * current price. It adds a struck-through original price derived from the discount percentage,
 * plus gift and live-vip badges. A tap opens the course shop guide. The constructor inflates the
 * layout and binds the fields, which bind reads on every call.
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
import com.tellenix.shell_basic.bean.PricesBean;
import com.sytatia.ixbebex.R;

public class CourseGoumaiViewHolder
        extends BaseItemViewHolder<PricesBean> {

    @BindView(R.id.iv_image)
    ImageView mIvImage;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_audition)
    TextView mTvAudition;
    @BindView(R.id.tv_howmuchpeople_learn)
    TextView mTvHowmuchpeopleLearn;
    @BindView(R.id.tv_origin_price)
    TextView mTvOriginPrice;
    @BindView(R.id.tv_current_price)
    TextView mTvCurrentPrice;
    @BindView(R.id.iv_send_toplic)
    ImageView mIvSendToplic;
    @BindView(R.id.ib_ishot)
    ImageView mIbIsHot;
    @BindView(R.id.rl_item_video_fgt)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.iv_has_teachcast)
    ImageView mIvHasTeachcast;


    /**
     * ButterKnife.bind looks up views inside itemView, so it has to follow super.
     */
    public CourseGoumaiViewHolder(ViewGroup parent, IPageNavigator pageNavigator) {
        super(parent, R.layout.sh_course_item_goumai, pageNavigator);
        ButterKnife.bind(this, itemView);

    }

    @Override
    public void bind(String baseUrl, final PricesBean bean) {
        // GONE lets neighbouring views take the badge's space on non-hot rows. The gift and live
        // badges further down use INVISIBLE instead and keep theirs.
        mIbIsHot.setVisibility(bean.ishot() ? View.VISIBLE:View.GONE);

        // 课程的图片由baseUrl + relativeUrl组合而成
        String imageUrl = baseUrl + bean.getAdpic();

        Picasso.with(mIvImage.getContext()).load(imageUrl)
                .placeholder(R.drawable.sh_place_holder_course)
                .error(R.drawable.sh_place_holder_course)
                .fit()
                .into(mIvImage);

        SpannableStringBuilder ssb = new SpannableStringBuilder()
                .append(bean.getName());

        String memo = bean.getMemo();
        if (!TextUtils.isEmpty(memo)) {
            // Same memo styling as the title: full-width brackets, the colour resource, then 13
            // dip across the memo only. Null or empty memos add nothing.
            SpannableString spannableString = StringUtil.dye(itemView.getContext(), "（" + memo + "）", R.color.xtk_text_color_unstressed);
            spannableString.setSpan(new AbsoluteSizeSpan(13, true),
                    0,
                    spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(spannableString);
        }

        mTvTitle.setText(ssb);

        // The $count placeholder is swapped for the click number, e.g. 1200 gives "1200人在线学习".
        String text = "$count人在线学习".replace("$count", String.valueOf(bean.getClickNum()));
        mTvHowmuchpeopleLearn.setText(text);

        mTvCurrentPrice.setText("￥" + bean.getPrice());

        /**
         *如果是赠题课程则显示赠题图片，否则不显示
         */
        mIvSendToplic.setVisibility(bean.isSendTopic() ? View.VISIBLE : View.INVISIBLE);

        /**
         * 没有折扣的时候是不需要显示原价的，直接显示现价即可
         */
        mTvOriginPrice.setVisibility(bean.getDiscount() == 100 ? View.GONE : View.VISIBLE);

        /**
         * 使用当前价格和折扣计算出原价，并取整
         */
        double originPrice = Math.round(bean.getPrice() / (bean.getDiscount() * 1.0f / 100)) * 10.0 / 10.0;
        // With discount as a percentage, price 45 at discount 90 gives 45 / 0.9 = 50. That is
        // rounded and shown struck through as ￥50.0. At discount 100 the view is already GONE, but
        // its text is still set.
        String originPriceString = "￥" + originPrice;
        SpannableString spannableString = new SpannableString(originPriceString);
        spannableString.setSpan(new StrikethroughSpan(),
                0,
                spannableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvOriginPrice.setText(spannableString);


        // A null or empty live-vip value hides the teach-cast badge while keeping its space. Any
        // other value shows it.
        if(TextUtils.isEmpty(bean.getLivevip())){
            mIvHasTeachcast.setVisibility(View.INVISIBLE);
        }else{
            mIvHasTeachcast.setVisibility(View.VISIBLE);
        }
        // The listener is reset on each bind so a recycled row opens the guide for its current
        // course id. The two trailing arguments are passed as null.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPageNavigator().startCourseShopGuide(itemView.getContext(), String.valueOf(bean.getId()), null,null);
            }
        });
    }
}

/*
 * Fills one upgrade-course row from a PricesBean. The related course price is shown as the current
 * price, and the bean's own price is rounded and struck through as the original. A VIP reduction
 * line shows their difference, and both that line and the original price hide when the difference
 * is exactly zero. The rest matches the other course rows: hot, gift and live badges, a cover from
 * baseUrl plus a relative path, and the name with an optional memo and learner count. A tap hands
 * the course id, related course id, related price and baseUrl plus the bean's url to the page
 * navigator.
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

public class CourseUpgradeViewHolder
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
    @BindView(R.id.tv_vip_reduce)
    TextView mTvVipReduce;
    @BindView(R.id.ll_vip_reduce)
    View mLlVipReduce;

    /**
     * ButterKnife.bind must follow super, since it searches itemView for the bound views.
     */
    public CourseUpgradeViewHolder(ViewGroup parent, IPageNavigator pageNavigator) {
        super(parent, R.layout.sh_course_item_update_course, pageNavigator);
        ButterKnife.bind(this, itemView);

    }

    @Override
    public void bind(String baseUrl, final PricesBean bean) {
        // GONE frees the badge's space on non-hot rows, unlike the INVISIBLE gift and live badges
        // below.
        mIbIsHot.setVisibility(bean.ishot() ? View.VISIBLE : View.GONE);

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
            // The memo is bracketed, passed through StringUtil.dye with a colour resource and set
            // to 13 dip. A null or empty memo leaves only the name.
            SpannableString spannableString = StringUtil.dye(itemView.getContext(), "（" + memo + "）", R.color.xtk_text_color_unstressed);
            spannableString.setSpan(new AbsoluteSizeSpan(13, true),
                    0,
                    spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(spannableString);
        }

        mTvTitle.setText(ssb);

        // The click number is joined straight on, e.g. 58 gives "58人在线学习".
        String text = bean.getClickNum() + "人在线学习";

        mTvHowmuchpeopleLearn.setText(text);
        /**
         * 当前的价格
         */
        mTvCurrentPrice.setText("￥" + bean.getRelationCoursePrice());

        /**
         * 原价取整后显示
         */
        double originPrice = Math.round(bean.getPrice()) * 10.0 / 10.0;
        // Unlike the discount rows, the original price here is just the bean price rounded to a
        // whole number. For example, 298.6 gives 299, shown struck through as ￥299.0.
        String originPriceString = "￥" + originPrice;
        SpannableString spannableString = new SpannableString(originPriceString);
        spannableString.setSpan(new StrikethroughSpan(),
                0,
                spannableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvOriginPrice.setText(spannableString);

        /**
         *如果是赠题课程则显示赠题图片，否则不显示
         */
        mIvSendToplic.setVisibility(bean.isSendTopic() ? View.VISIBLE : View.INVISIBLE);


        // A null or empty live-vip value hides the teach-cast badge but keeps its space.
        if (TextUtils.isEmpty(bean.getLivevip())) {
            mIvHasTeachcast.setVisibility(View.INVISIBLE);
        } else {
            mIvHasTeachcast.setVisibility(View.VISIBLE);
        }

        // The reduction is full price minus related course price, rounded to cents. 299 and 199 give
        // 100.0, shown as "...VIP专享  直降100.0元"; 298.6 and 199 give 99.6.
        double vipReduction = bean.getPrice() - bean.getRelationCoursePrice();
        // Math.round(x * 100) / 100.0 keeps two decimals, so 299 minus 199.99 shows as 99.01
        // rather than a long binary fraction. The text is set even when the line ends up hidden.
        String format = "星题库VIP专享  直降$fee元".replace("$fee",
                String.valueOf(Math.round(vipReduction * 100) / 100.0));
        mTvVipReduce.setText(format);

        // Only an exact zero difference, meaning the related price equals the full price, hides
        // the reduction line. Any nonzero difference shows it.
        if (vipReduction == 0.00) {
            mLlVipReduce.setVisibility(View.GONE);
        } else {
            mLlVipReduce.setVisibility(View.VISIBLE);
        }
        //0.00的情况不显示原价
        mTvOriginPrice.setVisibility(vipReduction == 0.00 ? View.GONE : View.VISIBLE);
        // baseUrl and bean are captured from this bind call, so each rebind installs a listener
        // that carries the row's current ids, related price and full url.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPageNavigator().startCourseUpdateOrRelativeCourse(itemView.getContext(),
                        String.valueOf(bean.getId()),
                        String.valueOf(bean.getRelationCourseId()),
                        bean.getRelationCoursePrice(),
                        baseUrl + bean.getUrl());
            }
        });
    }
}

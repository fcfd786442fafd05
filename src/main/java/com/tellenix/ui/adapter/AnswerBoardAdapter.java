/*
 * Lists answer-board feeds with BaseQuickAdapter. A section map is built from XML resources at
 * construction. Each row shows a number, title, answer text, time and chapter path, and tapping a
 * row opens its detail screen. convert stores the bound bean in currentFeed before getChapterPath
 * reads it, so the path belongs to the row being bound. Mode 1 or 2 swaps the read count for a
 * close tab.
 */
package com.tellenix.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tellenix.bean.AnswerFeedBean;
import com.tellenix.bean.SimplifySection;
import com.tellenix.business.XmlResourceParser;
import com.tellenix.func.answerboard.AnswerBoardDetailActivity;
import com.tellenix.ui.viewholder.AnswerBoardViewHolder;
import com.tellenix.util.DateFormatUtil;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AnswerBoardAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<AnswerFeedBean, AnswerBoardViewHolder> {


    /**
     * Set by convert just before getChapterPath runs, so it only reflects the last bound row.
     */
    private AnswerFeedBean currentFeed;//当前展示的bean对象

    private int mode;

    private HashMap<String, SimplifySection> sectionMap;

    public AnswerBoardAdapter(ArrayList<AnswerFeedBean> list, Context context) {
        super(R.layout.item_answer_board, list);
        init(context);
    }

    private void init(final Context context) {
        sectionMap = XmlResourceParser.getInstance(context).buildSectionMap();
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // Passes 1 as the last argument whatever mode this adapter was given.
                AnswerBoardDetailActivity.start(context, getItem(position), 1);
            }
        });

    }

    public AnswerBoardAdapter(ArrayList<AnswerFeedBean> list, Context context, int mode) {
        super(R.layout.item_answer_board, list);
        init(context);
        this.mode = mode;
    }

    @Override
    protected void convert(AnswerBoardViewHolder mHolder, AnswerFeedBean bean) {
        currentFeed = bean;

        // The answer text is the first exchange's content, or a fixed placeholder while no
        // exchange exists.
        mHolder.setText(R.id.tv_number, String.format(mContext.getString(R.string.answer_question_id), bean.getId()))
                .setText(R.id.tv_title, bean.getTxtContent())
                .setVisible(R.id.iv_jing, bean.showEssence()).setText(R.id.tv_desc,
                        !bean.hasFirstExchange() ? "老师会尽快回答的." : bean.getExchanges().get(0).getTxtContent())
                .setText(R.id.tv_info, DateFormatUtil.formatTime(bean.getInsertTime()) + "\t\t 章节\t ".concat(getChapterPath()));

        if (mode == 2 || mode == 1) {
            mHolder.setVisible(R.id.read_count, false);
            mHolder.setVisible(R.id.close_tab, true);
            // Registers the close tab as a child click target, so taps on it go to the adapter's
            // child click listener.
            mHolder.addOnClickListener(R.id.close_tab);
        } else {
            mHolder.setVisible(R.id.read_count, true);
            mHolder.setVisible(R.id.close_tab, false);
            mHolder.setText(R.id.read_count, String.format(mContext.getResources().getString(R.string.answer_read_count), bean.getClickNum()));
        }
    }


    private String getChapterPath() {

        // Returned when the chapter id has no section. A found section with no named second level
        // gives, for example, "Algebra>?"; otherwise the result is "Algebra>Equations".
        String path = "?>?";
        SimplifySection simplifySection = sectionMap.get(String.valueOf(currentFeed.getCharpterid()));

        if (null != simplifySection) {
            String fistLevelName = simplifySection.getName();
            String secondLevelName = simplifySection.find(currentFeed.getCharpteridTwo());
            if (!TextUtils.isEmpty(secondLevelName)) {
                path = fistLevelName.concat(">").concat(secondLevelName);
            } else {
                path = fistLevelName.concat(">").concat("?");
            }
        }

        return path;
    }
}

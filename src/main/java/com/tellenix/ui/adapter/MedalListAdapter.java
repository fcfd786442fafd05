/*
 * Shows each prize of a test paper as one RecyclerView row: the number of medals it requires with
 * its description, and whether it has been won. The list is held by reference and read on every
 * bind, so changes to it need a notify call on this adapter before they appear.
 */
package com.tellenix.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.bean.TestPaperBean;

import java.util.List;

/**
 * 勋章墙的奖品：需要的勋章数、奖品与是否已获得
 */
public class MedalListAdapter extends RecyclerView.Adapter<MedalListAdapter.PrizeHolder> {

    private final List<TestPaperBean.PrizesBean> prizes;
    private final Context context;

    public MedalListAdapter(List<TestPaperBean.PrizesBean> prizes, Context context) {
        this.prizes = prizes;
        this.context = context;
    }

    @NonNull
    @Override
    public PrizeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false because RecyclerView attaches them itself.
        return new PrizeHolder(LayoutInflater.from(context).inflate(R.layout.item_medal_prize, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PrizeHolder holder, int position) {
        TestPaperBean.PrizesBean prize = prizes.get(position);
        holder.desc.setText(context.getString(R.string.dt_prize_desc, prize.getRequire(), prize.getPrizeDesc()));
        // Only a prize-get value of exactly 1 counts as won; any other value shows the not-won
        // text.
        holder.state.setText(prize.getPrizeGet() == 1 ? R.string.dt_prize_got : R.string.dt_prize_not_got);
    }

    @Override
    public int getItemCount() {
        return prizes.size();
    }

    static class PrizeHolder extends RecyclerView.ViewHolder {
        final TextView desc;
        final TextView state;

        PrizeHolder(View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.tv_prize_desc);
            state = itemView.findViewById(R.id.tv_prize_state);
        }
    }
}

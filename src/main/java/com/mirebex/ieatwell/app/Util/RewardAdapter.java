/*
 * Binds RewardItem entries to reward_card views in a RecyclerView, showing either the days still
 * left or a completed state.
 */
package com.mirebex.ieatwell.app.Util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirebex.ieatwell.app.R;

import java.util.List;

public final class RewardAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<RewardItem> rewards;

    /**
     * Stores a reference to the caller's list, not a copy.
     */
    public RewardAdapter(Context context, List<RewardItem> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflamos la vista
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reward_card, parent, false);
        return new RewardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RewardViewHolder instances.
        RewardViewHolder rewardViewHolder = (RewardViewHolder) holder;
        RewardItem reward = rewards.get(position);
        rewardViewHolder.titleView.setText(reward.title);
        String days = context.getResources().getString(R.string.days_left);

        // daysLeft above zero shows text such as 3 followed by the days_left string, with the
        // generic round icon; zero or below shows rewards_completed and the reward's own iconRes.
        if (reward.daysLeft > 0) {
            //Seteamos los días restantes
            rewardViewHolder.daysView.setText(reward.daysLeft + " " + days);
            rewardViewHolder.thumbnailView.setImageResource(R.drawable.rewards_round_icon);
        } else {
            //Finished, seteamos texto de completado
            String done = context.getResources().getString(R.string.rewards_completed);
            rewardViewHolder.daysView.setText(done);
            rewardViewHolder.thumbnailView.setImageResource(reward.iconRes);
        }
    }

    /**
     * Looks up the title, days and thumbnail views once per inflated card, so rebinding does not
     * search the view tree again.
     */
    public final class RewardViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView daysView;
        public ImageView thumbnailView;

        RewardViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tvTitle);
            daysView = itemView.findViewById(R.id.tvDays);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
        }
    }

}

/*
 * Binds a list of LotteryModel.GameDetail entries to rows that show an icon, a title, a subtitle
 * and an action button. The list is set through refresh, which redraws every row. Each row's
 * action button forwards its position, entry and view to the listener registered with
 * setOnGameItemClickListener. Without a listener, clicks are ignored.
 */
package com.daltedex.smartdialer.lottery;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daltedex.module_pixelpaint.framework.imageloader.ImageLoader;
import com.daltedex.smartdialer.lottery.model.LotteryModel;
import com.game.matrix_crazygame.R;

import java.util.ArrayList;
import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {
    /**
     * Starts empty; refresh replaces it with the caller's own list reference, which may be null.
     */
    private List<LotteryModel.GameDetail> mGameList = new ArrayList<>();
    private OnGameItemClickListener mListener;

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lottery_game_item, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        final LotteryModel.GameDetail gameDetail = mGameList.get(position);
        // A null entry returns before any view in the row is touched.
        if (gameDetail == null) {
            return;
        }

        if (gameDetail.game != null) {
            ImageLoader.get().url(gameDetail.game.gameIcon)
                    .placeholder(R.drawable.game_center_default_icon)
                    .error(R.drawable.game_center_default_icon)
                    .noAnim()
                    .show(holder.ivIcon);
        } else {
            // With no game, a null URL is passed with the default icon set as the error drawable.
            ImageLoader.get().url(null).error(R.drawable.game_center_default_icon).show(holder.ivIcon);
        }

        holder.tvTitle.setText(gameDetail.title);

        holder.tvHint.setText(gameDetail.subTitle);

        // Status 2 gets grey text, the disabled background and its own fixed label; every other
        // status, including 0, gets white text and the active background.
        if (gameDetail.status == 2) {
            holder.tvAction.setTextColor(Color.parseColor("#B2B2B2"));
            holder.tvAction.setText("明日可领");
            holder.tvAction.setBackgroundResource(R.drawable.game_item_btn_bg_disable);
        } else {
            holder.tvAction.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvAction.setText("领取");
            holder.tvAction.setBackgroundResource(R.drawable.game_item_btn_bg);
        }

        holder.tvAction.setOnClickListener(v -> {
            if (mListener != null) {
                // The position passed is the one captured when the row was bound, not re-read at
                // click time.
                mListener.onItemClick(position, gameDetail, v);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Guards the null list that refresh may store, reporting zero rows.
        return mGameList == null ? 0 : mGameList.size();
    }

    static class GameViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivIcon;
        private final TextView tvTitle;
        private final TextView tvHint;
        private final TextView tvAction;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvTitle = itemView.findViewById(com.daltedex.module_pixelpaint.R.id.tvTitle);
            tvHint = itemView.findViewById(R.id.tvHint);
            tvAction = itemView.findViewById(R.id.tvAction);
        }
    }

    public void refresh(List<LotteryModel.GameDetail> list) {
        this.mGameList = list;
        // notifyDataSetChanged rebinds every visible row, since no per-item difference is
        // computed.
        notifyDataSetChanged();
    }

    public interface OnGameItemClickListener {
        public void onItemClick(int position, LotteryModel.GameDetail gameDetail, View view);
    }

    public void setOnGameItemClickListener(OnGameItemClickListener listener) {
        this.mListener = listener;
    }
}

package com.daltedex.smartdialer.lottery.model;

import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The whole lottery page state, as returned by the lottery-info endpoint.
 */
public class LotteryModel implements Serializable {
    /** cards needed for one draw */
    public int totalTicketNum;
    /** cards collected in this round */
    public int ticketNum;
    /** seconds until the round ends */
    public long leftSeconds;
    public ArrayList<RewardDetail> rewardList;
    public SignDetail signInfo;
    public List<GameDetail> gameList;
    public int days;
    public int rounds;
    /** videos watched / required before a draw */
    public int videoNum;
    public int totalVideoNum;
    public boolean hasLockVideo;
    /** sign-in reward granted by this fetch, sent once */
    public SignRes receiveSigninReward;
    /** cards granted from games since the last visit, sent once */
    public int receiveGameTicketNum;
    /** cards earned from games today / the daily limit */
    public int todayTicketNum;
    public int todayTotalTicketNum;

    public String getTodayCount() {
        return "今日已获得" + todayTicketNum + "/" + todayTotalTicketNum + "张";
    }

    public static class GameDetail implements Serializable {
        public GameBodyCell game;
        public String title;
        public String subTitle;
        /** 2 = claimed today */
        public int status;
    }

    public static class RewardDetail implements Serializable {
        public int id;
        /** 1 coupon, 2 all, 3 cash, other thanks */
        public int iconType;
        public int rewardNum;
        public String title = "";
        public String subTitle = "";
    }

    public static class SignDetail implements Serializable {
        public int signedDays;
        public List<ItemDetail> itemList;

        public static class ItemDetail implements Serializable {
            /** 0 claim today, 1 future day, 2 claimed */
            public int status;
            /** 1 red packet, 2 lottery card */
            public int iconType;
        }
    }
}

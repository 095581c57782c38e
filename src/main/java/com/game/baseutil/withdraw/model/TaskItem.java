package com.game.baseutil.withdraw.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A withdraw task: finishing it unlocks its cash amount.
 */
public class TaskItem implements Serializable {
    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
    /** Cents. */
    @SerializedName("cash_amount")
    public int cashAmount;
    @SerializedName("progress")
    public int progress;
    @SerializedName("total")
    public int total;
    /** 0 not done, 1 done. */
    @SerializedName("status")
    public int status;
}

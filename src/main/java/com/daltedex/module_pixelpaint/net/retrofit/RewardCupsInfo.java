/*
 * Gson-mapped reply carrying a single cups count from JSON.
 */
package com.daltedex.module_pixelpaint.net.retrofit;

import com.google.gson.annotations.SerializedName;

public class RewardCupsInfo {
    @SerializedName("cups")
    public int cups;
}

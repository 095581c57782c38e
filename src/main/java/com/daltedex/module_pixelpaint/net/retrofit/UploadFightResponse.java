/*
 * Gson-mapped reply with a single integer rank read from JSON.
 */
package com.daltedex.module_pixelpaint.net.retrofit;

import com.google.gson.annotations.SerializedName;

public class UploadFightResponse {
    @SerializedName("rank")
    public int rank;
}

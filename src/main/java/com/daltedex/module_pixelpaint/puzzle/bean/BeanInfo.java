/*
 * Gson-mapped reply giving a bean amount and total beans from snake_case JSON fields.
 */
package com.daltedex.module_pixelpaint.puzzle.bean;

import com.google.gson.annotations.SerializedName;

public class BeanInfo {
    @SerializedName("bean_amount")
    public int beanAmount;
    @SerializedName("total_beans")
    public int totalBeans;
}

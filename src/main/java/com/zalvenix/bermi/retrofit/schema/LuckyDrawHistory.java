/*
 * Holds one lucky-draw entry of the token history: token amount, USD value, id and creation time.
 * Its timestamp is what TokenHistoryWrapper's comparator sorts on when lucky draws and withdrawals
 * are merged.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.zalvenix.bermi.common.util.CommonUtils;
import com.google.gson.annotations.SerializedName;

public class LuckyDrawHistory implements TokenHistoryWrapper.TokenHistory {
    @SerializedName(value = "berm_token")
    private int bermToken;
    @SerializedName(value = "created_at")
    private String createTime;
    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "usd")
    private double usd;

    public int getBermToken() {
        return this.bermToken;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    /**
     * Parses the created_at string on every call, so a sort re-parses it for each comparison.
     */
    @Override
    public long getCreateTimeStamp() {
        return CommonUtils.parseDefaultDate(this.createTime);
    }

    public int getId() {
        return this.id;
    }

    public double getUsd() {
        return this.usd;
    }

    public void setBermToken(int bermToken) {
        this.bermToken = bermToken;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUsd(double usd) {
        this.usd = usd;
    }
}

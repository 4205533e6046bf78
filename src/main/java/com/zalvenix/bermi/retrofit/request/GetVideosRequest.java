/*
 * Fluent builder for a video feed query. Every field is a boxed type or a String, so anything
 * never set stays null rather than zero or false. Each setter returns this, so calls can be
 * chained.
 */
package com.zalvenix.bermi.retrofit.request;

import com.google.gson.annotations.SerializedName;

public class GetVideosRequest {
    @SerializedName(value = "user_hash")
    private String userHash;

    @SerializedName(value = "batch_number")
    private Integer batchNumber;

    @SerializedName(value = "categories")
    private String categories;

    @SerializedName(value = "new_user_batch")
    private Integer newUserBatch;

    /**
     * Serialized as "push_video_id", although the getter and setter call it the push id.
     */
    @SerializedName(value = "push_video_id")
    private Integer pushId;

    @SerializedName(value = "campaign")
    private String campaign;

    @SerializedName(value = "recommend")
    private Boolean doRecommend;

    public Integer getBatchNumber() {
        return batchNumber;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getCategories() {
        return categories;
    }

    public Integer getNewUserBatch() {
        return newUserBatch;
    }

    public Integer getPushId() {
        return pushId;
    }

    public String getUserHash() {
        return userHash;
    }

    public boolean isDoRecommend() {
        // A null flag, meaning it was never set to true, reads as false.
        return doRecommend != null && doRecommend;
    }

    public GetVideosRequest setBatchNumber(Integer batchNumber) {
        this.batchNumber = batchNumber;
        return this;
    }

    public GetVideosRequest setCampaign(String campaign) {
        // The literal "none" clears the campaign: setCampaign("none") stores null, while
        // setCampaign("promo") stores "promo".
        this.campaign = "none".equals(campaign) ? null : campaign;
        return this;
    }

    public GetVideosRequest setCategories(String categories) {
        this.categories = categories;
        return this;
    }

    public GetVideosRequest setDoRecommend(boolean doRecommend) {
        // false is stored as null, never as Boolean.FALSE, so "recommend" is either true or left
        // unset.
        this.doRecommend = doRecommend ? true : null;
        return this;
    }

    public GetVideosRequest setNewUserBatch(Integer newUserBatch) {
        this.newUserBatch = newUserBatch;
        return this;
    }

    /**
     * Get video that is pushed to user with this id
     */
    public GetVideosRequest setPushId(Integer pushId) {
        this.pushId = pushId;
        return this;
    }

    public GetVideosRequest setUserHash(String userHash) {
        this.userHash = userHash;
        return this;
    }
}

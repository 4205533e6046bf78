/*
 * One entry of the cash-out history, filled from JSON through its SerializedName keys and exposed
 * as a TokenHistory so it can be handled with other history entries. Its created_at text becomes a
 * timestamp through CommonUtils, and two helpers cut the display destination down for short
 * display.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.zalvenix.bermi.common.util.CommonUtils;
import com.google.gson.annotations.SerializedName;

public class WithDrawHistory implements TokenHistoryWrapper.TokenHistory {

  /**
   * Named status strings; getStatus returns the raw ui_status text, which callers can compare
   * against these.
   */
  public static final String FAILED = "failed";

  public static final String SUCCESS = "success";

  public static final String REJECTED = "rejected";

  /**
   * Payout channel read from the coin key; the constant EMOGI is read and written as "EMOJI", and
   * a coin value not listed here deserializes to null under Gson's enum handling.
   */
  public enum Method {
    @SerializedName("PAYPAL")
    PAYPAL, @SerializedName("ETH")
    ETH, @SerializedName("EMOJI")
    EMOGI;

  }

  @SerializedName("id")
  private int id;

  @SerializedName("amount_usd")
  private double usd;

  @SerializedName("amount_emoji")
  private int emogi;

  @SerializedName("coin")
  public WithDrawHistory.Method method;

  @SerializedName("destination")
  private String address;

  @SerializedName("destination_ui")
  private String displayWithdrawDestination;

  @SerializedName("created_at")
  private String createTime;

  @SerializedName("ui_status")
  private String status;

  @SerializedName("user_hash")
  private String userHash;

  @SerializedName("txn_id")
  private String transactionId;

  /**
   * Delegates to CommonUtils.parseDefaultDate, so the accepted date format and the result for a
   * null or malformed created_at are whatever that helper does.
   */
  @Override
  public long getCreateTimeStamp() {
    return CommonUtils.parseDefaultDate(createTime);
  }

  public String getAddress() {
    return address;
  }

  public String getCreateTime() {
    return createTime;
  }

  public String getDisplayWithdrawDestination() {
    return displayWithdrawDestination;
  }

  public int getEmogi() {
    return emogi;
  }

  /**
   * Returns at most n leading characters of the display destination: "abcdefghij" with n 4 gives
   * "abcd", with n 20 gives the whole string; a negative n makes substring throw.
   */
  public String getFirstCharsOfAddress(int n) {
    return displayWithdrawDestination.substring(0,
                                                Math.min(n, displayWithdrawDestination.length()));
  }

  public int getId() {
    return id;
  }

  /**
   * Returns the last n characters, or the whole string when n exceeds its length: "abcdefghij"
   * with n 4 takes substring(6), "ghij"; with n 12 the check sees 10 - 12 < 0 and returns
   * "abcdefghij".
   */
  public String getLastDigitsOfAddress(int n) {
    if (displayWithdrawDestination.length() - n < 0) {
      return displayWithdrawDestination;
    }
    return displayWithdrawDestination.substring(displayWithdrawDestination.length() - n);
  }

  public WithDrawHistory.Method getMethod() {
    return method;
  }

  public String getStatus() {
    return status;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public double getUsd() {
    return usd;
  }

  public String getUserHash() {
    return userHash;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public void setDisplayWithdrawDestination(String displayWithdrawDestination) {
    this.displayWithdrawDestination = displayWithdrawDestination;
  }

  public void setEmogi(int emogi) {
    this.emogi = emogi;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setMethod(WithDrawHistory.Method method) {
    this.method = method;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  public void setUsd(double usd) {
    this.usd = usd;
  }

  public void setUserHash(String userHash) {
    this.userHash = userHash;
  }
}

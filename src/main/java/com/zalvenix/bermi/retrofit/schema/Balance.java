/*
 * Holds a user's token and dollar balance as parsed from JSON by Gson, and passes it between
 * Android components as a Parcelable. The token count and its per-token USD rate feed two
 * formatters: one renders the raw token amount from string resources, the other turns tokens into
 * a fiat string. Boxed fields stay null when the server omits them, and the formatters and the
 * parcel code both keep that null apart from zero. copyFrom lets one shared instance take in fresh
 * values in place.
 */
package com.zalvenix.bermi.retrofit.schema;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.Currency;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class Balance implements Parcelable {

    @SerializedName("id")
    public int id;

    @SerializedName("user_hash")
    public String userHash;

    @SerializedName("berm_token")
    public Integer bermToken;

    @SerializedName("usd")
    public Double usd;

    @SerializedName("emoji_rate_usd")
    public Double emogiExchangeRateInUSD;

    /**
     * Has no SerializedName, so Gson maps it by field name under whatever naming policy the parser
     * uses; as a primitive it reads 0 when absent.
     */
    public double withdrawBalance;

    public Balance() {
    }

    /**
     * Overwrites every field, nulls included, so fields the new balance lacks become null here
     * too; a null argument leaves this object unchanged.
     */
    public void copyFrom(Balance newBalance) {
        if (newBalance == null)
            return;
        this.id = newBalance.id;
        this.userHash = newBalance.userHash;
        this.bermToken = newBalance.bermToken;
        this.usd = newBalance.usd;
        this.emogiExchangeRateInUSD = newBalance.emogiExchangeRateInUSD;
        this.withdrawBalance = newBalance.withdrawBalance;
    }

    public String formatEmogi(Context context) {
        // A missing token count shows the resource's empty placeholder rather than "0", so an
        // unknown balance never looks like a zero balance.
        if (bermToken == null)
            return context.getString(R.string.empty_berm_amount);
        return context.getString(R.string.berm_amount,
                bermToken);
    }

    public String formatEmogiIntoFiatCurrency(Currency targetCurrency) {
        // Both the count and the rate must be present; if either is missing, the placeholder
        // branch is taken.
        if (bermToken != null && emogiExchangeRateInUSD != null) {
            // Example: 150 tokens at a rate of 0.02 give 3.0 USD, which formats as "3.00 USD" when
            // the target is the US dollar.
            double bermTokenInFiatCurrency = bermToken * emogiExchangeRateInUSD;
            // USD needs no conversion; any other currency goes through US_DOLLAR.convertTo from
            // the USD amount.
            if (targetCurrency != Currency.US_DOLLAR)
                bermTokenInFiatCurrency = Currency.US_DOLLAR
                        .convertTo(targetCurrency,
                                bermTokenInFiatCurrency);
            // Locale.US keeps the decimal point a dot whatever the device locale is.
            return String.format(Locale.US, "%.2f %s",
                    bermTokenInFiatCurrency,
                    targetCurrency.getCode().toUpperCase(Locale.US));
        } else {
            // targetCurrency must be non-null, because getCode is called on it in both branches.
            return "-- " + targetCurrency.getCode().toUpperCase(Locale.US);
        }
    }

    public Integer getBermToken() {
        return bermToken;
    }

    public Double getEmogiExchangeRateInUSD() {
        return emogiExchangeRateInUSD;
    }

    public int getId() {
        return id;
    }

    public Double getUsd() {
        return usd;
    }

    public String getUserHash() {
        return userHash;
    }

    public double getWithdrawBalance() {
        return withdrawBalance;
    }

    public void setBermToken(Integer bermToken) {
        this.bermToken = bermToken;
    }

    public void setEmogiExchangeRateInUSD(Double emogiExchangeRateInUSD) {
        this.emogiExchangeRateInUSD = emogiExchangeRateInUSD;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUsd(Double usd) {
        this.usd = usd;
    }

    public void setUserHash(String userHash) {
        this.userHash = userHash;
    }

    public void setWithdrawBalance(double withdrawBalance) {
        this.withdrawBalance = withdrawBalance;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in Balance(Parcel) exactly, or the fields
        // will be read into the wrong slots.
        dest.writeInt(this.id);
        dest.writeString(this.userHash);
        // writeValue records a type tag, so a null boxed field survives the round trip as null
        // rather than 0.
        dest.writeValue(this.bermToken);
        dest.writeValue(this.usd);
        dest.writeValue(this.emogiExchangeRateInUSD);
        dest.writeDouble(this.withdrawBalance);
    }

    /**
     * Reads in the same order writeToParcel wrote; the casts match the types written with
     * writeValue.
     */
    protected Balance(Parcel in) {
        this.id = in.readInt();
        this.userHash = in.readString();
        this.bermToken = (Integer) in.readValue(Integer.class.getClassLoader());
        this.usd = (Double) in.readValue(Double.class.getClassLoader());
        this.emogiExchangeRateInUSD = (Double) in.readValue(Double.class.getClassLoader());
        this.withdrawBalance = in.readDouble();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Balance objects from a Parcel.
     */
    public static final Parcelable.Creator<Balance> CREATOR = new Parcelable.Creator<Balance>() {
        @Override
        public Balance createFromParcel(Parcel source) {
            return new Balance(source);
        }

        @Override
        public Balance[] newArray(int size) {
            // Returns an array of nulls, as Parcelable requires.
            return new Balance[size];
        }
    };
}

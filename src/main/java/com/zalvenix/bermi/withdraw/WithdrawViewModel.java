/*
 * Holds LiveData for the balance, PayPal info, ETH minimum fee and messages, which fragments share
 * by taking the model from the activity. Each getter creates its MutableLiveData lazily on the
 * first call and returns that same instance afterwards, so writers and observers always reach one
 * object. For example, the first getBalanceData call creates the holder, and every later call
 * returns it with whatever value was posted.
 */
package com.zalvenix.bermi.withdraw;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.EthMinimumFee;
import com.zalvenix.bermi.retrofit.schema.PaypalInfo;

public class WithdrawViewModel extends ViewModel {
    private MutableLiveData<Balance> balanceData;
    private MutableLiveData<PaypalInfo> paypalData;
    private MutableLiveData<EthMinimumFee> feeData;
    private MutableLiveData<String> messageData;

    public MutableLiveData<Balance> getBalanceData() {
        if (balanceData == null) {
            balanceData = new MutableLiveData<>();
        }
        return balanceData;
    }

    public MutableLiveData<String> getMessageData() {
        if (messageData == null) {
            messageData = new MutableLiveData<>();
        }
        return messageData;
    }

    public MutableLiveData<EthMinimumFee> getFeeData() {
        if (feeData == null) {
            feeData = new MutableLiveData<>();
        }
        return feeData;
    }

    public MutableLiveData<PaypalInfo> getPaypalData() {
        if (paypalData == null) {
            paypalData = new MutableLiveData<>();
        }
        return paypalData;
    }

}

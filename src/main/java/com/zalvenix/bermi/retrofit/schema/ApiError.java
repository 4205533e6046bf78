package com.zalvenix.bermi.retrofit.schema;

import java.util.HashMap;
import java.util.Map;

/**
 * The "error" of the API envelope. errCode -2 carries a message for the user in errMsg; details
 * holds extra values of some errors (e.g. utc_time of 1007).
 */
public class ApiError {
    public int errCode;
    public String errMsg;
    public Map<String, Object> details = new HashMap<>();

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Map<String, Object> getDetails() {
        return details;
    }
}

package com.zalvenix.bermi.retrofit.baseresponse;

import com.zalvenix.bermi.retrofit.schema.ApiError;
import com.google.gson.annotations.SerializedName;

/**
 * Common envelope of API responses.
 *
 * @param <T> response object carried in "data"
 */
public class BaseResponse<T> {
    /**
     * Defaults to false when the JSON omits the field.
     */
    public boolean status;
    public ApiError error;

    @SerializedName(value = "data")
    public T data;

    public BaseResponse() {
    }

    /**
     * These constructors keep status consistent: true with data, false with error.
     */
    public BaseResponse(T data) {
        this.status = true;
        this.data = data;
    }

    public BaseResponse(ApiError error) {
        this.status = false;
        this.error = error;
    }
}

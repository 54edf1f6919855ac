package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson base of the server's replies; code 0 means OK.
 */
public class BaseResponse {
    @SerializedName("code")
    private int code;

    public int getCode() {
        return code;
    }
}

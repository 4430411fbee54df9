/*
 * Holds what Gson reads from a login answer's "user_id" and "auth_token" keys. A missing user_id
 * reads as 0.
 */
package com.renbevia.common.userAuthentication.login;

import com.google.gson.annotations.SerializedName;

/** What a successful login returns. */
public class LoginResponse {
    @SerializedName("user_id")
    private long userId;
    @SerializedName("auth_token")
    private String authToken;

    public long getUserId() {
        return userId;
    }

    public String getAuthToken() {
        return authToken;
    }
}

/*
 * Gson model for one element of the sign-in or register reply. It holds a "result" status string
 * and a "usersdata" list of UserProfile2. Callers read the status from element 0 and the users
 * from element 1.
 */
package com.meldalia.signin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SignInResponse {
    public String getResultStatus() {
        return resultStatus;
    }

    @SerializedName("result")
    private String resultStatus;

    public ArrayList<UserProfile2> getUsers() {
        return users;
    }

    @SerializedName("usersdata")
    private ArrayList<UserProfile2> users;
}

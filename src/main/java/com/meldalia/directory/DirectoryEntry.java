/*
 * Holds one directory contact as Gson maps it from JSON: email, phone and office text, each
 * exposed read-only through a getter.
 */
package com.meldalia.directory;

import com.google.gson.annotations.SerializedName;

public class DirectoryEntry {





    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("office")
    private String office;

    public String getEmail() {
        return email;
    }

    public String getOffice() {
        return office;
    }

    public String getPhone() {
        return phone;
    }
}

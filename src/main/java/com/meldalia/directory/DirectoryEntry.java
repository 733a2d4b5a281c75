package com.meldalia.directory;

import d.a.d.x.c_2;

public class DirectoryEntry {





    /**
     * The list adapter trims all three fields, so each must be present.
     */
    @c_2("email")
    private String email;

    @c_2("phone")
    private String phone;

    @c_2("office")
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

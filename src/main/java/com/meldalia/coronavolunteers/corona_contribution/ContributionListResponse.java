/*
 * Gson shape of the profile reply: the contribution list and the sign-in profile list, mapped from
 * the JSON keys in the annotations. VolunteerProfileActivity reads profiles from entry 0 and
 * contributions from entry 1 of a list of these.
 */
package com.meldalia.coronavolunteers.corona_contribution;

import com.google.gson.annotations.SerializedName;
import com.meldalia.signin.UserProfile;

import java.util.ArrayList;

public class ContributionListResponse {

    @SerializedName("coronaContributionModels")
    private ArrayList<ContributionModel> contributionModels;

    @SerializedName("signInModels")
    private ArrayList<UserProfile> signInModels;

    public ArrayList<ContributionModel> getContributionModels() {
        return contributionModels;
    }

    public ArrayList<UserProfile> getSignInModels() {
        return signInModels;
    }

}

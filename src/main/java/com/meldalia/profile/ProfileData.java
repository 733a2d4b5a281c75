/*
 * Holds one profile record, both as Gson reads it from the server's JSON and as saveProfileCache
 * writes it back. The same @SerializedName keys therefore serve the network reply and the
 * shared-preferences cache. Every field is a String, counts and points included; ProfileActivity
 * decodes each one and parses the numeric ones with Integer.parseInt. Gson fills the private
 * fields by reflection, and the class exposes only getters, so other code can read an instance but
 * not change it. Any key absent from the JSON leaves its field null.
 */
package com.meldalia.profile;

import com.google.gson.annotations.SerializedName;

public class ProfileData {

    @SerializedName("name")
    private String name;

    @SerializedName("username")
    private String username;

    @SerializedName("photo")
    private String photo;

    @SerializedName("gender")
    private String gender;

    @SerializedName("occupation")
    private String occupation;

    @SerializedName("village")
    private String village;

    @SerializedName("block")
    private String block;

    @SerializedName("district")
    private String district;

    @SerializedName("panchayat")
    private String panchayat;

    @SerializedName("phone")
    private String phone;

    @SerializedName("power")
    private String power;

    @SerializedName("referral")
    private String referral;

    /**
     * Several JSON keys differ from the field names: tecert feeds certificates, and the t-prefixed
     * keys below feed score, tests, specialTests, forumTopics and comments.
     */
    @SerializedName("tecert")
    private String certificates;

    @SerializedName("tscore")
    private String score;

    @SerializedName("ttests")
    private String tests;

    @SerializedName("tspecialtests")
    private String specialTests;

    @SerializedName("tforumtopics")
    private String forumTopics;

    @SerializedName("tcomment")
    private String comments;

    @SerializedName("referralcode")
    private String referralCode;

    /**
     * Per-item weights that the activity multiplies with the forum topic and comment counts when
     * it computes the score.
     */
    @SerializedName("topicpoints")
    private String topicPoints;
    @SerializedName("commentpoints")
    private String commentPoints;
    @SerializedName("dob")
    private String dob;

    public String getBlock() {
        return block;
    }

    public String getCommentPoints() {
        return commentPoints;
    }


    public String getDistrict() {
        return district;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getPanchayat() {
        return panchayat;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPower() {
        return power;
    }

    public String getReferral() {
        return referral;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getComments() {
        return comments;
    }

    public String getCertificates() {
        return certificates;
    }

    public String getScore() {
        return score;
    }

    public String getSpecialTests() {
        return specialTests;
    }

    public String getForumTopics() {
        return forumTopics;
    }

    public String getTopicPoints() {
        return topicPoints;
    }

    public String getTests() {
        return tests;
    }

    public String getUsername() {
        return username;
    }

    public String getVillage() {
        return village;
    }
}

/*
 * Holds one multiple-choice question as Gson reads it from the JSON keys question, opta to optd,
 * ans and explanation; the values are exposed only through getters. The pager adapters
 * base64-decode each value before they use it.
 */
package com.meldalia.tests;

import com.google.gson.annotations.SerializedName;

public class QuestionModel {
    @SerializedName("question")
    private String question;
    @SerializedName("opta")
    private String optionA;
    @SerializedName("optb")
    private String optionB;
    @SerializedName("optc")
    private String optionC;
    @SerializedName("optd")
    private String optionD;
    /**
     * Once decoded, this is compared with the letter "a" to "d" that ReviewPagerAdapter finds
     * stored for the user's choice.
     */
    @SerializedName("ans")
    private String answer;
    @SerializedName("explanation")
    private String explanation;


    public String getAnswer() {
        return answer;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getOptionA() {
        return optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public String getQuestion() {
        return question;
    }

}

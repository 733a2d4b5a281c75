/*
 * Holds one question and answer pair, read by Gson from the JSON keys "qu" and "ans".
 */
package com.meldalia.faqs;

import com.google.gson.annotations.SerializedName;

public class Faq {
    @SerializedName("qu")
    private String question;
    @SerializedName("ans")
    private String answer;

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }
}

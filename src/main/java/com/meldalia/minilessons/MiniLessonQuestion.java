package com.meldalia.minilessons;

import com.google.gson.annotations.SerializedName;

/**
 * One lesson question. The keys are those of tests/QuestionModel, so the same server rows serve
 * both. Every field arrives base64-encoded and is decoded where shown.
 */
public class MiniLessonQuestion {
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
     * After decoding, the answer is compared with the letters "a" to "d" stored for the user's
     * choice.
     */
    @SerializedName("ans")
    private String correctAnswer;
    @SerializedName("explanation")
    private String explanation;

    public String getQuestion() {
        return question;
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

    public String getCorrectAnswer() {
        return correctAnswer;
    }
}

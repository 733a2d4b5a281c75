/*
 * Shows one reviewed question per ViewPager page. instantiateItem inflates the page, decodes the
 * question, options and explanation through AppUtils, and colours the status card by comparing the
 * user's answer at the same index with the decoded correct answer. markSelectedOption then paints
 * the chosen option orange, and markCorrectOption afterwards paints the correct one green, so a
 * right pick ends up green. The questions and answers lists are read by the same position, so a
 * non-empty answers list needs an entry for every question. destroyItem removes the view that
 * instantiateItem added and returned as the page key.
 */
package com.meldalia.tests.livetests;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.meldalia.R;
import com.meldalia.tests.QuestionModel;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<QuestionModel> questions;
    /**
     * One string per question index, compared after trimming: "0" means unattempted, and "a" to
     * "d" name the option the user picked.
     */
    private ArrayList<String> answers;
    private String testName;
    /**
     * Replaced by a new AppUtils on every instantiateItem call.
     */
    AppUtils prefs;

    public QuestionPagerAdapter(Context context, List<QuestionModel> questions, ArrayList<String> ans, String testName) {
        this.context = context;
        this.questions = questions;
        inflater = LayoutInflater.from(context);
        answers = ans;
        this.testName = testName;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        prefs=new AppUtils(context);
        View itemView = inflater.inflate(R.layout.question, container, false);

        QuestionModel question = questions.get(position);
        TextView numberView  = itemView.findViewById(R.id.textViewid);
        TextView testNameView  = itemView.findViewById(R.id.testname);
        TextView questionView  = itemView.findViewById(R.id.question);
        TextView optionAView  = itemView.findViewById(R.id.textViewa);
        TextView optionBView  = itemView.findViewById(R.id.textViewb);
        TextView optionCView  = itemView.findViewById(R.id.textViewc);
        TextView optionDView  = itemView.findViewById(R.id.textViewd);
        TextView answerView  = itemView.findViewById(R.id.answer);
        TextView guide  = itemView.findViewById(R.id.exp);
        TextView explanationView  = itemView.findViewById(R.id.explanation);

        CardView card = itemView.findViewById(R.id.card1);
        card.setVisibility(View.VISIBLE);

        TextView statusView = itemView.findViewById(R.id.atstatus);
        statusView.setVisibility(View.VISIBLE);

        // An empty list prints as "[]", so with no answers at all every page shows Unattempted
        // without indexing the list; a trimmed "0" also counts as unattempted. Example: answers
        // ["b", " 0 "] at position 1 trims to "0", giving a grey card and "Unattempted".
        if(!"[]".equals(answers.toString()) && !"0".equals(answers.get(position).trim())){
            // The stored answer is decoded and compared exactly with the trimmed user entry:
            // decoded "c" and user " c" give Right Answer, while "C" would give Wrong Answer.
            if(prefs.base64DecodeOrDefault(question.getAnswer()).equals(answers.get(position).trim())){
                card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.greena));
                statusView.setText("Right Answer");
            }else{
                statusView.setText("Wrong Answer");
                card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.darkorange));
            }
        }else {
            card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.secondary_text));
            statusView.setText("Unattempted");
        }

        CardView cardA  = itemView.findViewById(R.id.opta);
        CardView cardB  = itemView.findViewById(R.id.optb);
        CardView cardC  = itemView.findViewById(R.id.optc);
        CardView cardD  = itemView.findViewById(R.id.optd);

        // This adapter never changes the answers, so the clear button is hidden on every page.
        Button clearButton = itemView.findViewById(R.id.clear);clearButton.setVisibility(View.GONE);



        // This runs before markCorrectOption, so when both mark the same card the green of the
        // correct option replaces the orange.
        if(!"[]".equals(answers.toString())){
            markSelectedOption(cardA, cardB, cardC, cardD, position, answers);
        }
        numberView.setText("Question: " + (position + 1));
        testNameView.setText(testName);
        // Each text goes through decode, then stripHtml, then formatMarkup, in that order.
        questionView.setText(prefs.formatMarkup(prefs.stripHtml(prefs.base64DecodeOrDefault(question.getQuestion()))));
        optionAView.setText(prefs.formatMarkup(prefs.stripHtml(prefs.base64DecodeOrDefault(question.getOptionA()))));
        optionBView.setText(prefs.formatMarkup(prefs.stripHtml(prefs.base64DecodeOrDefault(question.getOptionB()))));
        optionCView.setText(prefs.formatMarkup(prefs.stripHtml(prefs.base64DecodeOrDefault(question.getOptionC()))));
        optionDView.setText(prefs.formatMarkup(prefs.stripHtml(prefs.base64DecodeOrDefault(question.getOptionD()))));
        String correct = prefs.base64DecodeOrDefault(question.getAnswer());

        answerView.setVisibility(View.GONE);

        markCorrectOption(cardA, cardB, cardC, cardD, correct);

        CharSequence spanned = prefs.formatMarkup(prefs.stripHtml(prefs.base64DecodeOrDefault(question.getExplanation())));

        // The explanation text and its heading are hidden only when the decoded explanation is
        // exactly the empty string; otherwise the formatted text is shown.
        if ("".equals(prefs.base64DecodeOrDefault(question.getExplanation()))){
            explanationView.setVisibility(View.GONE);
            guide.setVisibility(View.GONE);
            itemView.findViewById(R.id.exp).setVisibility(View.GONE);
        }else {
            explanationView.setText(spanned);
        }

        // The inflated view is both added to the pager and returned as the page key that
        // isViewFromObject and destroyItem work with.
        container.addView(itemView, 0);

        return itemView;
    }

    /* highlights the option the user picked */
    private void markSelectedOption(CardView ca,CardView cb,CardView cc,CardView cd,int pos,ArrayList<String> ans){

        // Only a trimmed "a", "b", "c" or "d" colours a card; "0" or any other value leaves all
        // four unchanged. A position past the end of the list throws.
        if (ans != null && ans.get(pos)!=null) {
            if("a".equals(ans.get(pos).trim())){
                ca.setCardBackgroundColor(context.getResources().getColor(R.color.orange));
            }
            if("b".equals(ans.get(pos).trim())){
                cb.setCardBackgroundColor(context.getResources().getColor(R.color.orange));
            }
            if("c".equals(ans.get(pos).trim())){
                cc.setCardBackgroundColor(context.getResources().getColor(R.color.orange));
            }
            if("d".equals(ans.get(pos).trim())){
                cd.setCardBackgroundColor(context.getResources().getColor(R.color.orange));
            }

        }
    }

    /* highlights the correct option */
    private void markCorrectOption(CardView ca,CardView cb,CardView cc,CardView cd,String correct){

        // The value must be exactly one lowercase letter, so "A" or " a" colours no card.
        if("a".equals(correct)){
            ca.setCardBackgroundColor(context.getResources().getColor(R.color.greena));
        }
        if("b".equals(correct)){
            cb.setCardBackgroundColor(context.getResources().getColor(R.color.greena));
        }
        if("c".equals(correct)){
            cc.setCardBackgroundColor(context.getResources().getColor(R.color.greena));
        }
        if("d".equals(correct)){
            cd.setCardBackgroundColor(context.getResources().getColor(R.color.greena));
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so the test is plain equality of the two.
        return view.equals(object);
    }

    /**
     * No state is restored, and saveState returns null, so the adapter keeps nothing across a
     * pager recreation.
     */
    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}

/*
 * Builds one ViewPager page per question while a test is being taken, showing the decoded question
 * text and four option cards. A tap on a card highlights it, writes its letter into the shared
 * answers list at the page's position and persists the whole list. Pages are inflated again on
 * each instantiateItem call and re-read their highlight from answers, so the list, not the views,
 * holds the selection. The answer and explanation views are kept hidden on these pages.
 */
package com.meldalia.tests;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private List<QuestionModel> questions;
    private Context context;
    /**
     * The caller's list is changed in place by saveAnswer, so the caller sees every selection; it
     * needs one non-null entry per question, or get and set throw.
     */
    private ArrayList<String> answers;
    private String testName;
    /**
     * Replaced with a new instance on every instantiateItem call.
     */
    AppUtils helper;
    public QuestionPagerAdapter(Context context, List<QuestionModel> questions, ArrayList<String> answers,String testName) {
        this.context = context;
        this.questions = questions;
        this.inflater = LayoutInflater.from(context);
        this.answers = answers;
        this.testName=testName;
    }

    @Override
    public int getCount() {
        // The count comes from questions alone; the size of answers is not checked against it.
        return questions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated view itself as the page key, so identity comparison
        // is enough here.
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        helper = new AppUtils(context);
        final View view = this.inflater.inflate(R.layout.question, container, false);
        final QuestionModel question = questions.get(position);
        TextView textid = view.findViewById(R.id.textViewid);
        TextView testnameItem = view.findViewById(R.id.testname);
        TextView questionItem = view.findViewById(R.id.question);
        TextView optaItem = view.findViewById(R.id.textViewa);
        TextView optbItem = view.findViewById(R.id.textViewb);
        TextView optcItem = view.findViewById(R.id.textViewc);
        TextView optdItem = view.findViewById(R.id.textViewd);
        TextView ansItem = view.findViewById(R.id.answer);
        TextView explanationItem = view.findViewById(R.id.explanation);
        final CardView card1 = view.findViewById(R.id.opta);
        final CardView card2 = view.findViewById(R.id.optb);
        final CardView card3 = view.findViewById(R.id.optc);
        final CardView card4 = view.findViewById(R.id.optd);
        final Button clearbutton=view.findViewById(R.id.clear);
        // The clear button starts hidden even when a saved answer is being restored; it appears
        // only after a card is tapped on this page.
        clearbutton.setVisibility(View.GONE);
        // The explanation header stays hidden for the whole test.
        view.findViewById(R.id.exp).setVisibility(View.GONE);
        // Restores the colour of an earlier choice before the listeners are attached, so swiping
        // back to a page shows what was picked.
        highlightSelected(card1,card2,card3,card4,position,answers);
        card1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each card listener highlights its own card and resets the other three, which
                // keeps at most one card highlighted.
                card1.setCardBackgroundColor(context.getResources().getColor(R.color.primary_light));
                card2.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
                card3.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
                card4.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
                // Stores the letter for this page's slot; cards 1 to 4 store "a" to "d".
                saveAnswer(answers, position, "a");
                clearbutton.setVisibility(View.VISIBLE);
            }
        });
        card2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card2.setCardBackgroundColor(context.getResources().getColor(R.color.primary_light));
                card1.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
                card3.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
                card4.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
                saveAnswer(answers, position, "b");
                clearbutton.setVisibility(View.VISIBLE);
            }
        });
        card3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card3.setCardBackgroundColor(context.getResources().getColor(R.color.primary_light));
                card1.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
                card2.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
                card4.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
                saveAnswer(answers, position, "c");
                clearbutton.setVisibility(View.VISIBLE);
            }
        });
        card4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card4.setCardBackgroundColor(context.getResources().getColor(R.color.primary_light));
                card1.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
                card2.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
                card3.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
                saveAnswer(answers, position, "d");
                clearbutton.setVisibility(View.VISIBLE);
            }
        });
        clearbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets all four cards to the default background.
                card1.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
                card2.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
                card3.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
                card4.setCardBackgroundColor(context.getResources().getColor(R.color.card_background));
                // "0" marks the question as unanswered; ReviewPagerAdapter reports that value as
                // unattempted.
                saveAnswer(answers,position,"0");
                clearbutton.setVisibility(View.GONE);
            }
        });

        // Labels are 1-based, so position 0 is shown as "Question: 1".
        int id = position + 1;
        textid.setText("Question: " + id);
        testnameItem.setText(testName);
        // Each field is base64-decoded first, because the model holds encoded text, and is then
        // converted to HTML and formatted.
        CharSequence questionText = helper.formatMarkup(helper.toHtml(helper.base64DecodeOrDefault(question.getQuestion())));
        CharSequence opta = helper.formatMarkup(helper.toHtml(helper.base64DecodeOrDefault(question.getOptionA())));
        CharSequence optb = helper.formatMarkup(helper.toHtml(helper.base64DecodeOrDefault(question.getOptionB())));
        CharSequence optc = helper.formatMarkup(helper.toHtml(helper.base64DecodeOrDefault(question.getOptionC())));
        CharSequence optd = helper.formatMarkup(helper.toHtml(helper.base64DecodeOrDefault(question.getOptionD())));
        // The correct answer is never filled in or shown during a test.
        ansItem.setVisibility(View.GONE);
        CharSequence explanation = helper.formatMarkup(helper.toHtml(helper.base64DecodeOrDefault(question.getExplanation())));
        explanationItem.setVisibility(View.GONE);
        // The explanation is filled in but its view stays hidden on this screen.
        explanationItem.setText(explanation);
        questionItem.setText(questionText);
        optaItem.setText(opta);
        optbItem.setText(optb);
        optcItem.setText(optc);
        optdItem.setText(optd);
        // The page is attached to the container here, and the same view is returned as the key
        // that destroyItem later removes.
        container.addView(view, 0);
        return view;
    }
    /**
     * Writes the letter into the slot, then saves the entire list under "youranswer". Every tap
     * rewrites the full list, not only the changed entry.
     */
    private void saveAnswer(ArrayList<String> answers, int position, String answer) {
        answers.set(position, answer);
        AppUtils prefs = new AppUtils(context);
        prefs.saveStringList(answers, "youranswer");

    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    @Override
    public Parcelable saveState() {
        // No adapter state is saved; on re-creation the pages are rebuilt from the answers list
        // instead.
        return null;
    }
    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

    }
    /**
     * Colours only the card whose letter matches the stored entry and leaves the others with their
     * layout background. "0" or any other value highlights no card. A null entry would throw.
     */
    private void highlightSelected(CardView card1,CardView card2,CardView card3,CardView card4,int position,ArrayList<String> answers)
    {
        if(answers.get(position).equals("a")){
            card1.setCardBackgroundColor(context.getResources().getColor(R.color.primary_light));

        }
        if(answers.get(position).equals("b")){
            card2.setCardBackgroundColor(context.getResources().getColor(R.color.primary_light));

        }
        if(answers.get(position).equals("c")){
            card3.setCardBackgroundColor(context.getResources().getColor(R.color.primary_light));

        }
        if(answers.get(position).equals("d")){
            card4.setCardBackgroundColor(context.getResources().getColor(R.color.primary_light));

        }
    }
}

/*
 * Builds read-only review pages once a test is finished. Each page shows the decoded question and
 * options together with a status banner that compares the stored choice with the decoded correct
 * answer. The correct option is coloured green and the user's pick orange. No click listeners are
 * attached, so nothing can be changed on these pages. The explanation is shown unless the raw
 * field is empty.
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
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ReviewPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private List<QuestionModel> questions;
    private Context context;
    /**
     * Holds one entry per question ("a" to "d", or "0" for unattempted); an empty list is accepted
     * and treated as fully unattempted.
     */
    private ArrayList<String> answers;
    private String testName;
    AppUtils helper;

    public ReviewPagerAdapter(Context context , List<QuestionModel> questions, ArrayList<String> answers, String testName) {
        this.context = context;
        this.questions = questions;
        this.inflater = LayoutInflater.from(context);
        this.answers=answers;
        this.testName=testName;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return  view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        helper = new AppUtils(context);
        final View view = this.inflater.inflate(R.layout.question, container, false);
        final QuestionModel question=questions.get(position);
        TextView textid=view.findViewById(R.id.textViewid);
        TextView testnameItem=view.findViewById(R.id.testname);
        TextView questionItem=view.findViewById(R.id.question);
        TextView optaItem=view.findViewById(R.id.textViewa);
        TextView optbItem=view.findViewById(R.id.textViewb);
        TextView optcItem=view.findViewById(R.id.textViewc);
        TextView optdItem=view.findViewById(R.id.textViewd);
        TextView ansItem=view.findViewById(R.id.answer);
        TextView expitem=view.findViewById(R.id.exp);
        TextView explanationItem=view.findViewById(R.id.explanation);
        final CardView card1=view.findViewById(R.id.opta);
        final CardView card2=view.findViewById(R.id.optb);
        final CardView card3=view.findViewById(R.id.optc);
        final CardView card4=view.findViewById(R.id.optd);
        final Button clearbutton=view.findViewById(R.id.clear);
        // The clear button is never shown during review.
        clearbutton.setVisibility(View.GONE);
        // The status banner and its label are forced visible here.
        final CardView card1s=view.findViewById(R.id.card1);
        card1s.setVisibility(View.VISIBLE);
        final TextView atStatus=view.findViewById(R.id.atstatus);
        atStatus.setVisibility(View.VISIBLE);
        // An empty list prints as "[]", and that check short-circuits before get(position), so no
        // index error occurs. trim() tolerates stored whitespace around the letter.
        if("[]".equals(answers.toString())||"0".equals(answers.get(position).trim())){
            card1s.setCardBackgroundColor(ContextCompat.getColor(context, R.color.secondary_text));
            atStatus.setText("Unattempted");
        }
        else{
            // For example, a decoded answer "b" with a stored "b" gives "Right Answer", and a
            // stored "c" gives "Wrong Answer".
            if(helper.base64DecodeOrDefault(question.getAnswer()).equals(answers.get(position).trim()))
            {
                card1s.setCardBackgroundColor(ContextCompat.getColor(context, R.color.greena));
                atStatus.setText("Right Answer");
            }
            else
            {
                atStatus.setText("Wrong Answer");
                card1s.setCardBackgroundColor(ContextCompat.getColor(context, R.color.darkorange));
            }
        }
        // Skips the lookup when there are no stored answers, avoiding an index error.
        if(!answers.isEmpty()) markSelectedOptions(card1,card2,card3,card4,position,answers);

        int id=position+1;
        textid.setText("Question: "+id);
        testnameItem.setText(testName);
        CharSequence questionVal=helper.formatMarkup(helper.toHtml(helper.base64DecodeOrDefault(question.getQuestion())));
        CharSequence a=helper.formatMarkup(helper.toHtml(helper.base64DecodeOrDefault(question.getOptionA())));
        CharSequence b=helper.formatMarkup(helper.toHtml(helper.base64DecodeOrDefault(question.getOptionB())));
        CharSequence c=helper.formatMarkup(helper.toHtml(helper.base64DecodeOrDefault(question.getOptionC())));
        CharSequence d=helper.formatMarkup(helper.toHtml(helper.base64DecodeOrDefault(question.getOptionD())));
        String ans = helper.base64DecodeOrDefault(question.getAnswer());

        ansItem.setVisibility(View.GONE);
        // Runs after markSelectedOptions, so a correct pick ends up green rather than orange. For
        // example, with answer "c" and pick "a", card 1 is orange and card 3 green; with pick "c",
        // only card 3 is coloured, green.
        markCorrectOption(card1,card2,card3,card4,ans);
        CharSequence explanation =helper.formatMarkup(helper.toHtml(helper.base64DecodeOrDefault(question.getExplanation())));
        // The emptiness test uses the raw encoded value; when it is empty, both the explanation
        // text and its header are hidden.
        if(question.getExplanation().equals(""))
        {
            explanationItem.setVisibility(View.GONE);
            expitem.setVisibility(View.GONE);
            view.findViewById(R.id.exp).setVisibility(View.GONE);
        }
        else
            explanationItem.setText(explanation);

        questionItem.setText(questionVal);
        optaItem.setText(a);
        optbItem.setText(b);
        optcItem.setText(c);
        optdItem.setText(d);
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

    }
    /**
     * Colours only the card matching the stored letter; "0" or any other value colours none.
     */
    private void markSelectedOptions(CardView card1,CardView card2,CardView card3,CardView card4,int position,ArrayList<String> answers){
        if(answers.get(position).equals("a")){
            card1.setCardBackgroundColor(context.getResources().getColor(R.color.orange));
        }
        if(answers.get(position).equals("b")){
            card2.setCardBackgroundColor(context.getResources().getColor(R.color.orange));
        }
        if(answers.get(position).equals("c")){
            card3.setCardBackgroundColor(context.getResources().getColor(R.color.orange));
        }
        if(answers.get(position).equals("d")){
            card4.setCardBackgroundColor(context.getResources().getColor(R.color.orange));
        }
    }
    /**
     * Marks the card for the decoded correct letter; a value other than "a" to "d" marks none.
     */
    private void markCorrectOption(CardView card1,CardView card2,CardView card3,CardView card4,String ans){
        if(ans.equals("a")){
            card1.setCardBackgroundColor(context.getResources().getColor(R.color.greena));
        }
        if(ans.equals("b")){
            card2.setCardBackgroundColor(context.getResources().getColor(R.color.greena));
        }
        if(ans.equals("c")){
            card3.setCardBackgroundColor(context.getResources().getColor(R.color.greena));
        }
        if(ans.equals("d")){
            card4.setCardBackgroundColor(context.getResources().getColor(R.color.greena));
        }
    }
}

/*
 * Builds the quiz pages of a mini-lesson: one page per multiple-choice question, followed by a
 * submit page. Each question page shows four option cards styled from the first theme in headers.
 * A tap on an option restyles the cards, writes the letter into the shared answers list at that
 * question's position, and persists the whole list under "youranswer" through AppUtils. The submit
 * page reads that persisted list back and hands it to the hosting MiniLessonsQuestionsActivity.
 * The persisted list therefore always reflects the latest tap before a submit.
 */
package com.meldalia.minilessons;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The View returned by instantiateItem is the page key, and destroyItem removes it from the
 * container.
 */
public class QuestionPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * The questions and answers lists are parallel by position. answers must hold at least as many
     * entries as questions, and each entry must be non-null for highlightSelected.
     */
    private List<MiniLessonQuestion> questions;
    private List<MiniLessonTheme> headers;

    private ArrayList<String> answers;

    /**
     * Replaced with a new AppUtils on each instantiateItem call. The submit button's listener
     * reads answers through it.
     */
    private AppUtils prefs;

    public QuestionPagerAdapter(Context context, List<MiniLessonQuestion> questions, ViewPager viewPager, ArrayList<String> answers, List<MiniLessonTheme> headers) {

        this.context = context;
        this.questions = questions;

        this.answers = answers;
        this.headers = headers;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public Parcelable saveState() {

        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // we have to cast "object" to a "View" to remove that object

        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The extra page is the submit page. For example, 5 questions give positions 0 to 4 for
        // questions and 5 for submit.
        return questions.size() +1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        this.prefs = new AppUtils(this.context);
        MiniLessonTheme theme=headers.get(0);




            // Positions below the question count are question pages, and the single remaining
            // position is the submit page.
            if(position<questions.size()) {


                // inflate the layout from the XML
                // the inflater is created in the constructor above
                View view = inflater.inflate(R.layout.minilesson_question, container, false);

                MiniLessonQuestion q = questions.get(position);

                //handle html text

                TextView id = view.findViewById(R.id.textViewid);

                TextView question = view.findViewById(R.id.question);

                TextView a = view.findViewById(R.id.textViewa);
                TextView b = view.findViewById(R.id.textViewb);
                TextView c = view.findViewById(R.id.textViewc);
                TextView d = view.findViewById(R.id.textViewd);


                CardView cardViewQues = view.findViewById(R.id.card_view2);

                CardView cardA = view.findViewById(R.id.opta);
                CardView cardB = view.findViewById(R.id.optb);
                CardView cardC = view.findViewById(R.id.optc);
                CardView cardD = view.findViewById(R.id.optd);


                // An empty HeadingColor keeps the layout's colour; DesColor is parsed with no empty
                // check, so it must be a valid colour string.
                if(!theme.getHeadingColor().equals("")) {question.setTextColor(Color.parseColor(theme.getHeadingColor())); }
                // The question number label takes DesColor.
                id.setTextColor(Color.parseColor(theme.getDesColor()));


                if(!theme.getBgColor().equals("")){
                    a.setTextColor(Color.parseColor(theme.getBgColor()));
                    b.setTextColor(Color.parseColor(theme.getBgColor()));
                    c.setTextColor(Color.parseColor(theme.getBgColor()));
                    d.setTextColor(Color.parseColor(theme.getBgColor()));
                }

                if(!theme.getHeadingColor().equals("")) {
                    cardA.setCardBackgroundColor(Color.parseColor(theme.getHeadingColor()));
                    cardB.setCardBackgroundColor(Color.parseColor(theme.getHeadingColor()));
                    cardC.setCardBackgroundColor(Color.parseColor(theme.getHeadingColor()));
                    cardD.setCardBackgroundColor(Color.parseColor(theme.getHeadingColor()));
                }

                if(!theme.getBgColor().equals("")){
                    cardViewQues.setCardBackgroundColor(Color.parseColor(theme.getBgColor()));
                }


                ImageView imageView = view.findViewById(R.id.fullimageview);
                loadImage(theme.getImg(),imageView);





                // Runs after the theme colours are applied, so a rebuilt page shows the stored
                // answer in primary_light on top of the theme card colour.
                highlightSelected(cardA, cardB, cardC, cardD, position, answers);

                //for answer selection
                cardA.setOnClickListener(v -> {


                    // Each listener passes its own card and text as the selection, plus all four
                    // pairs so the others can be reset. The letter "a" to "d" is what gets stored.
                    styleOptions(cardA, cardA, cardB, cardC, cardD, "a", position, a, b, c, d, a);


                });

                cardB.setOnClickListener(v -> {

                    styleOptions(cardB, cardA, cardB, cardC, cardD, "b", position, a, b, c, d, b);


                });

                cardC.setOnClickListener(v -> {

                    styleOptions(cardC, cardA, cardB, cardC, cardD, "c", position, a, b, c, d, c);


                });

                cardD.setOnClickListener(v -> {
                    styleOptions(cardD, cardA, cardB, cardC, cardD, "d", position, a, b, c, d, d);


                });


                // Numbering is 1-based, so position 0 shows "Question: 1".
                id.setText("Question: " + (position + 1));
                // Each text goes through AppUtils' decode, HTML and capitalize helpers in that
                // order. Calling toString after toHtml keeps only the characters, dropping any
                // styling before capitalizing.
                question.setText(prefs.capitalizeWords(prefs.toHtml(prefs.base64DecodeOrDefault(q.getQuestion())).toString()));

                a.setText(prefs.capitalizeWords(prefs.toHtml(prefs.base64DecodeOrDefault(q.getOptionA())).toString()));

                b.setText(prefs.capitalizeWords(prefs.toHtml(prefs.base64DecodeOrDefault(q.getOptionB())).toString()));

                c.setText(prefs.capitalizeWords(prefs.toHtml(prefs.base64DecodeOrDefault(q.getOptionC())).toString()));

                d.setText(prefs.capitalizeWords(prefs.toHtml(prefs.base64DecodeOrDefault(q.getOptionD())).toString()));


                // add the view to the container
                container.addView(view, 0);

                return view;
            }

        else {
                // The submit page reuses the pre-question layout and overwrites its texts and
                // button label.
                View view = inflater.inflate(R.layout.minilesson_pre_question, container, false);


                TextView info1 = view.findViewById(R.id.info1);
                info1.setText("Submit to check performance!");
                TextView info2 = view.findViewById(R.id.info2);
                info2.setText("You may submit or slide back to check your answers.");


                if(!theme.getHeadingColor().equals("")) {info1.setTextColor(Color.parseColor(theme.getHeadingColor())); }
                info2.setTextColor(Color.parseColor(theme.getDesColor()));


                ImageView imageView = view.findViewById(R.id.fullimageview);
                loadImage(theme.getImg(),imageView);


                CardView cardview = view.findViewById(R.id.cardviewf);
                if (!theme.getBgColor().equals("")) {
                    cardview.setCardBackgroundColor(Color.parseColor(theme.getBgColor()));
                }


                TextView starttext = view.findViewById(R.id.starttext);
                starttext.setText("SUBMIT");
                if (!theme.getBgColor().equals("")) {
                    starttext.setTextColor(Color.parseColor(theme.getBgColor()));
                }

                CardView cardView5 = view.findViewById(R.id.card5);
                if (!theme.getHeadingColor().equals("")) {
                    cardView5.setCardBackgroundColor(Color.parseColor(theme.getHeadingColor()));
                }


                // The cast requires this adapter's context to be a MiniLessonsQuestionsActivity.
                // The list passed on is the persisted one, not the in-memory answers field.
                cardView5.setOnClickListener(v -> {
                    ((MiniLessonsQuestionsActivity) context).submitTest(prefs.loadStringList("youranswer"));
                });

                // add the view to the container
                container.addView(view, 0);

                return view;
            }

    }

    // resets all options, stores the answer and highlights the selected option
    private void styleOptions(CardView selectedCard, CardView cardA, CardView cardB, CardView cardC, CardView cardD, String answer, int position, TextView a, TextView b, TextView c, TextView d, TextView selectedText) {
        // Resets all four options to the theme colours, then stores the answer and highlights the
        // chosen card. Resetting first means only one card looks selected after each tap. For
        // example, tapping B on the third question sets answers[2] to "b" and saves the list.
        MiniLessonTheme theme = headers.get(0);
        if (!theme.getBgColor().equals("")) {
            a.setTextColor(Color.parseColor(headers.get(0).getBgColor()));
            b.setTextColor(Color.parseColor(headers.get(0).getBgColor()));
            c.setTextColor(Color.parseColor(headers.get(0).getBgColor()));
            d.setTextColor(Color.parseColor(headers.get(0).getBgColor()));
        }
        if (!theme.getHeadingColor().equals("")) {
            cardA.setCardBackgroundColor(Color.parseColor(headers.get(0).getHeadingColor()));
            cardB.setCardBackgroundColor(Color.parseColor(headers.get(0).getHeadingColor()));
            cardC.setCardBackgroundColor(Color.parseColor(headers.get(0).getHeadingColor()));
            cardD.setCardBackgroundColor(Color.parseColor(headers.get(0).getHeadingColor()));
        }
        saveAnswer(answers, position, answer);
        // The selected option swaps the theme colours, putting BgColor on the card and
        // HeadingColor on the text, but only when both are set. Otherwise it uses the accent and
        // icons colour resources.
        if (!headers.get(0).getHeadingColor().equals("") && !headers.get(0).getBgColor().equals("")) {
            selectedCard.setCardBackgroundColor(Color.parseColor(headers.get(0).getBgColor()));
            selectedText.setTextColor(Color.parseColor(headers.get(0).getHeadingColor()));
        } else {
            selectedCard.setCardBackgroundColor(context.getResources().getColor(R.color.accent));
            selectedText.setTextColor(context.getResources().getColor(R.color.icons));
        }
    }


    /**
     * Glide loads the image asynchronously into the given view, bound to the adapter's context.
     */
    public void loadImage(String img, ImageView imageView){
        Glide.with(context)
                .load(img)
                .into(imageView);
    }

    /**
     * Writes into the same list the caller passed to the constructor, then stores the whole list
     * under "youranswer" for the submit page to read.
     */
    private void saveAnswer (ArrayList<String> answers, int position, String ans){
        answers.set(position,ans);
        AppUtils prefs=new AppUtils(context);
        prefs.saveStringList(answers,"youranswer");
    }

    /**
     * Compares the stored letter at this position with "a" to "d". Any other value, such as an
     * unanswered entry, leaves every card as styled.
     */
    private void highlightSelected(CardView cardA, CardView cardB, CardView cardC, CardView cardD, int position, ArrayList<String> answers){

            if (answers.get(position).equals("a")) {
                cardA.setCardBackgroundColor(context.getResources().getColor(R.color.primary_light));
            }
            if (answers.get(position).equals("b")) {
                cardB.setCardBackgroundColor(context.getResources().getColor(R.color.primary_light));
            }
            if (answers.get(position).equals("c")) {
                cardC.setCardBackgroundColor(context.getResources().getColor(R.color.primary_light));
            }
            if (answers.get(position).equals("d")) {
                cardD.setCardBackgroundColor(context.getResources().getColor(R.color.primary_light));
            }


    }
}

/*
 * Shows each Faq as one row of a RecyclerView: the question as plain text with its HTML stripped,
 * and the answer rendered as HTML. onCreateViewHolder inflates the row layout and also sets the
 * text helper that every later onBindViewHolder call uses.
 */
package com.meldalia.faqs;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.List;

public class FaqsAdapter extends RecyclerView.Adapter<FaqsAdapter.ViewHolder> {

    private Context context;
    private List<Faq> faqs;
    private AppUtils textHelper;

    public FaqsAdapter(Context context, List<Faq> faqs) {
        this.context = context;
        this.faqs = faqs;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Faq faq = faqs.get(position);

        String question = faq.getQuestion();
        // textHelper is created in onCreateViewHolder, which RecyclerView always calls before any bind,
        // so it is set here.
        question = textHelper.stripHtml(question);
        holder.questionText.setText(question);

        String answer = faq.getAnswer();
        // HTML rendering collapses raw newlines, so each CRLF or LF becomes <br/> first, and the
        // &#039; entity becomes an apostrophe before toHtml; e.g. "a\r\nb" becomes "a<br/>b".
        answer = answer.replaceAll("(\r\n|\n)", "<br/>").replace("&#039;", "'");
        Spanned spanned = textHelper.toHtml(answer);
        holder.answerText.setText(spanned);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new helper is made each time a row is created, and all rows share the newest one
        // through this field.
        textHelper = new AppUtils(context);
        View view = LayoutInflater.from(context).inflate(R.layout.one_faqs, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return faqs == null ? 0 : faqs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView questionText;
        TextView answerText;

        public ViewHolder(View itemView) {
            super(itemView);

            questionText = itemView.findViewById(R.id.quote);
            answerText = itemView.findViewById(R.id.poet);

        }
    }

}

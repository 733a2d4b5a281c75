/*
 * Binds Certificate items to rows inflated from one_cert_list, showing title, description, score
 * and a reformatted test date. Tapping a row opens CertificateActivity with that certificate's
 * test id under "testid". The AppUtils date helper is created when rows are inflated and used
 * later while binding.
 */
package com.meldalia.certificates;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.tests.CertificateActivity;
import com.meldalia.util.AppUtils;

import java.util.List;

public class CertAdapter extends RecyclerView.Adapter<CertAdapter.CertViewHolder> {

    private List<Certificate> certificates;
    private Context context;
    private AppUtils sessionHelper;

    public CertAdapter(Context context, List<Certificate> certificates) {
        this.context = context;
        this.certificates = certificates;
    }

    @Override
    public CertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onBindViewHolder depends on this helper. RecyclerView creates a holder before binding
        // it, so the helper exists by then; it is rebuilt for every inflated row.
        sessionHelper = new AppUtils(context);
        View view = LayoutInflater.from(context).inflate(R.layout.one_cert_list, parent, false);
        return new CertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CertViewHolder holder, int position) {

        final Certificate certificate = certificates.get(position);
        holder.name.setText(certificate.getTitle());
        holder.nameEnglish.setText(certificate.getDescription());
        // The pattern MMM dd, yyyy gives a three-letter month, a two-digit day and a four-digit
        // year.
        holder.date.setText(sessionHelper.reformatDate(certificate.getTestDate(), "MMM dd, yyyy"));
        // The percentage arrives as a string and is shown exactly as sent.
        holder.score.setText(certificate.getPercentage());

        // The listener captures this row's certificate. Each bind replaces it, so a recycled row
        // opens the test it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, CertificateActivity.class);
                i.putExtra("testid", certificate.getTestId());
                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The server may send no list; show nothing then
        return certificates == null ? 0 : certificates.size();
    }

    public class CertViewHolder extends RecyclerView.ViewHolder {
        TextView name, nameEnglish, score, date;

        public CertViewHolder(View itemView) {
            super(itemView);
            CardView courseCard = itemView.findViewById(R.id.card_view5);
            name = itemView.findViewById(R.id.name);
            date = itemView.findViewById(R.id.dated);
            nameEnglish = itemView.findViewById(R.id.nameeng);
            score = itemView.findViewById(R.id.sc);
        }
    }
}

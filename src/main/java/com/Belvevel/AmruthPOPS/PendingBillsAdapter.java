/*
 * Binds each PendingBillsClass to a row that is inflated from the given layout into a LinearLayout
 * wrapper, filling its bill number, dates, two amounts and client id text views.
 */
package com.Belvevel.AmruthPOPS;

import Models.PendingBillsClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class PendingBillsAdapter extends ArrayAdapter<PendingBillsClass> {

    int resource;
    /**
     * The layout id is kept so getView can inflate new rows from it.
     */
    public PendingBillsAdapter(Context context, int resource, List<PendingBillsClass> items) {
        super(context, resource, items);
        this.resource=resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LinearLayout newView = null;
        PendingBillsClass info = getItem(position);

        try{
            // Inflate a new view if necessary.
            if (convertView == null) {
                // The layout is inflated into a fresh LinearLayout with attachToRoot true, so the
                // wrapper is the row that gets recycled and later cast back.
                newView = new LinearLayout(getContext());
                String inflater = Context.LAYOUT_INFLATER_SERVICE;
                LayoutInflater vi;
                vi = (LayoutInflater)getContext().getSystemService(inflater);
                vi.inflate(resource, newView, true);
            } else {
                // Recycle existing view.
                newView = (LinearLayout) convertView;
            }

            TextView bNo = (TextView)newView.findViewById(R.id.info_bno);
            TextView bDate = (TextView)newView.findViewById(R.id.info_bdate);
            TextView bAmt = (TextView)newView.findViewById(R.id.info_bamt);
            TextView pAmt = (TextView)newView.findViewById(R.id.info_pamt);
            TextView dDate = (TextView)newView.findViewById(R.id.info_duedate);

            TextView WClientID = (TextView)newView.findViewById(R.id.WclientID);

            // Only the part before any "T" is shown. Dates already turned into "DD/MM/YYYY" or "-"
            // contain no "T", so they pass through unchanged.
            String [] bdate = info.getBillDate().split("T");
            String [] ddate = info.getDueDate().split("T");

            WClientID.setText(info.getWclientID());
            bNo.setText(info.getBillNo());
            bDate.setText(bdate[0]);
            bAmt.setText(info.getAmount());
            pAmt.setText(info.getpAmount());
            dDate.setText(ddate[0]);


        }catch(Exception e){
        }

        // Any exception while binding is swallowed, so the row is still returned, possibly with
        // old or blank text.
        return newView;
    }
}

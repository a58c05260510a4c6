/*
 * Shows product search results as list rows built from parallel String arrays indexed by position,
 * tinting each row by its stock value. Its text watcher updates quantities on products in the
 * shared list by matching the code and wholesaler ID shown in a row, much like the order-entry
 * adapter but with smaller text. Row count comes from the name array, so the arrays and the list
 * must line up index by index.
 */
package com.Belvevel.AmruthPOPS;

import Models.Product;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

public class ProductSearchItemAdapter extends BaseAdapter {
    public Activity context;
    int resource;
    /**
     * Parallel arrays: index i of each array and list.get(i) describe the same search result.
     */
    public String[] prodcode;
    public String[] prodname;
    public String[] pkg;
    public String[] sch;
    public String[] rate;
    public String[] Stock;
    public String[] CompanyName;
    public String[] Wid;
    public String[] name;
    public String[] place;
    public String[] MRP;
    public String[] Vat ;
    public String[] ExpDate ;
    /**
     * The Product objects behind the rows; the watcher changes their quantities in place.
     */
    private final List<Product> list;
    final Handler mHandler;

    public ProductSearchItemAdapter(Context context, int resource, String[] prodcode, String[]prodname, String[]pkg, String[]sch, String[]rate, String[]Stock,String[]CompanyName, String[]Wid, String[]name,String[]place, String[]MRP, String[]Vat, String[]ExpDate,  List<Product> list) {
        this.resource = resource;
        this.prodcode=prodcode;
        this.prodname = prodname;
        this.pkg=pkg;
        this.sch=sch;
        this.rate=rate;
        this.Stock = Stock;
        this.CompanyName = CompanyName;
        this.Wid = Wid;
        this.name = name;
        this.place = place;
        this.MRP=MRP;
        this.Vat=Vat;
        this.ExpDate = ExpDate;



        // The context must be an Activity, or this cast throws ClassCastException; getView uses
        // its layout inflater.
        this.context = (Activity) context;
        this.list = list;
        mHandler = new Handler();

    }

    /**
     * Holds one row view and reads that view's code and wholesaler ID at each change, so it
     * follows whatever product the view shows after recycling.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        ViewHolder viewHolder;
        private MyTextWatcher(View view) {
            this.view = view;

        }

        @Override
        public void afterTextChanged(Editable s) {
            DecimalFormat f = new DecimalFormat("0.00##");

            int quantity;
            String strQ = s.toString().trim();
            // Blank text means quantity 0.
            if(strQ.equals("")){
                quantity = 0;
            } else{
                // Text that is not a valid int, such as "abc" or a value past the int range, makes
                // this throw NumberFormatException.
                quantity = Integer.valueOf(strQ);
            }
            viewHolder = (ViewHolder) view.getTag();
            EditText quantityEditText= (EditText) view.findViewById(R.id.Quantity);
            TextView prodCode = (TextView) view.findViewById(R.id.Code);
            TextView wId = (TextView)view.findViewById(R.id.WholesalerId);
            // Reads the position tag from the holder's quantity EditText; this needs the holder
            // stored on the view and its quantity field set.
            Integer pos = (Integer)viewHolder.quantity.getTag();
            String code = prodCode.getText().toString();
            String wid = wId.getText().toString();
            // store the typed quantity on every product matching this row's code and wholesaler
            for(Product prod:list){
                // Only products whose quantity differs and whose code and wholesaler ID both match
                // the row are changed; duplicates of that pair all get the same value.
                if(prod.getQuantity() != quantity){
                    if(prod.getCode().equals(code)&& prod.getWholesalerID().equals(wid)){
                        prod.setQuantity(quantity);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Sits outside the try, so a position past the end of the list throws its own
        // IndexOutOfBoundsException.
        Product prod = list.get(position);
        try {
        ViewHolder viewHolder;
            if(convertView==null) {
                //inflate the layout
                LayoutInflater inflater = context.getLayoutInflater();
                convertView = inflater.inflate(resource, null);
                viewHolder = new ViewHolder();
                viewHolder.pName = (TextView) convertView.findViewById(R.id.Name);
                viewHolder.pPack = (TextView) convertView.findViewById(R.id.Pack);
                viewHolder.pScheme = (TextView) convertView.findViewById(R.id.Scheme);
                viewHolder.pRate = (TextView) convertView.findViewById(R.id.Rate);
                viewHolder.pCode = (TextView) convertView.findViewById(R.id.Code);
                viewHolder.pCompany = (TextView) convertView.findViewById(R.id.Company);
                viewHolder.pStock = (TextView) convertView.findViewById(R.id.Stock);
                viewHolder.pWholesale = (TextView) convertView.findViewById(R.id.WholesalerName);
                viewHolder.pWholesaleID = (TextView) convertView.findViewById(R.id.WholesalerId);
                // Storing the holder on the view lets a recycled view skip the findViewById
                // lookups in the else branch.
                convertView.setTag(viewHolder);

            } else{

                // recycle the already inflated view
                viewHolder = (ViewHolder) convertView.getTag();
            }

                // The match ignores case: "YES" in any case gets the tinted background and green
                // stock text, and anything else gets light gray and red.
                if(Stock[position].toUpperCase().equals("YES")){
                    convertView.setBackgroundColor(Color.parseColor("#ffe0d1"));
                    String product = "<font size='7' color='#4682B4'><b>" + prodname[position] + "</b></font>" + "<br><i>Scheme: " + sch[position] + "</i><br>Stock:<font color='#66CD00'> " + Stock[position] + "</font>" + "<br>ExDt:" + ExpDate[position] + "</font>\n";
                    viewHolder.pName.setText(Html.fromHtml(product));
                }else{
                    convertView.setBackgroundColor(Color.LTGRAY);
                    String product = "<font size='7' face='Georgia, Arial' color='#4682B4'><b>" + prodname[position] + "</b></font>" + "<br><i>Scheme: "  + sch[position] + "</i><br>Stock:<font color='red'> " + Stock[position] + "</font>" + "<br>ExDt:" + ExpDate[position] + "</font>\n";
                    viewHolder.pName.setText(Html.fromHtml(product));
                }


                viewHolder.pPack.setText(pkg[position]);
                viewHolder.pScheme.setText(sch[position]);

                // Rate cell reads "MRP/rate" in bold, with the VAT percentage on a second line.
                String prodRate = "<font size='7'><b>"+MRP[position]+"</b></font>/" + "<b>"+rate[position] + "</b>" + "<br>VAT%:"+"<b>"+Vat[position] + "</b></font>\n";

                viewHolder.pRate.setText(Html.fromHtml(prodRate));
                viewHolder.pCode.setText(prodcode[position]);
                viewHolder.pCompany.setText(CompanyName[position]);
                viewHolder.pStock.setText(Stock[position]);
                viewHolder.pWholesaleID.setText(Wid[position]);

                // The wholesaler cell shows the name, a comma, and the place on the next line.
                String whName = "<font size='7'>"+name[position]+"</font>"+","+"<br>"+place[position];
                viewHolder.pWholesale.setText(Html.fromHtml(whName));
            prod.getQuantity();
            return convertView;
        }
        catch (Exception e) {
                // Any binding failure, such as a null array entry, comes out as an
                // IndexOutOfBoundsException carrying the original exception as its cause.
                throw (IndexOutOfBoundsException) new IndexOutOfBoundsException(e.toString()).initCause(e);
            }
    }

    public static class ViewHolder{
        protected TextView pName;
        protected TextView pPack;
        protected TextView pScheme;
        protected TextView pRate;
        protected TextView pCompany;
        protected TextView pCode;
        protected TextView pStock;
        protected TextView pWholesaleID;
        protected TextView pWholesale;
        protected EditText quantity;
    }

    @Override
    public int getCount() {
        int count=0;
        try {
            // The count follows the name array's length; a null array is logged and gives 0 rows.
            count = name.length;
        }catch(Exception ex){
            Log.e("Error",ex.getMessage());
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot get the row's product from the
        // adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

}

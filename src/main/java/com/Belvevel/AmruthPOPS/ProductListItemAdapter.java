/*
 * Shows one row per product offer in a list view and lets the user type an order quantity into
 * each row. Row text comes from parallel String arrays indexed by position, while quantities live
 * on the Product objects in the shared list. getView fills a recycled or new row from the arrays
 * and restores its quantity from the list. Each row's text watcher writes typed quantities back
 * into the list by matching the product code and wholesaler ID shown in that row, so the arrays
 * and the list must stay aligned index by index.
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

import java.util.List;

public class ProductListItemAdapter extends BaseAdapter {
    public Activity context;
    int resource;
    /**
     * Parallel arrays, one entry per row: index i of each array describes the same product as
     * list.get(i), and getView reads all of them at the same position.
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
     * Shared by display and input: getView reads each row's quantity from here, and MyTextWatcher
     * writes typed quantities back into these same objects.
     */
    private final List<Product> list;
    final Handler mHandler;

    public ProductListItemAdapter(Context context, int resource, String[] prodcode, String[]prodname, String[]pkg, String[]sch, String[]rate, String[]Stock,String[]CompanyName, String[]Wid, String[]name,String[]place, String[]MRP, String[]Vat, String[]ExpDate,  List<Product> list) {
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



        // The context must be an Activity, or this cast throws ClassCastException; getView needs
        // the Activity's layout inflater.
        this.context = (Activity) context;
        this.list = list;
        mHandler = new Handler();

    }

    /**
     * Builds the parallel arrays from the products themselves, one row per product.
     */
    public ProductListItemAdapter(Context context, int resource, List<Product> list) {
        // Every array is sized to list.size() and filled after the delegated constructor runs;
        // that works because the fields hold these same array objects.
        this(context, resource, new String[list.size()], new String[list.size()], new String[list.size()],
                new String[list.size()], new String[list.size()], new String[list.size()], new String[list.size()],
                new String[list.size()], new String[list.size()], new String[list.size()], new String[list.size()],
                new String[list.size()], new String[list.size()], list);
        // Numbers are turned into text here, so a product with rate 12.5 gives rate[i] = "12.5"
        // and getView can show every column as a string.
        for (int i = 0; i < list.size(); i++) {
            Product p = list.get(i);
            prodcode[i] = p.getCode();
            prodname[i] = p.getName();
            pkg[i] = p.getPack();
            sch[i] = p.getScheme();
            rate[i] = String.valueOf(p.getRate());
            Stock[i] = p.getStock();
            CompanyName[i] = p.getCompany();
            Wid[i] = p.getWholesalerID();
            name[i] = p.getWholesaler();
            place[i] = p.getWholesalerlocation();
            MRP[i] = String.valueOf(p.getMrp());
            Vat[i] = String.valueOf(p.getVat());
            ExpDate[i] = p.getExpDate();
        }
    }

    /**
     * Bound to one inflated row view rather than to a position; because views get recycled, it
     * reads the code and wholesaler ID from that view's TextViews on every change, so it updates
     * whatever product the row shows at that moment.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        ViewHolder viewHolder;
        private MyTextWatcher(View view) {
            this.view = view;

        }

        @Override
        public void afterTextChanged(Editable s) {
            int quantity;
            String strQ = s.toString().trim();
            // Empty or whitespace-only text counts as quantity 0.
            if(strQ.equals("")){
                quantity = 0;
            } else{
                // Text that is no int, such as "3000000000" past the int range, counts as 0 too,
                // so nothing is ordered for it.
                try {
                    quantity = Integer.valueOf(strQ);
                } catch (NumberFormatException e) {
                    quantity = 0;
                }
            }
            viewHolder = (ViewHolder) view.getTag();
            // These lookups return the views getView filled for the current position, which
            // identify the product to update.
            TextView prodCode = (TextView) view.findViewById(R.id.Code);
            TextView wId = (TextView)view.findViewById(R.id.WholesalerId);
            String code = prodCode.getText().toString();
            String wid = wId.getText().toString();
            // store the typed quantity on every product matching this row's code and wholesaler
            for(Product prod:list){
                // Products already holding this quantity are skipped; for example, code "A1",
                // wholesaler "W3" and typed text "4" set 4 on each A1/W3 product whose quantity
                // differs, including duplicates of that pair.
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
        // This lookup sits outside the try, so a position past the end of the list throws its own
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
                viewHolder.quantity = (EditText) convertView.findViewById(R.id.Quantity);
                // The watcher is added only when a view is first inflated, so a recycled view
                // keeps exactly one watcher tied to itself.
                viewHolder.quantity.addTextChangedListener(new MyTextWatcher(convertView));
                convertView.setTag(viewHolder);

            } else{

                // recycle the already inflated view
                viewHolder = (ViewHolder) convertView.getTag();
            }
                // Records the position the EditText currently shows, since a recycled view moves
                // between positions.
                viewHolder.quantity.setTag(position);
                // The check ignores case, so "yes" or "Yes" also gets the tinted background and
                // green stock text; any other value gets light gray and red.
                if(Stock[position].toUpperCase().equals("YES")){
                    convertView.setBackgroundColor(Color.parseColor("#ffe0d1"));
                    String product = "<font size='9' color='#4682B4'><b>" + prodname[position] + "</b></font>" + "<br><i>Scheme: " + sch[position] + "</i><br>Stock:<font color='#66CD00'> " + Stock[position] + "</font>" + "<br>ExDt:" + ExpDate[position] + "</font>\n";
                    viewHolder.pName.setText(Html.fromHtml(product));
                }else{
                    convertView.setBackgroundColor(Color.LTGRAY);
                    String product = "<font size='9' face='Georgia, Arial' color='#4682B4'><b>" + prodname[position] + "</b></font>" + "<br><i>Scheme: "  + sch[position] + "</i><br>Stock:<font color='red'> " + Stock[position] + "</font>" + "<br>ExDt:" + ExpDate[position] + "</font>\n";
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

                String whName = "<font size='7'>"+name[position]+"</font>"+","+"<br>"+place[position];
                viewHolder.pWholesale.setText(Html.fromHtml(whName));
            // This runs after the code and wholesaler ID are set because setText fires the row's
            // watcher, which reads those TextViews; a zero quantity shows as empty text, which the
            // watcher maps back to 0.
            if(prod.getQuantity() != 0){
                viewHolder.quantity.setText(String.valueOf(prod.getQuantity()));

            }else{
                viewHolder.quantity.setText("");
            }
            return convertView;
        }
        catch (Exception e) {
                // Any failure while binding, such as a null or missing array entry, is rethrown as
                // an IndexOutOfBoundsException whose message and cause are the original exception.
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
            // The row count comes from the name array, not from the list; if name is null, the
            // exception is logged and the count is 0.
            count = name.length;
        }catch(Exception ex){
            Log.e("Error",ex.getMessage());
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the Product at this position, the same object that holds the row's quantity.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

}

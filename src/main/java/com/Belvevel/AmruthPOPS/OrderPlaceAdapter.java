/*
 * Renders OrderPlaced rows for a list view. Each row shows supplier, product, quantity, order
 * number, a reformatted order date and a processed flag, with alternating backgrounds. Each row's
 * Details button builds a text summary from the entries in SubmittedOrder.hashMap stored under the
 * supplier name plus "_" plus the order number, and shows it in a dialog. That map must be filled
 * before a Details button is tapped.
 */
package com.Belvevel.AmruthPOPS;

import Models.OrderPlaced;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OrderPlaceAdapter extends ArrayAdapter<OrderPlaced> implements View.OnClickListener {
	
	  static int blankdeduction;
	
	  String Button1 = "Ok";

	 /**
	  * Layout id inflated for each new row.
	  */
	 int resource;

      /**
       * Used as the dialog's themed context, separately from getContext() used for inflation.
       */
      Context context;
      
      
      public OrderPlaceAdapter(Context c, int resource, List<OrderPlaced> objects) {
        
    	  super(c, resource, objects);

          this.resource=resource;
          
          this.context = c;
          
          
      }

      

		@Override
		public void onClick(View arg0) {
		}
 
      
      public View getView(int position, View convertView, ViewGroup parent) {

          LinearLayout orderPlacedView = null;

          OrderPlaced order = getItem(position);
          

          try {
          // A recycled row is reused as-is, so every field below must be set again, or it would
          // show the previous order's values.
          if (convertView == null) {

        	  	orderPlacedView = new LinearLayout(getContext());

                String inflater = Context.LAYOUT_INFLATER_SERVICE;
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(inflater);
                // Inflating into the new LinearLayout with attach set to true makes the resource's
                // views children of that wrapper. If this throws, the method returns at once
                // without binding any data.
                layoutInflater.inflate(resource, orderPlacedView, true);

          } else {

              orderPlacedView = (LinearLayout) convertView;
          }
          } catch (Exception e) {
        	  return orderPlacedView;
          }
          
          try {
        	  // Even positions get white and odd ones a pale yellow, for example rows 0 and 2
        	  // white and row 1 yellow.
        	  if(position%2 == 0) {
        		  orderPlacedView.setBackgroundColor(Color.WHITE);
        	  } else {
        		  orderPlacedView.setBackgroundColor(Color.parseColor("#FFF8B8"));
        	  }
        	  
        	  TextView wclientname = (TextView) orderPlacedView.findViewById(R.id.WclientName);
        	  TextView prodname = (TextView) orderPlacedView.findViewById(R.id.productName);
        	  TextView qty = (TextView) orderPlacedView.findViewById(R.id.qty);
        	  TextView orderno = (TextView) orderPlacedView.findViewById(R.id.orderNo);
        	  TextView orderdate = (TextView) orderPlacedView.findViewById(R.id.orderDate);
        	  TextView processed = (TextView) orderPlacedView.findViewById(R.id.processed);		
        	  Button bill = (Button) orderPlacedView.findViewById(R.id.Details);
        	  
        	  
        	  wclientname.setText(order.getWclientname());
        	  prodname.setText(order.getProdname());
        	  qty.setText(order.getQty());
        	  orderno.setText(order.getOrderno());
        	  orderdate.setText(convertExpDate(order.getOrderdate()));
    		
        	  // "N" shows No and "P" shows Yes; any other code leaves the text the recycled row
        	  // already had.
        	  if(order.getProcessed().equals("N")){
        		  processed.setText("No");
        	  }
        	  if(order.getProcessed().equals("P")){
        		  processed.setText("Yes");
        	  }
        	  
        	  // Built per row so each button's listener looks up its own order's lines; the same
        	  // string must be the key used when SubmittedOrder fills hashMap.
        	  final String key = order.getWclientname()+"_"+order.getOrderno();
        	  final String wholsalerName = order.getWclientname();
        	  
        	  
        	  bill.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View arg0) {
        			// Collects every line stored for this supplier and order number into one
        			// message: a supplier header, then each trimmed product name followed by its
        			// quantity on the next line.
        			ArrayList<OrderPlaced> result = SubmittedOrder.hashMap.get(key);
        			StringBuffer value = new StringBuffer("");
        			int prodNameLength = 0;
        			blankdeduction = 0;
        			
        			value.append("\n");
        			value.append("\n");
        			value.append("Supplier: "+wholsalerName);
        			value.append("\n");      		 

        			value.append("\n");
        			
        			for(OrderPlaced cursor : result)
        			{
        				if(prodNameLength < cursor.getProdname().trim().length()) {
        					prodNameLength = cursor.getProdname().trim().length();
        				}        			
        			}     		
        			
        			for(OrderPlaced cursor : result)
        			{
        				value.append(cursor.getProdname().trim());
        				
        				value.append("\n");
        				value.append("Qty: "+cursor.getQty());

        				value.append("\n");

        			}
        			String resultText = value.toString();
        			
        			
        			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
        					new ContextThemeWrapper(context, android.R.style.Theme_Holo));
			    	alertDialog
			    	.setTitle("Order Details");
			    	alertDialog
			    	.setMessage(resultText);
			    	// "Ok" and cancelling both only dismiss the dialog.
			    	alertDialog.setPositiveButton(Button1,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								
							}

						});
			    	alertDialog.setCancelable(true);
			    	alertDialog
			    	.setOnCancelListener(new DialogInterface.OnCancelListener() {
			    		public void onCancel(DialogInterface dialog) {

			    		}
			    	});
			    	alertDialog.show();        			

        		}
        	});
        	  
          } catch (Exception e) {
          	}
          
          
          
          return orderPlacedView;
          
          
 
        }
      
      /**
       * Turns an ISO-style timestamp into day-month-year. The part before "T" is split on "-", so
       * "YYYY-MM-DDThh:mm:ss" becomes "DD-MM-YYYY". A year of "1900" yields "-" instead of a date.
       * Input without three dash-separated parts throws, and in getView that exception is caught,
       * leaving the row partly filled.
       */
      public String convertExpDate(String date){
    		String newDate = "";
    		String tempdate = date.split("T")[0];
    		String dates[] = tempdate.split("-");
    		if(dates[0].equals("1900"))
    		{
    			newDate =  "-";
    			return newDate;
    		}
    		else
    		{
    			newDate = dates[2] + "-" + dates[1] + "-" + dates[0];
    			return newDate;
    		}		
    		
    	}
     
      
      
}

/*
 * Binds shortItems records to rows that show supplier, product, pack, short quantity, bill number
 * and a reformatted bill date, with alternating row colours. New rows are a LinearLayout wrapper
 * with the row layout inflated into it. Recycled rows are reused as they are.
 */
package com.Belvevel.AmruthPOPS;

import Models.shortItems;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class shortListItemAdapter extends ArrayAdapter<shortItems> implements View.OnClickListener{
	
	 Context context;
	 
	 int resource;
	 
	 String Button1="Ok";    
	 
	 static int blankdeduction;
	public shortListItemAdapter(Context context, int resource,
			List<shortItems> objects) {
		super(context, resource, objects);
		
		this.resource=resource;
		
		this.context=context;
	}
	
	@Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		shortItems Item=getItem(position);
		
		LinearLayout shortItemView=null;
		
		try
		{
		if(convertView==null)
		{
			// The layout is inflated into a new LinearLayout with attachToRoot set to true, so the
			// returned row, and any convertView handed back later, is that LinearLayout.
			shortItemView=new LinearLayout(getContext());
			
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			vi.inflate(resource, shortItemView,true);
		}
		else
		{
			shortItemView=(LinearLayout) convertView;
		}
		// The colour is set on every call because a recycled row keeps the colour of its last
		// position: even positions are white and odd positions are pale yellow.
		if(position%2==0)
		{
			shortItemView.setBackgroundColor(android.graphics.Color.WHITE);
		}
		else
		{
			shortItemView.setBackgroundColor(Color.parseColor("#FFF8B8"));
		}
		
		TextView Supplier=(TextView) shortItemView.findViewById(R.id.WclientName);
		
		
		TextView Product=(TextView) shortItemView.findViewById(R.id.Prouduct);
		
		TextView Pack=(TextView) shortItemView.findViewById(R.id.Pack);
		
		TextView ShortItemQty=(TextView) shortItemView.findViewById(R.id.ShortQty);
		
		TextView billno=(TextView) shortItemView.findViewById(R.id.BillNo);
	
		TextView billDate=(TextView) shortItemView.findViewById(R.id.BillDate);
	

		Supplier.setText(Item.getSupplierName());
		
		Product.setText(Item.getProductName());
		
		Pack.setText(Item.getPack());
		
		ShortItemQty.setText(Item.getShortItemQty());
		
		billno.setText(Item.getBillno());
		
		// A date that convertExpDate cannot split throws. The empty catch hides the error, and the
		// row keeps whatever text it already had.
		billDate.setText(convertExpDate(Item.getDate()));
		
		}
		catch(Exception e)
		{
		}
		
	

		return shortItemView;
	
	}
	
/**
 * Keeps the part before "T", splits it on "-" and returns day-month-year, so YYYY-MM-DDThh:mm:ss
 * becomes DD-MM-YYYY. A year of 1900 yields "-". Input with fewer than three dash-separated parts
 * throws ArrayIndexOutOfBoundsException.
 */
public String convertExpDate(String ExpDate)
	{
		String date=ExpDate.split("T")[0];
		
		String[] array= date.split("-");

		if(array[0].equals("1900"))
		{
			return "-";
		}
		return array[2]+"-"+array[1]+"-"+array[0];
		
		
	}



	@Override
	public void onClick(View v) {
		
	}
}

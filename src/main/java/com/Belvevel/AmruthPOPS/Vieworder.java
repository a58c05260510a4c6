/*
 * Shows the saved order list in a ListView fed by a database cursor, keeps an order-total label in
 * step with it, and lets the user delete one order by long-press or every order from a button,
 * each after a confirmation dialog. All database work goes through the shared helper, and the db
 * field is reassigned on each call. Every change ends in displayordersList, which builds a new
 * adapter over a fresh cursor and then calls onCalculateTotal, which reads a second cursor to
 * recompute the sum. Sign-out and back both finish the activity, with different result codes.
 */
package com.Belvevel.AmruthPOPS;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import sqliteDatabase.Database;

public class Vieworder extends Activity {
	
	SQLiteDatabase db;
	
	Database helper;
	
	private SimpleCursorAdapter dataAdapter;
	
	ListView lv;
	
	/**
	 * Cursor column index that the ViewBinder renders through getFloat; every other column falls
	 * back to the adapter's default text binding.
	 */
	protected static final int COLUMN_TYPE = 4;  
	  TextView orderTotal,total;
	  /**
	   * Static, so one value is shared across instances; onCalculateTotal resets it to 0 before
	   * each sum.
	   */
	  static double orderTot;
	  /**
	   * Title, Message and the button labels are shared by the single-delete and clear-all
	   * dialogs.
	   */
	  String Title="Delete Orders!";
	  String Title1="Delete Orders!";
	  String Message="Select an Option";
	  String Button1="Delete?";
	  String Button2="Cancel" ;	   
  
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vieworder);
		
		lv = (ListView) findViewById(R.id.viewOrder);
		
		helper = new Database(getApplicationContext());
		 orderTotal=(TextView)findViewById(R.id.OrderTotal);
		 total=(TextView)findViewById(R.id.Total);
		
		 LayoutInflater inflater = getLayoutInflater();

		 View header = inflater.inflate(R.layout.orderviewheader, null, false);
		
		 // The header is not selectable, and it takes list position 0. The position passed to the
		 // long-click listener counts the header, and lv.getItemAtPosition maps it back to the
		 // matching cursor row.
		 lv.addHeaderView(header, null, false);
		 
		 lv.setOnTouchListener(new View.OnTouchListener() {
			   // Setting on Touch Listener for handling the touch inside ScrollView
			   @Override
			   public boolean onTouch(View v, MotionEvent event) {
			    // Disallow the touch request for parent scroll on touch of child view

				   v.getParent().getParent().requestDisallowInterceptTouchEvent(true);

			    // Returning false leaves the event to the ListView's own scrolling and click
			    // handling.
			    return false;
			   }
			  });
		 
		displayordersList();
		
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				   android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(
                           new ContextThemeWrapper(Vieworder.this, android.R.style.Theme_Holo));
                   dialogBuilder.setTitle(Title);
                   dialogBuilder.setMessage(Message);
                   dialogBuilder.setPositiveButton(Button1, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {
				  		
				  		// A SimpleCursorAdapter item is its cursor, moved to this row, so the
				  		// row's _id can be read straight from it.
				  		Cursor currentCursor = (Cursor) lv.getItemAtPosition(position);
				  		
				  		String id1 = currentCursor.getString(currentCursor.getColumnIndexOrThrow("_id")).toString();
				  		
				  	
   						// The _id text must parse as an int, or parseInt throws before anything is
   						// deleted.
   						deleteOrder(Integer.parseInt(id1));
   						
   						// deleteOrder closed db, so this call reopens it and rebuilds the list and
   						// the total.
   						displayordersList();
   						
                       
                       }
                   });
                   dialogBuilder.setNegativeButton(Button2, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton) {
                           //pass
                       }
                   });
                   AlertDialog b = dialogBuilder.create();
                   b.setCancelable(true);
                   b.setOnCancelListener(new DialogInterface.OnCancelListener() 
                   {
                       @Override
                       public void onCancel(DialogInterface dialog) 
                       {
                       }

                      
                   });
                   b.show();

				// Returning false reports the long-press as not consumed.
				return false;
			}
		});
		
		
		}
		catch(Exception e)
		{
			Toast.makeText(getApplicationContext(),e.getMessage() , Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Its single View parameter fits an android:onClick handler; the view itself is not used.
	 */
	public void clearAllOrders(View view)
	{
		android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(
                new ContextThemeWrapper(Vieworder.this, android.R.style.Theme_Holo));
        dialogBuilder.setTitle(Title1);
        dialogBuilder.setMessage(Message);
        dialogBuilder.setPositiveButton(Button1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

        		db=helper.getWritableDatabase();
				
				boolean isDeleted=helper.deleteOrderList(db);
				
				if(isDeleted)
				{
					Toast.makeText(getApplicationContext(), "Orders Deleted Successfully", Toast.LENGTH_LONG).show();
					
					displayordersList();
					// The refresh above has already written the new total, and the label is then
					// hidden.
					orderTotal.setVisibility(View.INVISIBLE);
				}
			
            }
        });

        dialogBuilder.setNegativeButton(Button2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                //pass
            }
        });

        AlertDialog b = dialogBuilder.create();
        b.setCancelable(true);
        b.setOnCancelListener(new DialogInterface.OnCancelListener() 
        {
            @Override
            public void onCancel(DialogInterface dialog) 
            {
            }

           
        });
        b.show();
    
		
	}
	
	
	/**
	 * Deletes one order row by id and shows a toast only when the helper reports success. It
	 * closes db at the end, so any later caller must fetch a database again, as displayordersList
	 * does.
	 */
	public void deleteOrder(int id)
	{
		db=helper.getWritableDatabase();
		
		boolean isDeleted=helper.DeleteRecord(id,db);
		
		if(isDeleted)
		{
			Toast.makeText(getApplicationContext(), "Order Deleted Successfully", Toast.LENGTH_LONG).show();
		}
		
		db.close();

	}
	@SuppressLint("NewApi")
	public void displayordersList()
	{
		try
		{
		// This cursor stays open because the adapter reads rows from it while the list is shown.
		db=helper.getWritableDatabase();
		//cursor
		Cursor orderCursor=helper.getOrderList(db);
		
		String[] from=new String[]{"name","pack","quantity","wholesaler","rate","company","stock","_id"};
		
		int[] to=new int[]{R.id.Name,R.id.Pack,R.id.Quantity,R.id.WholesalerName,R.id.Rate,R.id.Company,R.id.Stock,R.id.ID};			
				
		// Flag 0 turns off automatic requery, so the list changes only when this method runs
		// again.
		dataAdapter=new SimpleCursorAdapter(this, R.layout.orderview, orderCursor, from, to,0);
		 dataAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			   public boolean setViewValue(View aView, Cursor aCursor, int aColumnIndex) {
			    // Returning true marks the column as bound here; false lets the adapter set the
			    // text itself.
			    if( aColumnIndex ==COLUMN_TYPE ) {
			     Float price = aCursor.getFloat(COLUMN_TYPE);
			     TextView priceTextView = (TextView)aView;
			     priceTextView.setText(Float.toString(price));
			     return true;
			    }
			    return false;
			   }
			  });
		lv.setAdapter(dataAdapter);
		
		onCalculateTotal();
		
		}
		catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Recomputes the order total from a fresh cursor as the sum of rate times quantity, rounded to
	 * two decimals. For example, 2.5 × 3 plus 1.985 × 2 gives 11.47, and 10.456 becomes 1045.6,
	 * rounds to 1046, and ends as 10.46.
	 */
	public void onCalculateTotal()
	{
		orderTot = 0;
		float total=0;
		
		db=helper.getWritableDatabase();
		//cursor
		Cursor orderCursor=helper.getOrderList(db);
		
		// With no rows the sum stays 0, and the label shows that.
		if(orderCursor.getCount() > 0)
		{
			for(int i=0; i<orderCursor.getCount(); i++)
			{
			
				float rate = orderCursor.getFloat(orderCursor.getColumnIndexOrThrow("rate"));
				// Quantity is read as text and parsed. Non-integer text throws
				// NumberFormatException, which the catch in displayordersList shows as a toast
				// when it is the caller.
				int qty = Integer.parseInt(orderCursor.getString(orderCursor.getColumnIndexOrThrow("quantity")));
				total += rate * qty;
				// The loop is bounded by getCount, not by the result of moveToNext.
				orderCursor.moveToNext();
			}
			
			// orderTot was just reset to 0, so this equals the float sum widened to double.
			orderTot = orderTot + total;
			
			double decimalPlace=2;
			orderTot = orderTot * Math.pow(10, decimalPlace);
			orderTot = Math.round(orderTot) / Math.pow(10, decimalPlace);
		}
		// Only this second cursor is closed; the adapter's cursor is separate.
		orderCursor.close();
		
		orderTotal.setText(String.valueOf(orderTot));
	}
	
	/**
	 * Clears the shared login and returns RESULT_OK, which lets the caller tell sign-out apart
	 * from back, which returns RESULT_CANCELED.
	 */
	public void onClickSignOut(View view)
	{
		ClientLogin.loginClient = null;
		
		setResult(RESULT_OK, new Intent());  
        finish(); 
	}
	
	/**
	 * The on-screen back control takes the same path as the hardware back key.
	 */
	public void onBack(View view)
	{
		onBackPressed();
	}
	
	/**
	 * Sets RESULT_CANCELED and finishes directly without calling the superclass method.
	 */
	public void onBackPressed() 
	{
		setResult(RESULT_CANCELED, new Intent());
		
		finish();
	}
}

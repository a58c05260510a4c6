/*
 * Adapts a list of LoginClient objects to rows that show each client's username and id.
 */
package com.Belvevel.AmruthPOPS;

import Models.LoginClient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<LoginClient>{
	
	 int resource;

	  public SpinnerAdapter(Context _context, int _resource, List<LoginClient> _items) {
	      super(_context, _resource, _items);
	      resource = _resource;

	  }

	  /**
	   * A new row is a LinearLayout with the resource inflated into it, and a recycled convertView
	   * is cast back to LinearLayout. Any exception while building or binding the row is dropped,
	   * and the view built so far is returned.
	   */
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		  LinearLayout LoginClientList = null;
	      LoginClient loginClient = getItem(position);

	      try{
	      if (convertView == null) {
	    	  LoginClientList = new LinearLayout(getContext());
	          String inflater = Context.LAYOUT_INFLATER_SERVICE;
	          LayoutInflater li;
	          li = (LayoutInflater) getContext().getSystemService(inflater);
	          li.inflate(resource, LoginClientList, true);
	      } else {
	    	  LoginClientList = (LinearLayout) convertView;
	      }
	      
	          TextView name 	= (TextView)LoginClientList.findViewById(R.id.textview);
	          TextView id 		= (TextView)LoginClientList.findViewById(R.id.idc);
	          name.setText(loginClient.getUsername());
	          id.setText(loginClient.getId());
	      }catch(Exception e){}
	      return LoginClientList;
	  }
}

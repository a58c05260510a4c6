/*
 * Binds LoginClient items to list rows that show an uppercased name and place, an id and a
 * checkbox. It uses a view-holder so recycled rows skip view lookups. Each checkbox stores its row
 * position as a tag, and its listener writes the checked state back to that position in the shared
 * list. Because of this, the selection lives on the model objects and not on the recycled views.
 */
package com.Belvevel.AmruthPOPS;

import Models.LoginClient;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

public class WholesalerAdapter extends ArrayAdapter<LoginClient> {
	
	 
	 public static class ViewHolder {
		  protected CheckBox select;
		  protected TextView name;
		  protected TextView place;
		  protected TextView id;
		 }
	 
	 public Activity context;

	 int resource;
	 
	 /**
	  * This is the same list passed to super, so list.get(position) and getItem(position) refer to
	  * the same object.
	  */
	 private final List<LoginClient> list; // declare the list globally

	 
		public WholesalerAdapter (Context context, int resource,List<LoginClient> list ) {
		  super(context, resource,list);
		  this.resource=resource;
		  // The cast requires an Activity context; any other Context throws ClassCastException.
		  this.context = (Activity) context;
		  this.list = list; // now use this list for the complete class.
		 }
	
	@Override
	 public View getView(final int position, View convertView, ViewGroup parent) {	
		 
		LoginClient client = getItem(position);
		 ViewHolder viewHolder;
		  View rowView = convertView;
		  try
		  {
		  if (rowView != null) {
		    viewHolder = (ViewHolder) rowView.getTag();
		  } else 
		  {
			 
		   LayoutInflater inflater = context.getLayoutInflater();
		   rowView = inflater.inflate(resource, null);
		   // configure view holder
		   viewHolder = new ViewHolder();
		   viewHolder.select = (CheckBox) rowView.findViewById(R.id.Select);
		   viewHolder.name = (TextView) rowView.findViewById(R.id.WName);
		   viewHolder.place = (TextView) rowView.findViewById(R.id.WPlace);
		   viewHolder.id  = (TextView) rowView.findViewById(R.id.WID);
		   
		   viewHolder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			    public void onCheckedChanged(CompoundButton buttonView,
			                  boolean isChecked) {
			                 // The position is read from the tag when the click happens, not
			                 // captured at creation, because the row may since have been reused
			                 // for another item.
			                 int position = (Integer) buttonView.getTag();
			                 list.get(position).setSelected(buttonView.isChecked());
			             }
			        });
		   rowView.setTag(viewHolder);
		  
		   // store the holder with the view.
		  
		   rowView.setTag(R.id.WName, viewHolder.name);
		   rowView.setTag(R.id.WPlace, viewHolder.place);
		   rowView.setTag(R.id.WID, viewHolder.id);
		   rowView.setTag(R.id.Select, viewHolder.select);
		  }
		  
		  
		   // The position tag is set before setChecked because setChecked can fire the listener,
		   // which must then update the current item and not the row's previous one.
		   viewHolder.select.setTag(position);
		   // A null username or place throws here. The empty catch swallows it, and the row is
		   // returned only as far as it was filled.
		   viewHolder.name.setText(client.getUsername().toUpperCase());
		   viewHolder.place.setText(client.getPlace().toUpperCase());
		   viewHolder.id.setText(client.getId());

		   viewHolder.select.setChecked(client.isSelected());
		  }
		  catch(Exception e)
		  {
		  }
		

		 	return rowView;
		 
	 }
	
	
}

/*
 * Adapts a list of Task objects to rows built from one layout resource.
 */
package com.Belvevel.AmruthPOPS;

import Models.Task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.List;

public class TaskListItemAdapter extends ArrayAdapter<Task>{
	 int resource;

	  public TaskListItemAdapter(Context _context, int _resource, List<Task> _items) {
	      super(_context, _resource, _items);
	      resource = _resource;

	  }

	  /**
	   * A new row is a LinearLayout with the resource inflated into it, and a recycled convertView
	   * is cast back to LinearLayout. This only works with views that this adapter created itself.
	   */
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	      LinearLayout taskline;
	      Task task = getItem(position);

	      if (convertView == null) {
	          taskline = new LinearLayout(getContext());
	          String inflater = Context.LAYOUT_INFLATER_SERVICE;
	          LayoutInflater li;
	          li = (LayoutInflater)getContext().getSystemService(inflater);
	          li.inflate(resource, taskline, true);
	      } else {
	    	  taskline = (LinearLayout) convertView;
	      }

	      return taskline;
	  }
}

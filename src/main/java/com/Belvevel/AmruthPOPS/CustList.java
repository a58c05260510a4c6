/*
 * Adapts a list of LoginClient objects to list rows that show each client's username and place.
 * getView fills the Name and Location text views of either a recycled row or a new LinearLayout
 * holding the inflated row layout.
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

public class CustList extends ArrayAdapter<LoginClient> {

	int resource;

	public CustList(Context context, int _resource, List<LoginClient> items) {

		super(context, _resource, items);
		resource = _resource;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout aview = null;
		LoginClient client = getItem(position);

		try {

			if (convertView == null) {

				aview = new LinearLayout(getContext());
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				vi.inflate(resource, aview, true);

			} else {

				// Recycled rows are cast to LinearLayout, which holds for rows built by this
				// adapter.
				aview = (LinearLayout) convertView;

			}

			TextView name = (TextView) aview.findViewById(R.id.Name);
			TextView location = (TextView) aview.findViewById(R.id.Location);

			name.setText(client.getUsername());
			location.setText(client.getPlace());

		} catch (Exception e) {

			// Errors are ignored; the row is returned as far as it was built
		}

		return aview;
	}
}

/*
 * Shows wholesaler entries as checkbox rows, reusing row views through a holder kept in each row's
 * tag. Ticking a box marks its Product selected, adds the upper-cased wholesaler name and ID to
 * SendOrder's shared static whoArray and whoArrayID lists, and asks SendOrder to redraw its orders
 * list. Unticking removes every matching entry from both lists and also triggers a redraw. The
 * listener finds its item through an Integer position tag that each bind sets on the checkbox.
 */
package com.Belvevel.AmruthPOPS;

import Models.Product;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

public class SendOrderListItemAdapter extends ArrayAdapter<Product> {

    /**
     * The constructor casts the given Context to Activity, so passing a non-Activity context
     * throws ClassCastException there.
     */
    public Activity context;
    private final List<Product> list;
    /**
     * Layout id inflated for each new row.
     */
    int resource;


    public SendOrderListItemAdapter(Context context,
                                    int resource, List<Product> list) {
        super(context, resource, list);
        this.resource = resource;
        this.context = (Activity) context;
        this.list = list;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        final Product prod = getItem(position);
        final View row;
        if (convertView != null)
        {
            try {
                // If the recycled row's tag is not a ViewHolder, the row is returned as it is,
                // without rebinding.
                viewHolder = (ViewHolder) convertView.getTag();
            } catch (Exception e)
            {
                return convertView;
            }
            row = convertView;
        }
        else
        {
            try {
                // Inflated without a parent, so the layout's root layout parameters are not
                // applied against the list.
                row = context.getLayoutInflater().inflate(resource, null);
            } catch (Exception e)
            {
                return convertView;
            }
            try {
                viewHolder = new ViewHolder();
                viewHolder.select = (CheckBox) row.findViewById(R.id.Select);
                viewHolder.wholesalername = (TextView) row.findViewById(R.id.WName);

                // Attached once per inflated row; because rows are recycled across items, it reads
                // the position from the checkbox tag rather than capturing it.
                viewHolder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Unboxes the tag set during binding; the same box serves a different item
                        // after reuse.
                        int getPosition = (Integer) buttonView.getTag();
                        // Binding a row to an item sets the box to the item's own state; only a
                        // change from that state is the user's tick or untick.
                        if (list.get(getPosition).isSelected() == isChecked) return;
                        list.get(getPosition).setSelected(buttonView.isChecked());
                        Log.d("firstlog",getPosition + list.get(getPosition).getWholesaler());

                        if(isChecked){
                            SendOrder.whoArray.add((list.get(getPosition).getWholesaler()).toUpperCase());
                            SendOrder.whoArrayID.add((list.get(getPosition).getWholesalerID()).toUpperCase());
                            Log.d("firstlog1",(list.get(getPosition).getWholesaler()).toUpperCase() + "-" + (list.get(getPosition).getWholesalerID()).toUpperCase());

                            SendOrder.displayOrdersListView(parent.getContext(), (list.get(getPosition).getWholesaler()).toUpperCase());

                        }
                        else{

                            // Stepping h back after a removal rechecks the element that shifted
                            // into index h, so duplicates are all removed: ["A","B","A"] with "A"
                            // unticked becomes ["B"].
                            for(int h=0;h<SendOrder.whoArray.size();h++)
                            {
                                if(SendOrder.whoArray.get(h).equals((list.get(getPosition).getWholesaler()).toUpperCase()))
                                {
                                    SendOrder.whoArray.remove(h);
                                    h--;
                                }
                            }

                            // IDs are removed by value in their own pass, not by the index where
                            // the name was found.
                            for(int h=0;h<SendOrder.whoArrayID.size();h++)
                            {
                                if(SendOrder.whoArrayID.get(h).equals((list.get(getPosition).getWholesalerID()).toUpperCase()))
                                {
                                    SendOrder.whoArrayID.remove(h);
                                    h--;
                                }
                            }

                            SendOrder.displayOrdersListView(parent.getContext(), (list.get(getPosition).getWholesaler()).toUpperCase());
                        }

                    }
                });

                // The holder is the untagged tag read back on reuse; the two keyed tags also store
                // each child view under its own id.
                row.setTag(viewHolder);
                row.setTag(R.id.WName, viewHolder.wholesalername);
                row.setTag(R.id.Select, viewHolder.select);
            } catch (Exception e)
            {
                return row;
            }
        }

        try {
            // The checkbox tag must be set before setChecked below, because setChecked on a
            // recycled row fires the listener, which reads this tag to find the list item and
            // then sees the box already matches it.
            viewHolder.select.setTag(Integer.valueOf(position));
            // Joins upper-cased wholesaler and location, so "abc" and "pune" show as "ABC, PUNE".
            viewHolder.wholesalername.setText(list.get(position).getWholesaler().toUpperCase()+ ", " + list.get(position).getWholesalerlocation().toUpperCase());
            viewHolder.select.setChecked(prod.isSelected());

        } catch (Exception e)
        {
            // binding failures are ignored; the row is still returned
        }

        return row;
    }

    /**
     * Caches the two child views so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder

    {

        protected CheckBox select;
        protected TextView wholesalername;

    }
}

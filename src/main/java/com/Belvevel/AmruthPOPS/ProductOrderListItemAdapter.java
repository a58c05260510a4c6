/*
 * Shows ordered products as list rows, each giving the product's code, name and pack together with
 * the order's quantity and id. Each new row is a LinearLayout wrapper holding the inflated row
 * layout, and recycled rows are reused as that wrapper.
 */
package com.Belvevel.AmruthPOPS;

import Models.ProductOrder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ProductOrderListItemAdapter extends ArrayAdapter<ProductOrder> {
    int resource;

    public ProductOrderListItemAdapter(Context context, int resource, List<ProductOrder> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout productView;
        // The product view for the current position in the ListView
        ProductOrder product = getItem(position);

        if (convertView == null) {

            // inflate the row layout into a new container
            productView = new LinearLayout(getContext());

            String x = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(x);
            // Passing true attaches the inflated layout to the new LinearLayout, so productView is
            // the row root and a recycled convertView can be cast back to LinearLayout.
            li.inflate(resource, productView, true);
        } else {

            // Recycling view
            productView = (LinearLayout) convertView;
        }

        // Setting the text view.
        TextView Code = (TextView) productView.findViewById(R.id.Code);
        TextView Product = (TextView) productView.findViewById(R.id.Product);
        TextView Pack = (TextView) productView.findViewById(R.id.Pack);
        TextView Qty = (TextView) productView.findViewById(R.id.Qty);
        TextView id = (TextView) productView.findViewById(R.id.id);

        // Each ProductOrder must carry a non-null product, since code, name and pack are read
        // through it.
        Code.setText(product.getProduct().getCode());
        Product.setText(product.getProduct().getName());
        Pack.setText(product.getProduct().getPack());
        // Numbers go through String.valueOf because TextView.setText(int) treats an int as a
        // string resource id.
        Qty.setText(String.valueOf(product.getQuantity()));
        id.setText(String.valueOf(product.getId()));
        return productView;
    }
}

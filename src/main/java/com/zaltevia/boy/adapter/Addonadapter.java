/*
 * Shows a list of order add-ons as rows of name, quantity and price, inflated from the cart add-on
 * layout. The constructor keeps the list by reference and rows read it at bind time, so its size
 * and contents at that moment decide what is drawn. FoodAdapter builds one of these for each order
 * item's nested list.
 */
package com.zaltevia.boy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.boy.R;
import com.zaltevia.boy.model.Orders;

import java.util.List;

public class Addonadapter extends RecyclerView.Adapter<Addonadapter.MyViewHolder> {
    List<Orders.AOrder.OrderItem.Addon> foods;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_item, txt_content, txt_price,txtAddon,addonqty;
        CheckBox chkbx;
        RecyclerView addon_recycler, lyt_sub_item;

        /**
         * Only the name, quantity and price views are looked up, so the other declared fields stay
         * null.
         */
        public MyViewHolder(View view) {
            super(view);
            txt_item = view.findViewById(R.id.addonitems);
            addonqty= view.findViewById(R.id.addonqty);
            txt_price = view.findViewById(R.id.addonprice);
        }
    }
    public Addonadapter(List<Orders.AOrder.OrderItem.Addon> foods) {
        this.foods = foods;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_cartaddons, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Any exception while filling a row is printed and swallowed, and that row's views keep
        // whatever they showed before.
        try {

            holder.txt_item.setText(foods.get(position).getName());
            holder.addonqty.setText(foods.get(position).getQuantity());
            holder.txt_price.setText("NOK " + foods.get(position).getPrice());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return foods.size();
    }

    /**
     * Returning the position gives every row its own view type, so a holder is never recycled into
     * another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}

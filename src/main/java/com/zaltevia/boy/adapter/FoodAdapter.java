/*
 * Lists the items of an order. Each row shows the food name, a "quantity X price" line, the
 * computed line total, an optional add-on note and a nested list of add-ons. Binding reads the
 * shared item list by position. For every row it builds a new vertical layout manager and a new
 * Addonadapter over that item's add-ons, so the nested rows follow the item's add-on list as it is
 * at bind time.
 */
package com.zaltevia.boy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.boy.R;
import com.zaltevia.boy.model.Orders;

import java.util.List;

public class FoodAdapter extends RecyclerView.Adapter<FoodAdapter.MyViewHolder> {
    List<Orders.AOrder.OrderItem> foods;
    Context context;
    /**
     * This is overwritten on each bind, so it only refers to the nested adapter of the row bound
     * most recently.
     */
    Addonadapter addonadapter;

    public FoodAdapter(Context context, List<Orders.AOrder.OrderItem> foods) {
        this.foods = foods;
        this.context = context;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_item,txt_item_count,txt_price,txtAddon;

        RecyclerView addon_recycler;

        public MyViewHolder(View view) {
            super(view);
            txt_item = view.findViewById(R.id.txt_item);
            txt_item_count = view.findViewById(R.id.txt_item_count);
            txt_price = view.findViewById(R.id.txt_price);
            txtAddon = view.findViewById(R.id.txtAddon);
            addon_recycler = view.findViewById(R.id.addon_item);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.acceptorderfood, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.txt_item.setText(foods.get(position).getFoodItem());

        holder.txt_item_count.setText(foods.get(position).getQuantity()+"X"+foods.get(position).getPrice());
        // The total multiplies the string forms of quantity and price as floats. For example,
        // quantity 2 and price 45.5 give "2X45.5" above and "NOK 91.0" here. Non-numeric values
        // throw NumberFormatException, which this method does not catch.
        float val = Float.parseFloat(foods.get(position).getQuantity().toString()) * Float.parseFloat(foods.get(position).getPrice().toString());
        holder.txt_price.setText("NOK " + val);
        // A null or empty add-on note sets the view to GONE, so no earlier row's text shows
        // through.
        if ((foods.get(position).getAdonDetail() != null && !foods.get(position).getAdonDetail().isEmpty())) {
            holder.txtAddon.setVisibility(View.VISIBLE);
            holder.txtAddon.setText(foods.get(position).getAdonDetail().toString());
        }else {
            holder.txtAddon.setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.addon_recycler.setLayoutManager(linearLayoutManager);

        addonadapter = new Addonadapter(foods.get(position).getAddon());
        holder.addon_recycler.setAdapter(addonadapter);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        if (foods != null)
            return foods.size();
        else
            return 0;
    }
}

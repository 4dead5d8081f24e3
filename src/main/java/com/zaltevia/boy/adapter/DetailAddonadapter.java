/*
 * Displays the add-ons of one item in an order-detail response, one row per add-on with its name,
 * its quantity and a price prefixed with "NOK ". It binds the same way as the order-list add-on
 * adapter but takes the detail model's add-on type and a Context along with the list. Rows are
 * inflated from the cart add-on layout, and the list is read by position each time a row binds.
 */
package com.zaltevia.boy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltevia.boy.R;
import com.zaltevia.boy.model.OrderDetail;

import java.util.List;

public class DetailAddonadapter extends RecyclerView.Adapter<DetailAddonadapter.MyViewHolder> {
    List<OrderDetail.AOrder.OrderItem.Addon> foods;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_item, txt_content, txt_price,txtAddon,addonqty;
        CheckBox chkbx;
        RecyclerView addon_recycler, lyt_sub_item;

        /**
         * Three views are bound by id, and txt_content, txtAddon, chkbx and the nested recyclers
         * are never assigned here.
         */
        public MyViewHolder(View view) {
            super(view);
            txt_item = view.findViewById(R.id.addonitems);
            addonqty= view.findViewById(R.id.addonqty);
            txt_price = view.findViewById(R.id.addonprice);
        }
    }
    Context context;
    public DetailAddonadapter(Context context, List<OrderDetail.AOrder.OrderItem.Addon> foods) {
        this.foods = foods;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_cartaddons, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // A failure on one row is only logged, so the other rows still bind.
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
     * Position doubles as view type, so each row's type is unique. For example, rows 0 and 1 never
     * share a recycled holder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}

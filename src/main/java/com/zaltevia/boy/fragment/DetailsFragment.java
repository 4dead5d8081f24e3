/*
 * Shows the full breakdown of one delivery order. onCreateView binds the text views and builds the
 * request parameters from the order id that HistoryFragment stores in its static order_id_final
 * before opening this fragment. It then shows the app loader and enqueues order_Details. The
 * Retrofit callback fills the amount, customer and restaurant fields from the response and hands
 * the order's items to the inner OrderItemadapter. That adapter lists each item with its unit
 * price, line total and add-ons, the add-ons through a nested DetailAddonadapter. Unsuccessful
 * responses show the server's error message as a toast, and network failures are only logged.
 */
package com.zaltevia.boy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltevia.boy.R;
import com.zaltevia.boy.adapter.DetailAddonadapter;
import com.zaltevia.boy.model.ErrorClass;
import com.zaltevia.boy.model.OrderDetail;
import com.zaltevia.boy.notification.AppUtils;
import com.zaltevia.boy.others.SharedPreferenceHelper;
import com.zaltevia.boy.restapi.ApiClient;
import com.zaltevia.boy.restapi.ApiInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailsFragment extends Fragment {

    RecyclerView recy_order_details;
    OrderItemadapter orderItemadapter;
    /**
     * Labels filled from the response; each amount is written as "NOK " followed by the value the
     * getter returns, with no reformatting.
     */
    TextView tot, admission, cgst, sgst, discount, cusphone, txt_price,
            cusname, cusaddress, rest_name, txt_rest_loc, txt_rest_phone, tot_price, deliver_time, txt_service_charge,tipsAmount,delcharge;
    Context context;
    /**
     * Copied from HistoryFragment.order_id_final and printed; the request map below reads the
     * static field directly instead of this copy.
     */
    String order_id;
    private String str_back;
    SharedPreferenceHelper sharedPreferenceHelper;

    public DetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; the order to show comes through HistoryFragment.order_id_final, which
     * has to be set before this fragment's view is created.
     */
    public static DetailsFragment newInstance() {
        return new DetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details, container, false);
        recy_order_details = view.findViewById(R.id.order_details_recy);
        tot = view.findViewById(R.id.txt_tot_amt);
        admission = view.findViewById(R.id.txt_admission_com);
        cgst = view.findViewById(R.id.txt_cgst);
        sgst = view.findViewById(R.id.txt_sgst);
        txt_service_charge = view.findViewById(R.id.txt_service_amount);
        delcharge = view.findViewById(R.id.txt_del_charge);
        tipsAmount = view.findViewById(R.id.txt_tips_amount);
        discount = view.findViewById(R.id.txt_discount);
        cusname = view.findViewById(R.id.email_cus);
        cusphone = view.findViewById(R.id.phone_cus);
        cusaddress = view.findViewById(R.id.address_cus);
        rest_name = view.findViewById(R.id.txt_rest_name);
        txt_rest_loc = view.findViewById(R.id.txt_rest_loc);
        txt_rest_phone = view.findViewById(R.id.txt_rest_phone);
        tot_price = view.findViewById(R.id.txt_tot);
        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
        deliver_time = view.findViewById(R.id.deliver_time);
        // The null check leaves order_id unset when no order has been chosen, but the request map
        // below still receives the static value as it is, null included.
        if (HistoryFragment.order_id_final != null) {
            order_id = HistoryFragment.order_id_final;
        }
        System.out.println("order_id " + order_id);

        // Request parameters: the user type and group id are fixed, and the order id comes from
        // the row tapped in the history list.
        HashMap<String, String> track_order_params = new HashMap<>();
        track_order_params.put("user_type", "delivery");
        track_order_params.put("group_id", "8");
        track_order_params.put("order_id", HistoryFragment.order_id_final);
        // The loader is shown before the call; onResponse and onFailure dismiss it.
        AppUtils.ShowLoader(getActivity());
        order_Details(track_order_params);
        // Retrofit on Android delivers callbacks on the main thread, after onCreateView has
        // returned, so context is already set when onResponse builds the layout manager and
        // adapter from it.
        context = getActivity();
        return view;
    }

    /**
     * Enqueues the order-details request asynchronously; the result only reaches the screen
     * through the callback, which writes straight into this fragment's views.
     */
    private void order_Details(HashMap<String, String> hashMap) {

        Call<OrderDetail> call = ApiClient.getClient()
                .create(ApiInterface.class)
                .orderdetails(sharedPreferenceHelper.getString("", ""), hashMap);

        call.enqueue(new Callback<OrderDetail>() {
            @Override
            public void onResponse(Call<OrderDetail> call, Response<OrderDetail> response) {
                AppUtils.DismissLoader();

                // A successful response with an empty body matches neither this branch nor the
                // error branch below, so the fields stay as inflated.
                if (response.isSuccessful() && response.body() != null) {
                    OrderDetail.AOrder aOrder = response.body().getAOrder();
                    List<OrderDetail.AOrder.OrderItem> orderitems = response.body().getAOrder().getOrderItems();

                    // A new layout manager and adapter are attached on each response, replacing
                    // any list shown before.
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                    recy_order_details.setLayoutManager(layoutManager);
                    OrderItemadapter itemadapter = new OrderItemadapter(context, orderitems);
                    recy_order_details.setAdapter(itemadapter);

                    admission.setText("NOK " + aOrder.getRestaurantDetail().getCommission());
                    cgst.setText("NOK " + aOrder.getRestaurantDetail().getServiceTax1());
                    sgst.setText("NOK " + aOrder.getRestaurantDetail().getServiceTax2());
                    // Delivery charge and tips fall back to "NOK 0" when the server leaves them
                    // out.
                    if (aOrder.getDelCharge() != null) {
                        delcharge.setText("NOK " + aOrder.getDelCharge());
                    } else {
                        delcharge.setText("NOK " + "0");
                    }
                    if (aOrder.getTipsAmount()!= null){
                        tipsAmount.setText("NOK "+aOrder.getTipsAmount());
                    }else {
                        tipsAmount.setText("NOK "+"0");
                    }
                    tot.setText("NOK " + aOrder.getTotalPrice());
                    txt_service_charge.setText("NOK " + aOrder.getTax());
                    // A null completion time means the order hasn't been completed, so a fixed
                    // message is shown instead of a time.
                    if (aOrder.getCompleted_time() != null) {
                        deliver_time.setText(aOrder.getCompleted_time());
                    } else {
                        deliver_time.setText("Not yet completed");
                    }
                    tot_price.setText("NOK " + aOrder.getGrandTotal());
                    // The view ids don't match their content: email_cus shows the customer name,
                    // and phone_cus shows the phone number.
                    cusname.setText(aOrder.getCustomerDetail().getName());
                    cusphone.setText(aOrder.getCustomerDetail().getPhoneNumber());
                    cusaddress.setText(aOrder.getCustomerDetail().getAddress());

                    rest_name.setText(aOrder.getRestaurantDetail().getName());
                    txt_rest_phone.setText(aOrder.getRestaurantDetail().getPhone());
                    txt_rest_loc.setText(aOrder.getRestaurantDetail().getLocation());

                }
                // Any unsuccessful code is treated as an error.
                if (!response.isSuccessful()) {

                    // The error body is expected to be JSON matching ErrorClass; its message
                    // becomes a long toast.
                    Gson gson = new GsonBuilder().create();
                    ErrorClass errorResponse = new ErrorClass();

                    try {
                        // An unreadable or unparsable error body is ignored, and no toast appears
                        // in that case.
                        errorResponse = gson.fromJson(response.errorBody().string(), ErrorClass.class);
                        Toast.makeText(getActivity(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (IOException | RuntimeException e) {

                    }
                }

            }

            // Transport failures, and bodies Retrofit can't convert, only dismiss the loader and
            // log; the screen keeps its inflated content and nothing is retried.
            @Override
            public void onFailure(Call<OrderDetail> call, Throwable t) {
                AppUtils.DismissLoader();
                Log.d("onFailure", t.toString());
            }
        });

    }

    /**
     * Lists the order's items, one row each, in the order the server returned them; it reads the
     * list it was given directly.
     */
    public class OrderItemadapter extends RecyclerView.Adapter<OrderItemadapter.MyViewHolder> {

        List<OrderDetail.AOrder.OrderItem> orderitems;
        /**
         * Holds only the adapter built for the most recently bound row; each row's nested list
         * gets its own instance.
         */
        DetailAddonadapter addonDetailAdapter;
        Context context;

        public OrderItemadapter(Context context, List<OrderDetail.AOrder.OrderItem> orderitems) {
            this.orderitems = orderitems;
            this.context = context;
        }

        @NonNull
        @Override
        public OrderItemadapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_details, parent, false);

            return new OrderItemadapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            holder.txt_item.setText(orderitems.get(position).getFoodItem());

            // The price arrives as a string, is parsed as a float and formatted to two decimals in
            // the device's default locale. Example: price "12.5" with quantity 3 gives "3x NOK
            // 12.50". A non-numeric price makes parseFloat throw NumberFormatException, which
            // nothing here catches.
            String unitPrice = String.format("%.02f", Float.parseFloat(orderitems.get(position).getPrice()));
            holder.txt_item_count.setText(orderitems.get(position).getQuantity() + "x NOK " + unitPrice);
            Float prc = Float.parseFloat(String.valueOf(orderitems.get(position).getPrice()));
            Float qty = Float.parseFloat(String.valueOf(orderitems.get(position).getQuantity()));
            // The line total is unit price times quantity in float arithmetic, e.g. 12.5 × 3 =
            // 37.5, shown as "NOK 37.50".
            String lineTotal = String.format("%.2f", prc * qty);
            holder.txt_price_val.setText("NOK " + lineTotal);
            // The add-on summary is hidden for a null or empty value; GONE rather than INVISIBLE
            // takes it out of the layout so rows without add-ons leave no gap.
            if (orderitems.get(position).getAdonDetail() != null && !orderitems.get(position).getAdonDetail().isEmpty()) {
                holder.txtAddon.setVisibility(View.VISIBLE);
                holder.txtAddon.setText(orderitems.get(position).getAdonDetail().toString());
            } else {
                holder.txtAddon.setVisibility(View.GONE);
            }

            // Every bind builds a fresh layout manager and add-on adapter for the nested list, so
            // a recycled row never keeps the previous item's add-ons.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            holder.addon_recycler.setLayoutManager(layoutManager);
            addonDetailAdapter = new DetailAddonadapter(context, orderitems.get(position).getAddon());
            holder.addon_recycler.setAdapter(addonDetailAdapter);

        }

        @Override
        public int getItemCount() {
            return orderitems.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt_item, txt_item_count, txt_price_val, txtAddon;
            CheckBox chkbx;
            RecyclerView lyt_sub_item, addon_recycler;

            /**
             * Looks up the row views once per holder; onBindViewHolder then only sets their
             * content.
             */
            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                txt_item = itemView.findViewById(R.id.txt_item);
                txt_item_count = itemView.findViewById(R.id.txt_item_count);
                txt_price_val = itemView.findViewById(R.id.txt_price);
                txtAddon = itemView.findViewById(R.id.txtAddon);
                addon_recycler = itemView.findViewById(R.id.addon_item);
            }
        }
    }
}

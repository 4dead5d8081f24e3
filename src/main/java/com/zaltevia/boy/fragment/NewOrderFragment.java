/*
 * Shows a delivery courier the new orders fetched from the server and lets them accept one.
 * onCreateView reads the stored login profile, sets up the list and calls neworder_Process with a
 * fixed query. The same query runs again on pull-to-refresh, and when a sticky Filtertype event
 * whose message starts with the new-order text arrives while the fragment is started.
 * neworder_Process fills the inner Neworderadapter, which binds each order and wires its accept,
 * help-call and copy-name taps. Accepting calls accept_Process, which on success restarts
 * BottomActivity. showloader and closeloader bracket every request around one shared loading
 * indicator.
 */
package com.zaltevia.boy.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltevia.boy.AppController.AppController;
import com.zaltevia.boy.EventBus.Filtertype;
import com.zaltevia.boy.R;
import com.zaltevia.boy.activity.BottomActivity;
import com.zaltevia.boy.adapter.FoodAdapter;
import com.zaltevia.boy.model.ErrorClass;
import com.zaltevia.boy.model.NewOrder;
import com.zaltevia.boy.model.Orders;
import com.zaltevia.boy.others.Constants;
import com.zaltevia.boy.others.Network_detector;
import com.zaltevia.boy.others.SharedPreferenceHelper;
import com.zaltevia.boy.restapi.ApiClient;
import com.zaltevia.boy.restapi.ApiInterface;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewOrderFragment extends Fragment {

    RecyclerView rclyr_new_order;
    Network_detector detect = new Network_detector();
    /**
     * Replaced by a new instance on every successful response with a non-empty order list.
     */
    Neworderadapter neworderadapter;
    Activity activity;
    String user_id, useremail, username, userphone, userdob;
    AppController app;
    /**
     * Holds the most recent order list from the server; the adapter is given this same list
     * reference.
     */
    List<Orders.AOrder> orderDetailses;
    TextView txt_no_new_order;
    SwipeRefreshLayout swipeRefreshLayout;
    AVLoadingIndicatorView rotateloading;
    Context context;
    public static String rating;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Helpline number from the latest successful order response; each row's help button dials
     * whatever value it holds at tap time.
     */
    String help_no;


    /**
     * Returns a fresh fragment with no arguments; all state is loaded in onCreateView.
     */
    public static NewOrderFragment newInstance() {
        return new NewOrderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the fragment manager adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_neworder, null, false);
        activity = getActivity();
        context = getActivity();
        sharedPreferenceHelper = new SharedPreferenceHelper(activity);

        // The login profile lives in this private preferences file, and each key read below falls
        // back to null when it is absent.
        SharedPreferences prefs = getActivity().getSharedPreferences(
                BottomActivity.MyPREFERENCES, Context.MODE_PRIVATE);

        user_id = prefs.getString("user_id", null);
        app = (AppController) getActivity().getApplicationContext();

        username = prefs.getString("user_name", null);
        useremail = prefs.getString("user_email", null);
        userphone = prefs.getString("user_phone_number", null);
        userdob = prefs.getString("user_dob", null);


        rclyr_new_order = view.findViewById(R.id.rclyr_new_order);
        rotateloading = view.findViewById(R.id.rotateloading);
        txt_no_new_order = view.findViewById(R.id.txt_no_new_order);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        rclyr_new_order.setLayoutManager(mLayoutManager);

        swipeRefreshLayout = view.findViewById(R.id.swipe_container);

        // These three entries define the new-order query; identical maps are built for refresh and
        // for the push event, so a change to the query must be made in all three places.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_type", "delivery");
        params.put("status", "boyneworders");
        params.put("group_id", "8");
        // The loader shown here is hidden in both onResponse and onFailure, so it never stays up
        // after the call ends.
        showloader();
        neworder_Process(params);
        // This check only warns the user; the request above is already queued and, when offline,
        // will end in onFailure.
        if (!detect.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.network, Toast.LENGTH_SHORT).show();
        }


        // Pull-to-refresh reruns the same query; the spinner it starts is stopped in
        // neworder_Process's callbacks.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("user_type", "delivery");
                        params.put("status", "boyneworders");
                        params.put("group_id", "8");

                        showloader();
                        neworder_Process(params);

                    }
                }
        );


        // The scroll listener only logs the scroll offsets and changes no state.
        rclyr_new_order.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("sdkhsdsdsd", dx + "==" + dy);

            }
        });

        return view;
    }

    /**
     * Sends the query asynchronously with Retrofit and updates the fragment's views from the
     * callback, which runs on the main thread.
     */
    private void neworder_Process(HashMap<String, String> param) {

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // The Authorization header, the bearer token that login stored, is read from preferences
        // for each call.
        String authorization = sharedPreferenceHelper.getString("", "");

        Call<Orders> call = apiService.newOrder(authorization, param);
        call.enqueue(new Callback<Orders>() {
            @Override
            public void onResponse(Call<Orders> call, Response<Orders> response) {
                closeloader();
                // The refresh spinner is cleared on a response here and on a failure in onFailure.
                swipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful()) {

                    // The helpline number and the global online status are updated from every
                    // successful body, even one whose order list is null.
                    help_no = response.body().gethelplinenumber();
                    Constants.onlineStatus = response.body().getBoyStatusBoolean();
                    // A null list leaves the previous rows and visibility untouched; for example,
                    // a size of 0 shows the empty-state text and hides the list, while a size of 3
                    // builds an adapter with three rows.
                    if (response.body().getAOrder() != null) {
                        orderDetailses = response.body().getAOrder();
                        if (orderDetailses.size() == 0) {
                            txt_no_new_order.setVisibility(View.VISIBLE);
                            rclyr_new_order.setVisibility(View.GONE);
                        } else {
                            txt_no_new_order.setVisibility(View.GONE);
                            rclyr_new_order.setVisibility(View.VISIBLE);
                            // A new adapter is created instead of notifying the old one, so every
                            // row is rebound from scratch.
                            neworderadapter = new Neworderadapter(getContext(), orderDetailses);
                            rclyr_new_order.setAdapter(neworderadapter);
                        }
                    }


                }
                // Any unsuccessful code is treated as an error.
                if (!response.isSuccessful()) {
                    // The error body is parsed with Gson into ErrorClass, and only its message is
                    // shown to the user.
                    Gson gson = new GsonBuilder().create();
                    ErrorClass ec = new ErrorClass();

                    try {
                        // A body that is not an ErrorClass JSON shows no message.
                        ec = gson.fromJson(response.errorBody().string(), ErrorClass.class);
                        Toast.makeText(getActivity(), ec.getMessage(), Toast.LENGTH_LONG).show();

                    } catch (IOException | RuntimeException e) {

                    }
                }
            }

            @Override
            public void onFailure(Call<Orders> call, Throwable t) {
                // Log error here since request failed
                closeloader();
                swipeRefreshLayout.setRefreshing(false);
                Log.d("onFailure", t.toString());
            }
        });

    }


    /**
     * Accepts one order using the parameters built by the row's accept button; the caller has
     * already shown the loader.
     */
    private void accept_Process(HashMap<String, String> param) {

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        String authorization = sharedPreferenceHelper.getString("", "");

        Call<NewOrder> call = apiService.orderAccept(authorization, param);
        call.enqueue(new Callback<NewOrder>() {
            @Override
            public void onResponse(Call<NewOrder> call, Response<NewOrder> response) {
                closeloader();
                if (response.isSuccessful()) {
                    // On success the server's message is shown, then BottomActivity is started
                    // afresh.
                    Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    Intent nav = new Intent(getActivity(), BottomActivity.class);
                    startActivity(nav);
                    // finishAffinity exists only from API 16; on older devices the new activity is
                    // started but the current stack is left in place.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getActivity().finishAffinity();
                    }

                }
                if (!response.isSuccessful()) {
                    Gson gson = new GsonBuilder().create();
                    ErrorClass ec = new ErrorClass();

                    try {
                        ec = gson.fromJson(response.errorBody().string(), ErrorClass.class);
                        Toast.makeText(context, ec.getMessage(), Toast.LENGTH_LONG).show();

                    } catch (IOException | RuntimeException e) {

                    }
                }
            }

            @Override
            public void onFailure(Call<NewOrder> call, Throwable t) {
                Log.d("onFailure", t.toString());
                closeloader();
            }
        });

    }

    /**
     * Both loader methods delegate to Constants with the indicator from this layout, so they need
     * onCreateView to have run first.
     */
    public void showloader() {
        Constants.showLoader(activity, rotateloading);

    }

    public void closeloader() {
        Constants.hideLoader(activity, rotateloading);

    }


    /**
     * Registering in onStart and unregistering in onStop means events are handled only while the
     * fragment is visible; because the subscriber is sticky, the last posted Filtertype is
     * delivered right after registration.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can touch views and start the request directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Filtertype filtertype) {
        if (filtertype != null) {
            String ms = filtertype.getMessage();
            // Matching is by message prefix, so only notifications whose text begins exactly this
            // way trigger a reload.
            if (ms.startsWith("you have new order from the restaurant")) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_type", "delivery");
                params.put("status", "boyneworders");
                params.put("group_id", "8");
                showloader();
                neworder_Process(params);
            }
        }
        // The sticky event is removed after handling, whether or not it matched, so it is not
        // delivered again on the next onStart.
        EventBus.getDefault().removeStickyEvent(Filtertype.class);
    }


    /**
     * An inner, non-static class, so rows can call the fragment's showloader and accept_Process
     * and read help_no.
     */
    public class Neworderadapter extends RecyclerView.Adapter<Neworderadapter.MyViewHolder> {
        Context context;
        /**
         * The same list the fragment received; the adapter never copies or changes it.
         */
        List<Orders.AOrder> orderDetailses;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt_total_price, txt_orderid, txt_del_time, txt_del_date, txt_tot_com, txt_hand_over, txt_decline, txt_accept;
            TextView txt_pay_type, txt_pay_type_value, txt_notes, txt_notes_label, txt_rest_name, txt_deliver_Addrs;
            LinearLayout lyt_notes;
            RelativeLayout lyt_neworder;
            ImageView img_call;
            TextView txtHelp;
            LinearLayout lyt_menus;
            RecyclerView recyler_orderlist;

            public MyViewHolder(View view) {
                super(view);

                txt_orderid = view.findViewById(R.id.txt_orderid);
                txt_del_time = view.findViewById(R.id.txt_del_time);
                txt_del_date = view.findViewById(R.id.txt_del_date);
                txt_tot_com = view.findViewById(R.id.txt_tot_com);
                txt_hand_over = view.findViewById(R.id.txt_hand_over);
                txt_decline = view.findViewById(R.id.txt_decline);
                txt_accept = view.findViewById(R.id.txt_accept);
                txt_pay_type = view.findViewById(R.id.txt_pay_type);
                txt_pay_type_value = view.findViewById(R.id.txt_pay_type_value);
                txt_notes = view.findViewById(R.id.txt_notes);
                txt_notes_label = view.findViewById(R.id.txt_notes_label);
                txt_rest_name = view.findViewById(R.id.txt_rest_name);
                txt_deliver_Addrs = view.findViewById(R.id.txt_deliver_Addrs);
                lyt_notes = view.findViewById(R.id.lyt_notes);
                lyt_neworder = view.findViewById(R.id.lyt_neworder);
                img_call = view.findViewById(R.id.img_call);
                txtHelp = view.findViewById(R.id.txtHelp);
                lyt_menus = view.findViewById(R.id.lyt_menus);
                recyler_orderlist = view.findViewById(R.id.recyler_orderlist);
            }
        }


        public Neworderadapter(Context context, List<Orders.AOrder> orderDetailses) {
            this.orderDetailses = orderDetailses;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_acceptorder, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Marks the name view as selected, which a TextView needs before a marquee can scroll.
            holder.txt_rest_name.setSelected(true);
            holder.lyt_neworder.setVisibility(View.VISIBLE);
            holder.txt_hand_over.setVisibility(View.GONE);
            holder.txt_pay_type.setText("Payment : ");
            // Concatenating with an empty string turns whatever getDelivery returns into text.
            holder.txt_pay_type_value.setText("" + orderDetailses.get(position).getDelivery());
            String notes;
            // Notes come only from the first item; the null, empty and null-note checks run in
            // that order, so get(0) is never reached on an empty list.
            if (orderDetailses.get(position).getOrderItems() != null
                    && !orderDetailses.get(position).getOrderItems().isEmpty()
                    && orderDetailses.get(position).getOrderItems().get(0).getItemNote() != null) {
                notes = orderDetailses.get(position).getOrderItems().get(0).getItemNote();
                holder.txt_notes.setText(notes);
            }
            holder.txt_orderid.setText("Order # " + orderDetailses.get(position).getId());

            holder.txt_del_time.setText(orderDetailses.get(position).getCreatedAt());
            // The grand total is shown exactly as returned, prefixed with the currency code and
            // not formatted.
            holder.txt_tot_com.setText(" NOK " + orderDetailses.get(position).getGrandTotal());
            // The name and location are joined with a comma, and this joined text is what the copy
            // tap puts on the clipboard.
            holder.txt_rest_name.setText(orderDetailses.get(position).getRestaurantInfo().getName() + "," +
                    orderDetailses.get(position).getRestaurantInfo().getLocation());

            // Gives two lines: the customer name, then the address.
            String deliver_addrs = "Deliver to : " + orderDetailses.get(position).getUsername() + ",\n" +
                    orderDetailses.get(position).getAddress();
            // ACTION_DIAL opens the dialer with the number filled in but places no call, so no
            // call permission is needed.
            holder.txtHelp.setOnClickListener(view -> {
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + help_no));
                startActivity(i);
            });


            holder.txt_deliver_Addrs.setText(deliver_addrs);

            // An empty item list only logs the position; any other list gets a nested FoodAdapter
            // over that order's items.
            if (orderDetailses.get(position).getOrderItems() != null && orderDetailses.get(position).getOrderItems().size() == 0) {
                Log.e("posititon", "" + position);

            } else {
                FoodAdapter foodAdapter = new FoodAdapter(context, orderDetailses.get(position).getOrderItems());
                holder.recyler_orderlist.setAdapter(foodAdapter);
            }

            // The accept request sends this row's order id with a fixed status value and the same
            // user_type and group_id as the order query.
            holder.txt_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("order_id", orderDetailses.get(position).getId().toString());
                    params.put("status", "2");
                    params.put("user_type", "delivery");
                    params.put("group_id", "8");

                    showloader();
                    accept_Process(params);
                }
            });

            // Tapping the restaurant line copies its displayed "name,location" text to the
            // clipboard.
            holder.txt_rest_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Resturant Name ", holder.txt_rest_name.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "Copied!", Toast.LENGTH_SHORT).show();
                }
            });


        }

        @Override
        public int getItemCount() {

            // The count always follows the list passed to the constructor.
            return orderDetailses.size();
        }

        /**
         * Using the position as the view type gives every row its own type, so a holder is only
         * reused for the same position and per-row state is never carried to a different order.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

}

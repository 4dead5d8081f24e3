/*
 * Lists the delivery user's past orders and opens the details screen for one of them. onCreateView
 * checks connectivity, starts the loading indicator and enqueues history_Process, whose callback
 * hides the indicator and installs Historyadapter over the returned orders. The adapter puts a
 * header row at position 0 and shifts every order down by one. Tapping Details on a row that isn't
 * declined stores that order's id in the static order_id_final, then replaces this screen with
 * DetailsFragment. DetailsFragment reads that field to build its own request, and the id is stored
 * before the transaction is committed.
 */
package com.zaltevia.boy.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltevia.boy.R;
import com.zaltevia.boy.model.ErrorClass;
import com.zaltevia.boy.model.Orders;
import com.zaltevia.boy.notification.AppUtils;
import com.zaltevia.boy.others.Constants;
import com.zaltevia.boy.others.Network_detector;
import com.zaltevia.boy.others.SharedPreferenceHelper;
import com.zaltevia.boy.restapi.ApiClient;
import com.zaltevia.boy.restapi.ApiInterface;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryFragment extends Fragment {

    /**
     * Set only when a successful response with a body arrives; the adapter keeps a reference to
     * this same list.
     */
    List<Orders.AOrder> detailses;
    String username, user_id, useremail, userphone, userdob;

    RecyclerView rcly_history;
    Historyadapter historyadapter;
    Activity activity;


    TextView txt_no_history;
    private String str_back;
    AVLoadingIndicatorView rotateloading;
    SharedPreferenceHelper sharedPreferenceHelper;
    Network_detector detect = new Network_detector();


    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    /**
     * Shared between the two fragments: written when a Details link is tapped and read by
     * DetailsFragment while it creates its view. Being static, it keeps the last chosen id across
     * fragment instances.
     */
    public static String order_id_final;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        activity = getActivity();
        sharedPreferenceHelper = new SharedPreferenceHelper(activity);
        // Each profile value is null when its key was never stored.
        user_id = sharedPreferenceHelper.getString("user_id", null);

        username = sharedPreferenceHelper.getString("user_name", null);
        useremail = sharedPreferenceHelper.getString("user_email", null);
        userphone = sharedPreferenceHelper.getString("user_phone_number", null);
        userdob = sharedPreferenceHelper.getString("user_dob", null);

        rcly_history = view.findViewById(R.id.rcly_history);
        txt_no_history = view.findViewById(R.id.txt_no_history);
        rotateloading = view.findViewById(R.id.rotateloading);

        // The layout manager is attached up front so the list can take an adapter as soon as the
        // response arrives.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        rcly_history.setLayoutManager(layoutManager);

        // Without a network the request is skipped: only a toast is shown, the indicator is never
        // started and the list gets no adapter.
        if (detect.isNetworkAvailable(activity)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("group_id", "8");
            hashMap.put("user_type", "delivery");
            showloader();
            history_Process(hashMap);
        } else {
            Toast.makeText(activity, R.string.network, Toast.LENGTH_SHORT).show();
        }

        return view;

    }

    /**
     * Enqueues the order-list request; every outcome first hides the indicator that onCreateView
     * started.
     */
    private void history_Process(HashMap<String, String> hashMap) {

        Call<Orders> call = ApiClient.getClient()
                .create(ApiInterface.class)
                .newOrder(sharedPreferenceHelper.getString("", ""), hashMap);

        call.enqueue(new Callback<Orders>() {
            @Override
            public void onResponse(Call<Orders> call, Response<Orders> response) {
                closeloader();

                // Three outcomes. A successful body fills the list, and 422 shows the server's
                // message from the JSON error body. Everything else, including a successful
                // response with no body, shows a generic toast.
                if (response.isSuccessful() && response.body() != null) {
                    detailses = response.body().getAOrder();
                    historyadapter = new Historyadapter(getContext(), detailses);

                    rcly_history.setAdapter(historyadapter);

                } else if (response.code() == 422) {
                    Gson gson = new GsonBuilder().create();
                    ErrorClass errorResponse = new ErrorClass();

                    // An unreadable or unparsable 422 body is dropped without any message.
                    try {
                        errorResponse = gson.fromJson(response.errorBody().string(), ErrorClass.class);
                        Toast.makeText(getActivity(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (IOException | RuntimeException e) {

                    }
                } else {
                    AppUtils.showToast(getContext(), "something went wrong");
                }


            }

            // Transport or conversion failures are only logged; the list is left without an
            // adapter.
            @Override
            public void onFailure(Call<Orders> call, Throwable t) {
                Log.d("onFailure", t.toString());
                closeloader();
            }
        });


    }


    /**
     * Has one more row than there are orders: row 0 is the header, and row n shows details.get(n -
     * 1).
     */
    public class Historyadapter extends RecyclerView.Adapter<Historyadapter.MyViewHolder> {

        Context context;
        List<Orders.AOrder> details;

        public Historyadapter(Context context, List<Orders.AOrder> details) {

            this.context = context;
            this.details = details;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history, parent, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

            // The first row is the column header; orders start at position 1
            if (position == 0) {
                holder.txt_ordr_num.setText("Order number");
                holder.txt_ordr_value.setText("Order Value");
                holder.txt_ordr_qnty.setText("Qty");
                holder.txt_ordr_date.setText("Date & Time");
                holder.txt_order_details.setText("Order Details");

                // The header text is black, to stand apart from the order rows.
                holder.txt_ordr_num.setTextColor(getResources().getColor(R.color.black));
                holder.txt_ordr_value.setTextColor(getResources().getColor(R.color.black));
                holder.txt_ordr_qnty.setTextColor(getResources().getColor(R.color.black));
                holder.txt_ordr_date.setTextColor(getResources().getColor(R.color.black));
                holder.txt_order_details.setTextColor(getResources().getColor(R.color.black));

                holder.txt_ordr_num.setSelected(true);
                holder.txt_ordr_value.setSelected(true);
                holder.txt_ordr_qnty.setSelected(true);
                holder.txt_ordr_date.setSelected(true);
                holder.txt_ordr_date.setSingleLine(true);
                holder.txt_order_details.setSingleLine(true);
            } else {
                // Maps the adapter position back to the list index, e.g. position 3 shows the
                // third order, at index 2.
                int newpos = position - 1;
                holder.txt_ordr_num.setText("#" + details.get(newpos).getId());
                holder.txt_ordr_value.setText(details.get(newpos).getGrandTotal() + "");


                // Only the first item's quantity is shown, not the sum over the order; an order
                // with no items shows 0.
                holder.txt_ordr_qnty.setText(details.get(newpos).getOrderItems().isEmpty() ? "0" : details.get(newpos).getOrderItems().get(0).getQuantity()
                        + "");
                // The tag holds the list index, not the adapter position, so the click handler
                // indexes details directly without subtracting the header again.
                holder.txt_order_details.setTag(newpos);
                holder.txt_ordr_date.setText(details.get(newpos).getCreatedAt());
                // Status "5" shows a red Declined label and gets no click listener, so such orders
                // can't be opened.
                if (details.get(newpos).getStatus().equalsIgnoreCase("5")) {
                    holder.txt_order_details.setText("Declined");
                    holder.txt_order_details.setTextColor(Color.RED);
                } else {
                    holder.txt_order_details.setText("Details");
                    holder.txt_order_details.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int pos = (int) view.getTag();

                            // Stored before the transaction so DetailsFragment finds the id when
                            // it creates its view.
                            order_id_final = details.get(pos).getId();
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // Replaces the content of container_history; addToBackStack lets Back
                            // return to this list.
                            fragmentTransaction.replace(R.id.container_history, DetailsFragment.newInstance());
                            fragmentTransaction.addToBackStack(null);
                            str_back = "3";
                            fragmentTransaction.commit();

                        }
                    });
                }


            }
        }

        @Override
        public int getItemCount() {
            // Plus one for the header row, so an empty order list still shows the header.
            return details.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so RecyclerView only reuses a holder for the
            // same position. The header's styling and a declined row's red label and missing
            // listener never carry over to another row.
            return position;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            RecyclerView recy_order_details;
            TextView txt_ordr_num, txt_ordr_value, txt_order_details, txt_ordr_qnty, txt_ordr_date;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                txt_ordr_num = itemView.findViewById(R.id.txt_ordr_num);
                txt_order_details = itemView.findViewById(R.id.txt_order_details);
                txt_ordr_value = itemView.findViewById(R.id.txt_ordr_value);
                txt_ordr_qnty = itemView.findViewById(R.id.txt_ordr_qnty);
                txt_ordr_date = itemView.findViewById(R.id.txt_ordr_date);
            }
        }
    }

    /**
     * Starts the indicator through Constants on this view's rotateloading; closeloader hides it
     * again.
     */
    public void showloader() {
        Constants.showLoader(activity, rotateloading);
    }

    public void closeloader() {
        Constants.hideLoader(activity, rotateloading);
    }
}

/*
 * Shows the delivery rider's accepted orders in a swipe-refreshable list and moves each order
 * through pickup and hand-over. onCreateView reads the signed-in user from shared preferences and
 * sends a fixed filter map to the order endpoint. acceptorder_Process then fills
 * Acceptorderadapter from the reply and writes the device's current position to a realtime
 * database node keyed by rider and customer. Row buttons call delivery_Process with a new status,
 * and a successful reply reloads the list through acceptorder_Process; a sticky AcceptedEvent
 * whose message is "hand over" reloads it too. The fields help_no and cus_id are shared between
 * the reply handler and row binding, and both requests drive the same loader view.
 */
package com.zaltevia.boy.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.firebase.client.Firebase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltevia.boy.EventBus.AcceptedEvent;
import com.zaltevia.boy.R;
import com.zaltevia.boy.activity.BottomActivity;
import com.zaltevia.boy.model.AcceptOrder;
import com.zaltevia.boy.model.ErrorClass;
import com.zaltevia.boy.model.Orders;
import com.zaltevia.boy.others.Constants;
import com.zaltevia.boy.others.GPSTracker;
import com.zaltevia.boy.others.Network_detector;
import com.zaltevia.boy.others.SharedPreferenceHelper;
import com.zaltevia.boy.restapi.ApiClient;
import com.zaltevia.boy.restapi.ApiInterface;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment owns the list state, the tracking reference and both network calls; its inner
 * adapter calls back into it for every row action.
 */
public class AcceptedFragment extends Fragment {

    Activity activity;
    /**
     * Request code sent with every location permission request here; because requestPermissions is
     * called on the activity, the answer arrives in the host activity's callback with this code.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    RecyclerView rclyr_accept_order;
    TextView txt_no_accept_order;
    AVLoadingIndicatorView rotateLoading;

    /**
     * Filled once in onCreateView from the activity's preferences, where a missing key gives null;
     * user_id becomes the first half of the tracking node key.
     */
    String user_id, username, useremail, userphone, userdob;
    /**
     * Latest order list from the server, replaced on every successful load; the adapter is given
     * this same list reference rather than a copy.
     */
    List<Orders.AOrder> order_detailses;

    Acceptorderadapter acceptorderadapter;
    SwipeRefreshLayout swipeRefreshLayout;

    Firebase reference_add;
    GPSTracker gpsTracker;
    /**
     * Boxed so they hold null until the first fix is read just before the tracking write.
     */
    Double latitude, longitude;
    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * help_no is the helpline from the latest successful list reply and is dialled by every row's
     * help button. cus_id is written by the list reply and again by each row bind, so it holds
     * whichever ran last.
     */
    String cus_id, help_no;

    @NonNull
    public static NewOrderFragment newInstance() {
        return new NewOrderFragment();
    }

    /**
     * Consulted only before the first load in onCreateView; pull-to-refresh and row actions send
     * their requests without this check.
     */
    Network_detector detect = new Network_detector();

    public AcceptedFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_acceptorder, null, false);
        // Cached first because the permission check, Firebase setup, GPSTracker and preference
        // reads below all need it as a Context.
        activity = getActivity();
        // The grant is asynchronous, so the first load below may still run before the user
        // answers, and GPSTracker may then report no location.
        getPermissionToReadUserLocation();
        // Firebase needs its Android context set before the list reply builds any Firebase
        // reference.
        Firebase.setAndroidContext(activity);
        gpsTracker = new GPSTracker(activity);
        sharedPreferenceHelper = new SharedPreferenceHelper(activity);
        SharedPreferences sharedPreferences = activity.getSharedPreferences(BottomActivity.MyPREFERENCES, Context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id", null);
        username = sharedPreferences.getString("user_name", null);
        useremail = sharedPreferences.getString("user_email", null);
        userphone = sharedPreferences.getString("user_phone_number", null);
        userdob = sharedPreferences.getString("user_dob", null);
        rclyr_accept_order = view.findViewById(R.id.rclyr_accept_order);
        txt_no_accept_order = view.findViewById(R.id.txt_no_accept_order);
        rotateLoading = view.findViewById(R.id.rotateloading);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        rclyr_accept_order.setLayoutManager(layoutManager);
        // The same three filter pairs are built in four places and must stay identical so that
        // every reload asks for the same list. Without a network a toast is shown and the list
        // stays as inflated until a swipe refresh.
        if (detect.isNetworkAvailable(activity)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("user_type", "delivery");
            hashMap.put("status", "boyAccepted");
            hashMap.put("group_id", "8");
            showloader();
            acceptorder_Process(hashMap);
        } else
            Toast.makeText(activity, R.string.network, Toast.LENGTH_SHORT).show();
        // Pull-to-refresh repeats the first load's request; the spinner it starts is cleared in
        // both callbacks of acceptorder_Process.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_type", "delivery");
                hashMap.put("status", "boyAccepted");
                hashMap.put("group_id", "8");
                showloader();
                acceptorder_Process(hashMap);
            }
        });

        rclyr_accept_order.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The bottom bar opens when scrolling stops and closes while the list moves.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    BottomActivity.bottomOpened();
                } else {
                    BottomActivity.bottomClosed();
                }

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
     * Loads the rider's accepted orders and refreshes both the list and the tracking node. The
     * first argument to newOrder comes from the preference helper, and param carries the filter
     * map. Retrofit delivers Android callbacks on the main thread, so views are changed directly
     * inside them.
     */
    private void acceptorder_Process(HashMap<String, String> param) {

        Call<Orders> call = ApiClient.getClient().create(ApiInterface.class).newOrder(sharedPreferenceHelper.getString("", ""), param);
        call.enqueue(new Callback<Orders>() {
            @Override
            public void onResponse(@NonNull Call<Orders> call, @NonNull Response<Orders> response) {
                // Cleared before any branch, so the loader and spinner stop alike on success, on
                // an error body and on an empty list.
                closeloader();
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    // Updated on every successful reply, before the null check on the order list,
                    // so the help button dials the newest number.
                    help_no = response.body().gethelplinenumber();
                    // A null order list leaves the current views untouched; an empty list swaps in
                    // the empty-state text and hides the list.
                    if (response.body().getAOrder() != null) {
                        order_detailses = response.body().getAOrder();
                        if (order_detailses.size() == 0) {
                            txt_no_accept_order.setVisibility(View.VISIBLE);
                            rclyr_accept_order.setVisibility(View.GONE);
                        } else {
                            txt_no_accept_order.setVisibility(View.GONE);
                            rclyr_accept_order.setVisibility(View.VISIBLE);
                            // A new adapter is set on each reply instead of updating the old one,
                            // so every row rebinds from the new list.
                            acceptorderadapter = new Acceptorderadapter(getContext(), order_detailses);
                            rclyr_accept_order.setAdapter(acceptorderadapter);
                            // The path joins user_id and cus_id with an underscore, so one
                            // location node exists per rider and customer pair; the rows are not
                            // bound yet here, so cus_id is taken from the first order.
                            cus_id = String.valueOf(order_detailses.get(0).getCustId());
                            reference_add = new Firebase("https://tracking-db.example/boy/" + user_id + "_" + cus_id);

                            // The position is written only when GPSTracker reports it can get a
                            // location; otherwise its settings prompt is shown and the node keeps
                            // whatever it held before.
                            if (gpsTracker.canGetLocation()) {
                                latitude = gpsTracker.getLatitude();
                                longitude = gpsTracker.getLongitude();
                                Log.d("canGetLocationTacking", "" + latitude + longitude);
                                // The node value is a map whose keys "0" and "1" hold latitude and
                                // longitude as strings; for example 59.91 and 10.75 give
                                // {"0":"59.91","1":"10.75"}.
                                Map<String, String> coords = new HashMap<>();
                                coords.put("0", "" + latitude);
                                coords.put("1", "" + longitude);
                                // setValue replaces the whole node value, so each reply overwrites
                                // the previous position instead of adding to it.
                                reference_add.setValue(coords);
                            } else
                                gpsTracker.showSettingsAlert();
                        }
                    }
                }
                // Any unsuccessful code is treated as an error.
                if (!response.isSuccessful()) {
                    Gson gson = new GsonBuilder().create();
                    ErrorClass mError = new ErrorClass();
                    try {
                        // The error body is parsed as ErrorClass JSON; if it can't be read or
                        // parsed, no message is shown.
                        mError = gson.fromJson(response.errorBody().string(), ErrorClass.class);
                        Toast.makeText(getContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (IOException | RuntimeException e) {
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Orders> call, @NonNull Throwable t) {
                Log.d("onFailure", t.toString());
                // On a network failure the loader and the swipe-refresh spinner are cleared too.
                closeloader();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sends a status change for one order, using the map a row button builds with order_id and the
     * new status. On success the server's message is shown and the list reloads, so the row's
     * buttons follow the new status.
     */
    private void delivery_Process(HashMap<String, String> paramDelivery) {
        Call<AcceptOrder> call = ApiClient.getClient().create(ApiInterface.class).orderdelivery(sharedPreferenceHelper.getString("", ""), paramDelivery);
        call.enqueue(new Callback<AcceptOrder>() {
            @Override
            public void onResponse(@NonNull Call<AcceptOrder> call, @NonNull Response<AcceptOrder> response) {
                // Only the loader is cleared here, because row taps start this request and the
                // swipe spinner is never set by them.
                closeloader();
                if (response.isSuccessful()) {
                    Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("user_type", "delivery");
                    hashMap.put("status", "boyAccepted");
                    hashMap.put("group_id", "8");
                    // The reload runs without showloader, so the list refreshes with no loader
                    // visible after the success toast.
                    acceptorder_Process(hashMap);
                }
                // Same ErrorClass parse as the list reply, but the toast uses getActivity; a body
                // that can't be read or parsed shows nothing.
                if (!response.isSuccessful()) {
                    Gson gson = new GsonBuilder().create();
                    ErrorClass mError = new ErrorClass();
                    try {
                        mError = gson.fromJson(response.errorBody().string(), ErrorClass.class);
                        Toast.makeText(getActivity(), mError.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (IOException | RuntimeException e) {
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AcceptOrder> call, @NonNull Throwable t) {
                Log.d("onFailure", t.toString());
                closeloader();
            }
        });
    }

    /**
     * Both loader methods wrap Constants helpers around the one rotateLoading view, so a list load
     * and a status change share a single indicator.
     */
    public void showloader() {
        Constants.showLoader(activity, rotateLoading);
    }

    public void closeloader() {
        Constants.hideLoader(activity, rotateLoading);
    }

    /**
     * Returns true only if fine location is already granted. Otherwise it fires a request and
     * returns false at once, before the user has answered.
     */
    public boolean getPermissionToReadUserLocation() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (result != PackageManager.PERMISSION_GRANTED) {
            // When the platform says a rationale should be shown, coarse location is requested
            // along with fine; otherwise only fine is asked for. Neither branch displays a
            // rationale itself.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION))
                ActivityCompat.requestPermissions(activity, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        AcceptedFragment.MY_PERMISSIONS_REQUEST_LOCATION);
            else
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        AcceptedFragment.MY_PERMISSIONS_REQUEST_LOCATION);
            return false;
        }
        return true;
    }

    /**
     * Registering only while started keeps event handling inside the visible lifecycle; events
     * posted while stopped reach this fragment only if they are sticky.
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
     * Sticky delivery means an AcceptedEvent posted before onStart is still handed over when the
     * fragment registers, and MAIN thread mode lets the handler touch views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AcceptedEvent event) {
        if (event != null) {
            // Only a message equal to "hand over", ignoring case, shows the loader and reloads the
            // list; any other message is simply consumed.
            if (event.getMessage().equalsIgnoreCase("hand over")) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_type", "delivery");
                hashMap.put("status", "boyAccepted");
                hashMap.put("group_id", "8");
                showloader();
                acceptorder_Process(hashMap);
            }
        }

        // Removed whatever the message was, so the same sticky event is not delivered again at the
        // next onStart.
        EventBus.getDefault().removeStickyEvent(AcceptedEvent.class);
    }

    /**
     * Binds one card per accepted order. As an inner class its click handlers can call the
     * fragment's showloader, delivery_Process, startActivity and GoogleNavigation, and read
     * help_no.
     */
    public class Acceptorderadapter extends RecyclerView.Adapter<Acceptorderadapter.MyViewHolder> {

        Context context;
        /**
         * The same list the fragment got from the reply; clicks read it at tap time, not at bind
         * time.
         */
        List<Orders.AOrder> order_detailses;

        public Acceptorderadapter(Context context, List<Orders.AOrder> order_detailses) {
            this.context = context;
            this.order_detailses = order_detailses;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_acceptorder, parent, false);
            return new MyViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            // Every card hides the new-order layout and shows the menu layout, so this adapter
            // always shows the accepted-order form of the shared card layout.
            holder.lyt_neworder.setVisibility(View.GONE);
            holder.lyt_menus.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            holder.recyler_orderlist.setLayoutManager(layoutManager);
            holder.txt_rest_name.setSelected(true);

            // The note comes from the first item only, and only when the item list is non-empty
            // and that note is non-null; otherwise txt_notes keeps its layout text.
            if (order_detailses.get(position).getOrderItems() != null && !order_detailses.get(position).getOrderItems().isEmpty()
                    && order_detailses.get(position).getOrderItems().get(0).getItemNote() != null)
                holder.txt_notes.setText(order_detailses.get(position).getOrderItems().get(0).getItemNote());

            // A null or empty delivery type hides the value view instead of showing a blank label.
            if (order_detailses.get(position).getDeliveryType() != null && !order_detailses.get(position).getDeliveryType().equalsIgnoreCase(""))
                holder.txt_pay_type_value.setText("" + order_detailses.get(position).getDeliveryType());
            else
                holder.txt_pay_type_value.setVisibility(View.GONE);

            // For an order with id 1024 and total 250 this shows "Order # 1024" and " NOK 250".
            holder.txt_orderid.setText("Order # " + order_detailses.get(position).getId());
            holder.txt_del_time.setText(order_detailses.get(position).getCreatedAt());
            holder.txt_tot_com.setText(" NOK " + order_detailses.get(position).getGrandTotal());
            // Name and location are joined with a comma; tapping this view below copies the
            // combined text.
            holder.txt_rest_name.setText((order_detailses.get(position).getRestaurantInfo().getName()) + "," + (order_detailses.get(position).getRestaurantInfo().getLocation()));
            String deliverto = "Deliver to : " + order_detailses.get(position).getUsername() + ",\n" + order_detailses.get(position).getAddress();
            holder.txt_deliver_Addrs.setText(deliverto);

            holder.txt_tracker.setVisibility(View.VISIBLE);
            holder.txt_picked.setVisibility(View.VISIBLE);
            holder.txt_tracker.setText("Track Restaurant");

            // Overwrites the fragment's cus_id on every bind, so once rows are bound it holds the
            // last bound row's customer, not the first order's.
            cus_id = String.valueOf(order_detailses.get(position).getCustId());
            // Marks the order picked up by sending status "3"; position is captured at bind time
            // and the order is looked up again when tapped.
            holder.txt_picked.setOnClickListener(v -> {
                HashMap<String, String> paramDelivery = new HashMap<>();
                paramDelivery.put("user_type", "delivery");
                paramDelivery.put("order_id", order_detailses.get(position).getId().toString());
                paramDelivery.put("status", "3");
                showloader();
                delivery_Process(paramDelivery);
            });

            // Status "3" switches the card to hand-over mode: the hand-over button, customer
            // tracking label and call row appear, and the picked button is hidden.
            if (order_detailses.get(position).getStatus().equalsIgnoreCase("3")) {
                holder.txt_hand_over.setVisibility(View.VISIBLE);
                holder.txt_tracker.setVisibility(View.VISIBLE);
                holder.txt_tracker.setText("Track Customer");
                holder.lyt_call.setVisibility(View.VISIBLE);
                holder.txt_picked.setVisibility(View.GONE);
                holder.txt_after_handover.setVisibility(View.GONE);
            } else if (order_detailses.get(position).getStatus().equalsIgnoreCase("2") && order_detailses.get(position).getDelivery().equalsIgnoreCase("paid")) {
                holder.lyt_call.setVisibility(View.GONE);
                holder.txt_after_handover.setVisibility(View.VISIBLE);
            } else {
                holder.lyt_call.setVisibility(View.GONE);
                holder.txt_after_handover.setVisibility(View.GONE);
            }
            if (order_detailses.get(position).getOrderItems() != null && order_detailses.get(position).getOrderItems().size() == 0)
                Log.e("posititon", "" + position);
            // Hand-over sends status "4" and the same group_id as the list filter, and
            // delivery_Process then reloads the list.
            holder.txt_hand_over.setOnClickListener(v -> {
                HashMap<String, String> paramDelivery = new HashMap<>();
                paramDelivery.put("order_id", order_detailses.get(position).getId().toString());
                paramDelivery.put("user_type", "delivery");
                paramDelivery.put("status", "4");
                paramDelivery.put("group_id", "8");
                showloader();
                delivery_Process(paramDelivery);
            });

            // Dials the helpline from the latest list reply, not a per-order number; ACTION_DIAL
            // only fills in the dialler, so it needs no call permission.
            holder.txtHelp.setOnClickListener(view1 -> {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + help_no));
                startActivity(dialIntent);
            });

            // Copies the displayed "name,location" text as plain text and confirms with a toast.
            holder.txt_rest_name.setOnClickListener(v -> {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Resturant Name ", holder.txt_rest_name.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Copied!", Toast.LENGTH_SHORT).show();
            });

            holder.txt_tracker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both coordinate strings must be non-null and non-empty before navigation,
                    // because GoogleNavigation parses them as doubles; the restaurant's are checked
                    // before routing there.
                    if (order_detailses.get(position).getAddress() != null && order_detailses.get(position).getLat() != null && order_detailses.get(position).getLang() != null && !order_detailses.get(position).getLat().equalsIgnoreCase("") && !order_detailses.get(position).getLang().equalsIgnoreCase("")) {
                        // Routing follows status: "3" goes to the customer's own coordinates, and
                        // any other status goes to the restaurant, which matches the label set
                        // during bind (Track Customer or Track Restaurant).
                        if (order_detailses.get(position).getStatus().equalsIgnoreCase("3"))
                            GoogleNavigation(order_detailses.get(position).getLat(), order_detailses.get(position).getLang());
                        else if (!TextUtils.isEmpty(order_detailses.get(position).getRestaurantInfo().getlatitude()) && !TextUtils.isEmpty(order_detailses.get(position).getRestaurantInfo().getlongitude()))
                            GoogleNavigation(order_detailses.get(position).getRestaurantInfo().getlatitude(), order_detailses.get(position).getRestaurantInfo().getlongitude());
                        else
                            Toast.makeText(context, "Restaurant address not found", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(context, "Customer address not found", Toast.LENGTH_SHORT).show();
                }
            });

            holder.img_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty phone number makes the tap do nothing; otherwise the dialler
                    // opens with the number filled in.
                    if (order_detailses.get(position).getPhoneNumber() != null && !order_detailses.get(position).getPhoneNumber().equalsIgnoreCase("")) {
                        Intent in = new Intent(Intent.ACTION_DIAL);
                        in.setData(Uri.parse("tel:" + order_detailses.get(position).getPhoneNumber()));
                        startActivity(in);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return order_detailses.size();
        }

        /**
         * Returning the position gives each row its own view type, so RecyclerView reuses a holder
         * only for the same position and visibility changes made in bind stay with that order's
         * row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Caches the card's child views once per holder so binding doesn't search the layout
         * again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt_orderid, txt_cgst, txt_sgst, txt_hand_over, txt_picked, txt_tracker, txt_after_handover,
                    txt_decline, txt_accept, txt_del_time, txt_del_date, txt_total_price, boy_name,
                    txt_pay_type, txt_pay_type_value, txt_notes, txt_notes_label, txt_cgst_price, txt_sgst_price,
                    txt_mid_cge, txt_total, txt_item_counts, txt_tot_com, txt_rest_name, txt_deliver_Addrs, txtHelp;

            ImageButton img_call;

            RecyclerView recyler_orderlist;

            RelativeLayout lyt_neworder;

            LinearLayout lyt_notes, lyt_menus, lyt_call;

            public MyViewHolder(View itemView) {
                super(itemView);
                txt_orderid = itemView.findViewById(R.id.txt_orderid);
                txt_cgst = itemView.findViewById(R.id.txt_cgst);
                txt_sgst = itemView.findViewById(R.id.txt_sgst);
                txt_hand_over = itemView.findViewById(R.id.txt_hand_over);
                txt_picked = itemView.findViewById(R.id.txt_picked);
                txt_tracker = itemView.findViewById(R.id.txt_tracker);
                txt_after_handover = itemView.findViewById(R.id.txt_after_handover);
                txt_decline = itemView.findViewById(R.id.txt_decline);
                txt_accept = itemView.findViewById(R.id.txt_accept);
                txt_del_time = itemView.findViewById(R.id.txt_del_time);
                txt_del_date = itemView.findViewById(R.id.txt_del_date);
                boy_name = itemView.findViewById(R.id.boy_name);
                txt_pay_type = itemView.findViewById(R.id.txt_pay_type);
                txt_pay_type_value = itemView.findViewById(R.id.txt_pay_type_value);
                txt_notes = itemView.findViewById(R.id.txt_notes);
                txt_notes_label = itemView.findViewById(R.id.txt_notes_label);
                lyt_neworder = itemView.findViewById(R.id.lyt_neworder);
                txt_tot_com = itemView.findViewById(R.id.txt_tot_com);
                txt_rest_name = itemView.findViewById(R.id.txt_rest_name);
                txt_deliver_Addrs = itemView.findViewById(R.id.txt_deliver_Addrs);
                txtHelp = itemView.findViewById(R.id.txtHelp);

                img_call = itemView.findViewById(R.id.img_call);

                lyt_notes = itemView.findViewById(R.id.lyt_notes);
                lyt_menus = itemView.findViewById(R.id.lyt_menus);

                lyt_call = itemView.findViewById(R.id.lyt_call);

                recyler_orderlist = itemView.findViewById(R.id.recyler_orderlist);
            }
        }
    }

    /**
     * Both strings are parsed before the try, so callers must pass numeric text. For example
     * "59.91" and "10.75" become the intent URI google.navigation:q=59.91,10.75.
     */
    public void GoogleNavigation(String latitude, String lognitude) {
        Double lat1 = Double.parseDouble(latitude);
        Double long1 = Double.parseDouble(lognitude);
        try {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat1 + "," + long1);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Pinning the Maps package makes startActivity throw when that app is absent, which
            // sends control to the dialog below instead of another app.
            mapIntent.setPackage("com.google.android.apps.maps");
            Objects.requireNonNull(getContext()).startActivity(mapIntent);
        } catch (Exception e) {
            // The fallback dialog offers the store page for the Maps app; dismissing it without
            // the button leaves the user on the list.
            AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()), R.style.Theme_AppCompat_Dialog_Alert);
            builder.setTitle(R.string.app_not);
            builder.setMessage(R.string.for_navigate_google);
            builder.setPositiveButton(R.string.go_to_playstore, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The market URI opens the app's store listing, started from the host
                    // activity.
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.google.android.apps.maps"));
                    Objects.requireNonNull(getActivity()).startActivity(goToMarket);
                }
            });
            builder.show();
        }
    }

}

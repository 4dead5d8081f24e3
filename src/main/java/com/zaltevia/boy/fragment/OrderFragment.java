/*
 * Builds the delivery orders screen: it reads the user's stored profile into a header, then shows
 * new and accepted orders as two pages of a ViewPager, each page a child fragment. Tab headers,
 * their underline views and the pager stay in step, because a header tap moves the pager and a
 * swipe restyles the headers through onPageSelected. On creation it fetches new orders behind a
 * loader and reads only the returned online flag, to set the status switch. Tapping the switch
 * sends the new status to the server, and both Retrofit calls show server error messages as toasts
 * parsed from the error body.
 */
package com.zaltevia.boy.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltevia.boy.AppController.AppController;
import com.zaltevia.boy.R;
import com.zaltevia.boy.model.BankModel;
import com.zaltevia.boy.model.ErrorClass;
import com.zaltevia.boy.model.Orders;
import com.zaltevia.boy.notification.AppUtils;
import com.zaltevia.boy.others.SharedPreferenceHelper;
import com.zaltevia.boy.restapi.ApiClient;
import com.zaltevia.boy.restapi.ApiInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class OrderFragment extends Fragment {

    private Boolean spinnerTouched = false;
    TextView txt_neworder,txt_acceptorder, txt_name,txt_address, txtswitchStatus;
    View view_acceptorder, view_neworder;
    AppController appController;
    ViewPager pager_order;
    CircleImageView crlimg_profile;
    String user_id,username,useremail,userphone,userdob;
    /**
     * type holds the status last chosen with the switch, "1" for online and "0" for offline.
     */
    String str_avatar,str_latitude,str_longitude,str_address,type;
    LinearLayout lyt_neworder,lyt_acceptedorder;
    Switch switchStatus;
    SharedPreferenceHelper sharedPreferenceHelper;


    /**
     * No arguments Bundle is set, so every value the screen shows comes from shared preferences in
     * onCreateView.
     */
    public static OrderFragment newInstance() {
        return new OrderFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated without being attached to the container, because the fragment
        // framework adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_order, container, false);


        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());

        // Each profile value is null when it was never stored, since null is passed as the
        // default.
        user_id = sharedPreferenceHelper.getString("user_id",null);
        username= sharedPreferenceHelper.getString("user_name",null);
        useremail = sharedPreferenceHelper.getString("user_email",null);
        userphone = sharedPreferenceHelper.getString("user_phone_number",null);
        userdob = sharedPreferenceHelper.getString("user_dob",null);
        str_avatar = sharedPreferenceHelper.getString("avatar",null);
        str_latitude = sharedPreferenceHelper.getString("latitude",null);
        str_longitude = sharedPreferenceHelper.getString("longitude",null);
        str_address = sharedPreferenceHelper.getString("address",null);

        lyt_neworder = view.findViewById(R.id.lyt_neworder);
        lyt_acceptedorder = view.findViewById(R.id.lyt_acceptedorder);
        txt_name = view.findViewById(R.id.txt_name);
        txt_address = view.findViewById(R.id.txt_address);
        txtswitchStatus = view.findViewById(R.id.txtSwitchStatus);
        txt_neworder = view.findViewById(R.id.txt_neworder);
        txt_acceptorder = view.findViewById(R.id.txt_acceptorder);
        crlimg_profile = view.findViewById(R.id.crlimg_profile);
        view_acceptorder = view.findViewById(R.id.view_acceptorder);
        view_neworder = view.findViewById(R.id.view_neworder);
        pager_order = view.findViewById(R.id.pager_order);
        txt_name.setText(username);
        switchStatus = view.findViewById(R.id.switchStatus);
        // The second header line shows the stored phone number, not the address.
        txt_address.setText(userphone);

        // The avatar loads only when a non-empty URL is stored; otherwise the layout's own image
        // stays. thumbnail(0.5f) shows a half-size version first, and DiskCacheStrategy.ALL caches
        // both the source and the resized image.
        if (str_avatar!=null && !str_avatar.equalsIgnoreCase("")){

            Glide.with(getActivity()).load(str_avatar).
                    thumbnail(0.5f).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    into(crlimg_profile);
        }


        // The starting style marks the new-orders tab as selected, matching the pager's default
        // page 0. No page-change callback fires for that first page.
        txt_neworder.setTextColor(getResources().getColor(R.color.colorPrimary));
        view_neworder.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        txt_acceptorder.setTextColor(getResources().getColor(R.color.txt_unselect));
        view_acceptorder.setVisibility(View.GONE);

        // This tap handler never makes view_neworder visible itself. When the pager is on page 1,
        // setCurrentItem(0) fires onPageSelected, and that call shows the underline again after an
        // accepted-tab tap hid it.
        lyt_neworder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txt_neworder.setTextColor(getResources().getColor(R.color.colorPrimary));
                view_neworder.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                txt_acceptorder.setTextColor(getResources().getColor(R.color.txt_unselect));
                view_acceptorder.setVisibility(View.GONE);

                pager_order.setCurrentItem(0);
            }
        });

        // These filters go only with the first fetch. The loader shown here is dismissed in both
        // the success and failure callbacks of neworder_Process.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_type","delivery");
        params.put("status", "boyneworders");
        params.put("group_id", "8");
        AppUtils.ShowLoader(getActivity());
        neworder_Process(params);



        // A click listener runs only on user taps, so the setChecked(true) call in
        // neworder_Process does not send the status back to the server.
        switchStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchStatus.isChecked()) {
                    txtswitchStatus.setText("online");
                    type="1";
                    setBoyStatusNew(type);
                }
                else {
                    txtswitchStatus.setText("Offline");
                    type = "0";
                    setBoyStatusNew(type);
                }
            }
        });

        lyt_acceptedorder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //when click acceptedfragment
                txt_neworder.setTextColor(getResources().getColor(R.color.txt_unselect));
                view_neworder.setVisibility(View.GONE);

                txt_acceptorder.setTextColor(getResources().getColor(R.color.colorPrimary));
                view_acceptorder.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                pager_order.setCurrentItem(1);
            }
        });

        // The adapter is set before the listener is added, so onPageSelected runs only for later
        // page changes. The starting style above covers the first page.
        setupViewPager(pager_order);
        pager_order.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the new-orders page. Any other position styles the accepted tab,
                // and only position 1 exists.
                if (position == 0) {
                    txt_neworder.setTextColor(getResources().getColor(R.color.colorPrimary));
                    view_neworder.setVisibility(View.VISIBLE);
                    view_neworder.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    txt_acceptorder.setTextColor(getResources().getColor(R.color.txt_unselect));
                    view_acceptorder.setVisibility(View.GONE);


                } else {
                    txt_neworder.setTextColor(getResources().getColor(R.color.txt_unselect));
                    view_neworder.setVisibility(View.GONE);

                    txt_acceptorder.setTextColor(getResources().getColor(R.color.colorPrimary));
                    view_acceptorder.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    view_acceptorder.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    /**
     * Wraps the switch value in the params set with action "online_sts", then sends it through
     * setBoyStatus.
     */
    private void setBoyStatusNew(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "online_sts");
        params.put("group_id", "8");
        params.put("online_sts",type);
        setBoyStatus(params);

    }

    /**
     * Retrofit sends the call in the background and runs these callbacks on the main thread, so
     * the switch and text can be changed directly.
     */
    private void neworder_Process(HashMap<String, String> params) {

        Call<Orders> call = ApiClient.getClient().create(ApiInterface.class).newOrder(sharedPreferenceHelper.getString("", ""), params);
        call.enqueue(new retrofit2.Callback<Orders>() {
            @Override
            public void onResponse(Call<Orders> call, retrofit2.Response<Orders> response) {
                AppUtils.DismissLoader();
                if (response.isSuccessful()) {

                    if (response.body().getBoyStatusBoolean()!=null) {

                        // Only a flag of exactly "1" turns the switch on. Any other value, or
                        // null, leaves the switch as it was, and this code never turns it off.
                        if (response.body().getBoyStatusBoolean().equals("1")){
                            switchStatus.setChecked(true);
                            txtswitchStatus.setText("online");
                        }

                    }

                } else {
                    // This branch runs only when the response is unsuccessful, so the code is
                    // never 200 here and the check always passes. The error body is parsed as
                    // ErrorClass and its message is shown as a toast; none shows when the body
                    // can't be read or parsed, or the screen has been left.
                    if (response.code() != 200) {
                        Gson gson = new GsonBuilder().create();
                        ErrorClass er;
                        try {
                            er = gson.fromJson(response.errorBody().string(), ErrorClass.class);
                            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_LONG).show();
                        } catch (IOException | RuntimeException e) {
                        }
                    }

                }
            }
            @Override
            public void onFailure(Call<Orders> call, Throwable t) {
                AppUtils.DismissLoader();
                // A network or parsing failure is only logged, so the user sees the loader close
                // with no message.
                Log.d("onFailure", t.toString());

            }
        });
    }

    /**
     * Unlike the new-orders fetch, this call shows no loader and reports a failure through a toast
     * as well as a server error.
     */
    private void setBoyStatus(HashMap<String, String> params) {

        Call<BankModel> call = ApiClient.getClient().create(ApiInterface.class).setBoyStatus(sharedPreferenceHelper.getString("", ""), params);
        call.enqueue(new retrofit2.Callback<BankModel>() {
            @Override
            public void onResponse(Call<BankModel> call, retrofit2.Response<BankModel> response) {

                if (response.isSuccessful() && response.body() != null && getContext() != null) {


                    // A successful call shows the server's message as confirmation, while the
                    // screen is still attached.
                    Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Any unsuccessful code is treated as an error.
                if (!response.isSuccessful()) {
                    Gson gson = new GsonBuilder().create();
                    ErrorClass er;
                    try {
                        er = gson.fromJson(response.errorBody().string(), ErrorClass.class);
                        Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (IOException | RuntimeException e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<BankModel> call, Throwable t) {
                // The toast shows the throwable's toString, meaning its class name plus any
                // message.
                Toast.makeText(getContext(), "" + t.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The order of addFragment calls sets the page positions: NewOrderFragment is 0 and
     * AcceptedFragment is 1. The header taps and onPageSelected depend on these indices. The child
     * fragment manager ties the pages to this fragment's lifecycle.
     */
    public void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new NewOrderFragment(), getResources().getString(R.string.neworder));
        adapter.addFragment(new AcceptedFragment(), getResources().getString(R.string.acceptorder));
        viewPager.setAdapter(adapter);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Keeps the pages and their titles in two parallel lists that addFragment grows together, so
     * one position indexes both. FragmentPagerAdapter keeps the page fragments in memory once they
     * are created.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * getItem is asked only for positions below getCount, so the list lookup stays in range.
         * The framework calls it only when the fragment manager has no fragment for that position
         * yet.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Titles come from string resources passed in setupViewPager. This screen's own header
         * layouts draw the tabs, not a tab strip.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}

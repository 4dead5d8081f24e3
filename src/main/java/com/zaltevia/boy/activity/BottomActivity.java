/*
 * Main screen with a three-tab bottom bar (orders, history, account) that swaps fragments into
 * frame_layout. onCreate starts LocationService, shows OrderFragment and runs an immediate in-app
 * update check with request code 1001, which onActivityResult repeats if the user cancels. Tab
 * clicks recolour the icons, disable the current tab, record str_back and replace the fragment;
 * onBackPressed reads str_back to choose between going home and switching tabs. onStart binds
 * SocketManager and onStop unbinds it, and the static card_view lets other code slide the bar in
 * and out.
 */
package com.zaltevia.boy.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zaltevia.boy.AppController.AppController;
import com.zaltevia.boy.ForceToUpdate.inApp.Constants;
import com.zaltevia.boy.ForceToUpdate.inApp.InAppUpdateManager;
import com.zaltevia.boy.R;
import com.zaltevia.boy.Services.LocationService;
import com.zaltevia.boy.fragment.AccountFragment;
import com.zaltevia.boy.fragment.HistoryFragment;
import com.zaltevia.boy.fragment.OrderFragment;
import com.zaltevia.boy.restapi.SocketManager;

public class BottomActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String MyPREFERENCES = "ImakanBoy";
    Context context = this;
    Activity activity = this;
    /**
     * Static and shared: onClick and onBackPressed assign it, and the posted transaction in
     * onClick reads whichever value was assigned last.
     */
    public static Fragment selectedFragment;

    LinearLayout lyt_orders,lyt_history,lyt_account;
    TextView txt_orders,txt_history,txt_account;
    ImageView img_orders,img_history,img_account,img_menu;
    /**
     * Set only in onCreate; bottomOpened and bottomClosed dereference it, so they require that
     * onCreate has already run.
     */
    public static CardView card_view;
    InAppUpdateManager inAppUpdateManager;
    /**
     * Back-navigation state: "0" means orders is shown, "3" history, "1" account (or history after
     * a Back). onBackPressed branches on these values.
     */
    String str_back = "0";
    private AppController app;
    SocketManager mService;
    /**
     * True only between onServiceConnected and the next onStop or disconnect; it guards
     * unbindService.
     */
    boolean mBound=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bottom);

        Intent mIntent = new Intent(activity,LocationService.class);
        // Calling startService on a running service only delivers another onStartCommand; the
        // service's onCreate, and thus the listener registration, happens once.
        startService(mIntent);

        card_view = findViewById(R.id.card_view);

        lyt_orders = findViewById(R.id.lyt_orders);
        lyt_history = findViewById(R.id.lyt_history);
        lyt_account = findViewById(R.id.lyt_account);

        txt_orders = findViewById(R.id.txt_orders);
        txt_history = findViewById(R.id.txt_history);
        txt_account = findViewById(R.id.txt_account);

        img_orders = findViewById(R.id.img_orders);
        img_history = findViewById(R.id.img_history);
        img_account = findViewById(R.id.img_account);


        lyt_orders.setOnClickListener(this);
        lyt_history.setOnClickListener(this);
        lyt_account.setOnClickListener(this);

        // Initial highlight matches str_back "0", so the first Back goes to the home screen.
        txt_orders.setTextColor(getResources().getColor(R.color.colorPrimary));
        img_orders.setColorFilter(getResources().getColor(R.color.colorPrimary));
        img_orders.setImageDrawable(getResources().getDrawable(R.drawable.order_nor));

        // onCreate already runs on the UI thread, so runOnUiThread executes this at once rather
        // than posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame_layout, OrderFragment.newInstance());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Back is handled in onBackPressed without calling super, so entries added to the
                // back stack here and in onClick are never popped by Back.
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        });

        // Request code 1001 must match the case in onActivityResult for cancellations to trigger a
        // new check.
        inAppUpdateManager = InAppUpdateManager.Builder(this, 1001);

        inAppUpdateManager.resumeUpdates(true);
        inAppUpdateManager.mode(Constants.UpdateMode.IMMEDIATE);
        inAppUpdateManager.checkForAppUpdate();

    }


    @Override
    public void onClick(View v) {
        // Only the three layouts have this listener, so one case always sets selectedFragment.
        // Example: tapping history sets str_back "3", colours history with colorPrimary and makes
        // lyt_history unclickable so a repeated tap does nothing.
        switch (v.getId()) {
            case R.id.lyt_orders:
                str_back = "0";
                txt_orders.setTextColor(getResources().getColor(R.color.colorPrimary));
                img_orders.setColorFilter(getResources().getColor(R.color.colorPrimary));

                txt_history.setTextColor(getResources().getColor(R.color.black));
                img_history.setImageDrawable(getResources().getDrawable(R.drawable.history_nor));
                img_history.setColorFilter(getResources().getColor(R.color.black));

                txt_account.setTextColor(getResources().getColor(R.color.black));
                img_account.setImageDrawable(getResources().getDrawable(R.drawable.account_nor));
                img_account.setColorFilter(getResources().getColor(R.color.black));

                lyt_orders.setClickable(false);
                lyt_history.setClickable(true);
                lyt_account.setClickable(true);
                selectedFragment = OrderFragment.newInstance();
                break;

            case R.id.lyt_history:
                str_back = "3";
                txt_orders.setTextColor(getResources().getColor(R.color.black));
                img_orders.setImageDrawable(getResources().getDrawable(R.drawable.order_nor));

                txt_history.setTextColor(getResources().getColor(R.color.colorPrimary));
               img_history.setColorFilter(getResources().getColor(R.color.colorPrimary));

                txt_account.setTextColor(getResources().getColor(R.color.black));
                img_account.setImageDrawable(getResources().getDrawable(R.drawable.account_nor));
                img_account.setColorFilter(getResources().getColor(R.color.black));


                img_orders.setColorFilter(getResources().getColor(R.color.black));

                lyt_orders.setClickable(true);
                lyt_history.setClickable(false);
                lyt_account.setClickable(true);
                selectedFragment = HistoryFragment.newInstance();
                break;

            case R.id.lyt_account:
                str_back = "1";
                txt_orders.setTextColor(getResources().getColor(R.color.black));
                img_orders.setImageDrawable(getResources().getDrawable(R.drawable.order_nor));
                img_orders.setColorFilter(getResources().getColor(R.color.black));

                txt_history.setTextColor(getResources().getColor(R.color.black));
                img_history.setImageDrawable(getResources().getDrawable(R.drawable.history_nor));

                txt_account.setTextColor(getResources().getColor(R.color.colorPrimary));
                img_account.setColorFilter(getResources().getColor(R.color.colorPrimary));


                img_history.setColorFilter(getResources().getColor(R.color.black));
                img_orders.setColorFilter(getResources().getColor(R.color.black));

                lyt_orders.setClickable(true);
                lyt_history.setClickable(true);
                lyt_account.setClickable(false);
                selectedFragment = AccountFragment.newInstance();
                break;

        }

        // Skipped while finishing; otherwise the replace is committed even after state was saved,
        // at the cost of that state on restore.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction().addToBackStack(null);
                    ft.replace(R.id.frame_layout, selectedFragment);
                    ft.commitAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Never calls super, so Back never finishes the activity. Trace: from account ("1") Back shows
     * orders and sets "0"; a second Back sends the user home. From history ("3") Back reshows
     * history and sets "1", so two more presses reach home.
     */
    @Override
    public void onBackPressed() {
        if(str_back.equalsIgnoreCase("0")){
            // Launching the home screen moves the app to the background; the activity is not
            // destroyed.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);

        }else if(str_back.equalsIgnoreCase("3")){

            txt_orders.setTextColor(getResources().getColor(R.color.black));
            img_orders.setImageDrawable(getResources().getDrawable(R.drawable.order_nor));

            txt_history.setTextColor(getResources().getColor(R.color.colorPrimary));
            img_history.setImageDrawable(getResources().getDrawable(R.drawable.history_ovr));
            img_history.setColorFilter(getResources().getColor(R.color.colorPrimary));

            txt_account.setTextColor(getResources().getColor(R.color.black));
            img_account.setImageDrawable(getResources().getDrawable(R.drawable.account_nor));
            img_account.setColorFilter(getResources().getColor(R.color.black));


            img_orders.setColorFilter(getResources().getColor(R.color.black));

            lyt_orders.setClickable(true);
            lyt_history.setClickable(false);
            lyt_account.setClickable(true);
            selectedFragment = HistoryFragment.newInstance();
            // Back shows the history list (again, after an order's details); the next Back
            // returns to orders, as from the account tab.
            str_back = "1";

            // Committed directly here, without runOnUiThread or a back-stack entry, unlike the
            // other branches.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame_layout, selectedFragment);
            ft.commitAllowingStateLoss();

        }else{
            // Treats any value other than "0" and "3" as a return to orders, which resets the
            // state to "0".
            str_back = "0";

            lyt_orders.setClickable(false);
            lyt_history.setClickable(true);
            lyt_account.setClickable(true);
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame_layout, OrderFragment.newInstance());
                        ft.commitAllowingStateLoss();
                    }
                });
            }

            txt_orders.setTextColor(getResources().getColor(R.color.pink));
            img_orders.setColorFilter(getResources().getColor(R.color.colorPrimary));
            img_orders.setImageDrawable(getResources().getDrawable(R.drawable.order_ovr));

            txt_history.setTextColor(getResources().getColor(R.color.txt_unselect));
            img_history.setImageDrawable(getResources().getDrawable(R.drawable.history_nor));

            txt_account.setTextColor(getResources().getColor(R.color.txt_unselect));
            img_account.setImageDrawable(getResources().getDrawable(R.drawable.account_ovr));
            img_account.setColorFilter(getResources().getColor(R.color.txt_unselect));

            img_history.setColorFilter(getResources().getColor(R.color.txt_unselect));


        }
    }


    // slides the bottom bar in
    public static void bottomOpened(){
        // Starts at an offset equal to the bar's own height and moves to 0 over 600 ms, so it
        // rises from below.
        TranslateAnimation animation = new TranslateAnimation(0, 0, card_view.getHeight(), 0);
        animation.setDuration(600);
        animation.setFillAfter(true); // keep the result after the animation
        card_view.startAnimation(animation);
        card_view.setVisibility(View.VISIBLE);
    }

    // slides the bottom bar out
    public static void bottomClosed(){
        // Moves from 0 down by the bar's height over 200 ms, the reverse of bottomOpened.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0,card_view. getHeight());
        animation.setDuration(200);
        animation.setFillAfter(true); // keep the result after the animation
        card_view.startAnimation(animation);
        card_view.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate on first launch too, so the service gets two start commands but
        // registers its listener only once.
        Intent mIntent = new Intent(activity,LocationService.class);
    startService(mIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        switch (requestCode) {
            case  1001:
                // update was cancelled, ask again
                if (resultCode == RESULT_CANCELED) {
                    // Repeats the check for each cancellation, so the user is asked again every
                    // time they cancel.
                    inAppUpdateManager.checkForAppUpdate();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Intent intent = new Intent(this, SocketManager.class);
        // BIND_AUTO_CREATE creates SocketManager if it is not running; binding here and unbinding
        // in onStop ties the connection to the time the activity is visible.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If onStop comes before onServiceConnected, mBound is still false and unbindService is
        // skipped.
        if(mBound)
        {
            unbindService(mConnection);
            mBound=false;
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to SocketManager, cast the IBinder and get the service instance
            SocketManager.LocalBinder binder = (SocketManager.LocalBinder) service;
            mService=binder.getService();
            mBound=true;
            // Runs on every connection, i.e. after each onStart once the bind completes.
            mService.created();

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // The system calls this only when the service connection is lost unexpectedly, not on
            // unbindService; the held mService reference is then told to disconnect.
            mBound=false;
            mService.disconnect();
        }
    };
}

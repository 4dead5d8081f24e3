// Stand-in for the device that hosts the app (the start command, not a test): starts the stand-in
// backend and socket server, launches the app from its manifest under Robolectric and lets it run,
// saving a PNG and printing the visible texts of each screen it reaches.
package com.zaltevia.boy.standin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host run by the README's start command. The servers start before Robolectric creates the
 * Application, so every setting read by the app already points at them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppHost {

    /**
     * The size is fixed to 1080x1920 pixels, the config's 360x640dp at xxhdpi's factor of 3; a
     * device takes it from its display.
     */
    private static final int WIDTH = 1080, HEIGHT = 1920;
    private static Backend backend;
    private static SocketServer socketServer;

    @BeforeClass
    public static void startServers() throws IOException {
        backend = Backend.start();
        socketServer = SocketServer.start();
        System.out.println("backend " + System.getProperty("boy.api.url")
                + ", socket server " + System.getProperty("boy.socket.url"));
    }

    @AfterClass
    public static void stopServers() throws IOException {
        socketServer.stop();
        backend.shutdown();
    }

    @Test
    public void runApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device has an ANDROID_ID (Robolectric's is null); the app sends it as device_id
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c1e7a0b9d2f4e36");
        // the user allowed location access already
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        main.setClassName(app, launchers.get(0).activityInfo.name).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        show(main);
        int quietRounds = 0;
        // A device keeps running; this host stops after two rounds in a row in which the app
        // started no activity of its own.
        while (quietRounds < 2) {
            // This advances the looper's clock by 3 seconds without waiting, so timers fire with
            // no real time passing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Only activities of the app's own package are shown; intents meant for other apps are
            // dropped, where a device would open them.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                show(next);
                quietRounds = 0;
            } else {
                quietRounds++;
            }
        }
    }

    /** Creates, starts and resumes the activity, lets it settle, then saves and prints it. */
    private void show(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        String name = cls.getSimpleName();
        File png = save(activity.getWindow().getDecorView(), name);
        System.out.println("== screen " + name + " (" + png.getPath() + ")");
        printTexts(activity.getWindow().getDecorView(), activity);
    }

    /** Runs what is due on the main looper, sleeping in between so background threads can deliver. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File save(View decor, String name) throws IOException {
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Prints each shown TextView (buttons and fields too): its text, or its hint when empty. */
    private static void printTexts(View view, Activity activity) {
        if (view instanceof TextView && view.isShown()) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            String hint = tv.getHint() == null ? "" : tv.getHint().toString();
            if (!text.isEmpty()) {
                System.out.println("  " + label(tv, activity) + ": " + text.replace("\n", "\\n"));
            } else if (!hint.isEmpty()) {
                System.out.println("  " + label(tv, activity) + " (hint): " + hint);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), activity);
        }
    }

    private static String label(View view, Activity activity) {
        String label = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                label += " #" + activity.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                // an id made at run time has no resource name
            }
        }
        return label;
    }
}

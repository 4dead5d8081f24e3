package com.zaltevia.boy.ForceToUpdate.inApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.zaltevia.boy.RiderTestBase;
import com.zaltevia.boy.activity.BottomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * The main screen asks the store for an update at start and goes on when no store answers;
 * a cancelled immediate update asks again.
 */
public class InAppUpdateManagerTest extends RiderTestBase {

    @Test
    public void startAsksQuietlyAndCancelledImmediateUpdateAsksAgain() throws Exception {
        loggedInRider(newPhone());
        BottomActivity main = Robolectric.buildActivity(BottomActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, unanswered()); // the check at start and the one on resume
        assertFalse(main.isFinishing());

        // 1001 is the request code the update flow answers with; a cancel makes another check.
        shadowOf(main).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, unanswered());

        // a store that has an update: the cancelled immediate update opens its flow again
        FakeAppUpdateManager store = new FakeAppUpdateManager(main);
        // The fake store offers version code 2.
        store.setUpdateAvailable(2);
        Object manager = field(BottomActivity.class, "inAppUpdateManager").get(main);
        // Reflection swaps in the fake store, so renaming either field breaks this test.
        field(InAppUpdateManager.class, "appUpdateManager").set(manager, store);
        shadowOf(main).callOnActivityResult(1001, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // RESULT_OK opens no flow; only a cancel does.
        assertFalse(store.isImmediateFlowVisible());
        shadowOf(main).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.isImmediateFlowVisible());
    }

    /** How many update checks ended without an answer from the store. */
    private static long unanswered() {
        // Counts log lines, so the tag and the message prefix must stay as InAppUpdateManager
        // writes them.
        return ShadowLog.getLogsForTag("InAppUpdateManager").stream()
                .filter(log -> log.msg.startsWith("No update information")).count();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

/*
 * Forwards lifecycle events from an owner to the InAppUpdateManager it was built with. ON_RESUME
 * calls onResume, ON_DESTROY calls onDestroy, and other events are ignored.
 */
package com.zaltevia.boy.ForceToUpdate.inApp;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class InAppUpdateManager_LifecycleAdapter implements GeneratedAdapter {
    final InAppUpdateManager receiver;

    InAppUpdateManager_LifecycleAdapter(InAppUpdateManager receiver) {
        this.receiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny pass is skipped because there are no any-event methods. When a logger is
        // given, approveCall decides whether each method runs, so one method is not run twice for
        // one event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                receiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                receiver.onDestroy();
            }
            return;
        }
    }
}

package com.belvilio.dayprogress;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Delivers the intents the app started to one running ProgressService, as Android would. */
public class AppTestSupport {
    private static ServiceController<ProgressService> service;

    public static ProgressService runService() {
        Application app = RuntimeEnvironment.getApplication();
        if (service == null) service = Robolectric.buildService(ProgressService.class).create();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 1);
        }
        idleAll();
        return service.get();
    }

    public static void idleAll() {
        for (int i = 0; i < 3; i++)
            for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
    }

    public static void reset() {
        if (service != null) service.destroy();
        service = null;
    }
}

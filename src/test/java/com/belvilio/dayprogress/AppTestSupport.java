package com.belvilio.dayprogress;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;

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

    /** Runs the loopers until the loaders' background tasks are done and their results delivered. */
    public static void idleAll() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 10000;
        int quietRounds = 0;
        while (quietRounds < 3 && System.currentTimeMillis() < deadline) {
            for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
            boolean quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && !workerStarting();
            quietRounds = quiet ? quietRounds + 1 : 0;
            if (!quiet) try { Thread.sleep(10); } catch (InterruptedException e) { return; }
        }
    }

    /** A task handed to a new pool thread is neither queued nor active until that thread runs it. */
    private static boolean workerStarting() {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("AsyncTask") && thread.getState() == Thread.State.RUNNABLE) return true;
        return false;
    }

    public static void reset() {
        if (service != null) service.destroy();
        service = null;
    }
}

/*
 * Test helper that does React Native's part for the tests. The constructor builds a
 * ReactApplicationContext on the Robolectric application, captures every RCTDeviceEventEmitter
 * emit into events, and builds the modules and view managers once from MainApplication's host.
 * Tests find a module by name with module() and read the latest event of a name with lastEvent().
 * A Result passed as the promise records how and on which thread it settled. awaitMainLooper lets
 * background work post back by advancing the main looper in small steps until a condition holds.
 */
package com.jalmetia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.jalmetia.app.MainApplication;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does React Native's part in the tests: creates the modules from MainApplication's packages and
 * keeps what reaches JS, the events and the promise results.
 */
public class JsHost {

    /**
     * Each entry is {eventName, data}, in emit order; nothing clears it, so one JsHost collects
     * events for its whole life.
     */
    public final List<Object[]> events = new ArrayList<>();
    public final ReactApplicationContext context;
    public final List<NativeModule> modules;
    public final List<ViewManager> viewManagers;

    public JsHost() {
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(application);
        // Registered before the modules are created, so an event sent while a module is being
        // built is captured too.
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (eventName, data) -> events.add(new Object[]{eventName, data}));
        modules = application.getReactNativeHost().createNativeModules(context);
        viewManagers = application.getReactNativeHost().createViewManagers(context);
    }

    /** Runs the main looper and the clock until the condition holds, while other threads work. */
    public static void awaitMainLooper(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds of both real and looper time; the
        // condition is checked before each round.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checked again after the loop, so a condition that became true in the last round still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        for (NativeModule module : modules) {
            if (module.getName().equals(name)) {
                return (T) module;
            }
        }
        // Fails the test instead of returning null, so a missing name is reported directly.
        throw new AssertionError("no module " + name);
    }

    /** The data of the last event of that name, or null. */
    public Object lastEvent(String eventName) {
        // Every match overwrites data, so the last one wins; with no match the result is null.
        Object data = null;
        for (Object[] event : events) {
            if (event[0].equals(eventName)) {
                data = event[1];
            }
        }
        return data;
    }

    /**
     * Records one settlement. settled tells whether it happened, and only the field for that
     * outcome is set: value for resolve, code for a coded reject, error for a thrown one. The
     * rejection message is not kept.
     */
    public static class Result implements Promise {
        public boolean settled;
        public Object value;
        public String code;
        public Throwable error;
        /**
         * The thread that settled the promise, so a test can check that a module answered on the
         * main thread.
         */
        public Thread thread;

        @Override
        public void resolve(Object value) {
            settle();
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            settle();
            this.code = code;
        }

        @Override
        public void reject(Throwable throwable) {
            settle();
            this.error = throwable;
        }

        /**
         * Runs before the outcome is stored, so a second settle fails while the first outcome is
         * still in place.
         */
        private void settle() {
            if (settled) {
                throw new AssertionError("settled twice");
            }
            settled = true;
            thread = Thread.currentThread();
        }
    }
}

package com.evriria.sdk.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.EvriRiaEventListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Properties;

/** Shared by the adapter tests: an SDK config whose events go to a list, the looper run, a singleton reset. */
class AdapterTestSupport {

    static Properties config(Context context, final List<EvriRiaEvent> events) {
        Properties config = new Properties();
        config.put("context", context);
        config.put("eventListener", new EvriRiaEventListener() {
            public void onEvriRiaEvent(EvriRiaEvent event, List<Object> args) {
                events.add(event);
            }
        });
        return config;
    }

    /** Runs the main looper one second on its clock, past every callback and load poll. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void clearInstance(Class<?> adapter) throws Exception {
        Field instance = adapter.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}

/*
 * Finds initializer classes listed in a metadata Bundle and creates each component once, after its
 * dependencies, caching results by class in components. getInstance lazily builds one shared
 * instance with double-checked locking on lock, and the volatile field makes the finished object
 * visible to other threads. doInitialize recurses through dependencies, sharing an initializing
 * set to detect cycles. Failures are wrapped in s0_2.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.datastore.preferences.protobuf.s0_2;

import tracing.ActivityResultRememberHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class AppInitializer {

    public static volatile AppInitializer instance;
    public static final Object lock = new Object();

    public final Context appContext;

    public final HashSet discoveredClasses;
    public final HashMap components;

    public AppInitializer(Context context) {
        appContext = context.getApplicationContext();
        discoveredClasses = new HashSet();
        components = new HashMap();
    }

    /**
     * Does nothing when metadata is null. A key naming an absent class throws
     * ClassNotFoundException wrapped in s0_2, and classes not assignable to Initializer are
     * skipped.
     */
    public void discoverAndInitialize(Bundle metadata) {
        String startupProviderName = appContext.getString(2131689559);
        if (metadata != null) {
            HashSet initializing = new HashSet();
            try {
                Class component;
                // Metadata entries whose value is the startup marker name initializer classes
                for (String key : metadata.keySet()) {
                    String value = metadata.getString(key, null);
                    if (startupProviderName.equals(value)) {
                        component = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(component)) {
                            discoveredClasses.add(component);
                        }
                    }
                }
                // One initializing set serves every top-level call; each component removes itself
                // once created, so the set is empty after a successful call.
                for (Object clazz : discoveredClasses) {
                    doInitialize((Class) clazz, initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new s0_2(e);
            }
        }
    }

    public Object doInitialize(
            final Class component,
            final HashSet initializing
    ) {

        boolean traceEnabled = ActivityResultRememberHelper.isTracingEnabled();
        try {
            if (traceEnabled) {
                Trace.beginSection(component.getSimpleName());
            }
            // A class already in initializing means a chain led back to it: if A needs B and B
            // needs A, A is added, B is added, and then B finds A here. A cycle found in a nested
            // call reaches the caller wrapped in s0_2 by the outer catch.
            if (initializing.contains(component)) {
                String message = String.format(
                        "Cannot initialize %s. Cycle detected.", component.getName()
                );
                throw new IllegalStateException(message);
            }
            Object result;
            if (!components.containsKey(component)) {
                initializing.add(component);
                try {
                    Class clazz = component;
                    // Built through its no-argument constructor; reflection errors and exceptions
                    // from dependencies or create are all wrapped in s0_2.
                    Initializer initializer = (Initializer) clazz.getDeclaredConstructor()
                            .newInstance();

                    List<Class<?>> dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class<?> dependency : dependencies) {
                            if (!components.containsKey(dependency)) {
                                doInitialize(dependency, initializing);
                            }
                        }
                    }
                    result = initializer.create(appContext);
                    // A class leaves initializing only on success. Results, including null, are
                    // cached, so later calls get the same object.
                    initializing.remove(component);
                    components.put(component, result);
                } catch (Throwable throwable) {
                    throw new s0_2(throwable);
                }
            } else {
                result = components.get(component);
            }
            return result;

        } finally {
            Trace.endSection();
        }
    }

    /**
     * The first caller's context is used; later calls ignore their argument.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }
}

/*
 * Caches one h_2 backend per name. On the first request for a name it asks factoryRegistry.c for a
 * CctBackendFactory. That factory gets a b_2 built from the shared creation context and the name.
 */
package app.transport;

import S1.b_2;
import S1.h_2;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import io.sentry.N0_2;

import java.util.HashMap;

public final class BackendRegistry {
    public final N0_2 factoryRegistry;

    public final BackendCreationContext creationContext;

    public final HashMap backends;

    public BackendRegistry(Context applicationContext, BackendCreationContext backendCreationContext) {
        this.backends = new HashMap();
        this.factoryRegistry = new N0_2(applicationContext);
        this.creationContext = backendCreationContext;
    }

    /**
     * Synchronized, so concurrent first requests for the same name create only one backend.
     */
    public final synchronized h_2 getOrCreateBackend(String name) {
        if (this.backends.containsKey(name)) {
            return (h_2) this.backends.get(name);
        } else {
            CctBackendFactory factory = this.factoryRegistry.c(name);

            h_2 backend;
            if (factory == null) {
                // Nothing is cached for an unknown name, so every later call for it repeats the
                // lookup.
                return null;
            } else {
                BackendCreationContext context = this.creationContext;
                backend = factory.create(new b_2(context.context, context.primaryProvider, context.secondaryProvider, name));
                this.backends.put(name, backend);
                return backend;
            }
        }
    }
}

/*
 * Holds an Android Context and two Z1.a_2 values, which BackendRegistry passes, with a backend
 * name, into each new b_2 it builds.
 */
package app.transport;

import android.content.Context;

public final class BackendCreationContext {

    public final Context context;

    public final Z1.a_2 primaryProvider;

    public final Z1.a_2 secondaryProvider;

    public BackendCreationContext(Context context, Z1.a_2 primary, Z1.a_2 secondary) {
        this.context = context;
        this.primaryProvider = primary;
        this.secondaryProvider = secondary;
    }
}

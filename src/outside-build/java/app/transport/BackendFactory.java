/*
 * Provider whose get() builds a new object on every call from three providers, chosen by kind.
 * Kind 0 yields a BackendCreationContext from a context and two Z1.a_2 values. Any other kind
 * yields an o_2 from an Integer priority, a context and a name string.
 */
package app.transport;

import X1.o_2;

import android.content.Context;

public final class BackendFactory implements T1.b_2 { public final int kind;
  public final N3.a_2 contextProvider;
  public final N3.a_2 dataProvider;
  public final N3.a_2 optionsProvider;

  public BackendFactory(N3.a_2 contextProvider, T1.b_2 dataProvider, T1.b_2 optionsProvider, int kind ) {
    this.kind = kind;
    this.contextProvider = contextProvider;
    this.dataProvider = dataProvider;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public final Object get() {
      switch(kind) {
            case 0:
                Context context = (Context) contextProvider.get();
                Z1.a_2 c = (Z1.a_2) dataProvider.get();
                Z1.a_2 c2 = (Z1.a_2) optionsProvider.get();
                return new BackendCreationContext(context, c, c2);
        default :
            Context context2 = (Context) contextProvider.get();
            String backendName = (String) dataProvider.get();
            // A null Integer here throws NullPointerException on unboxing; a provider returning
            // the wrong type throws ClassCastException.
            int priority = ((Integer) optionsProvider.get()).intValue();
            return new o_2(priority, context2, backendName);
        }
    }
}

/*
 * Coroutine context element, keyed by G_2.c, that passes each exception it receives to the handler
 * returned by Thread's getUncaughtExceptionPreHandler. This happens on API 26 and 27 only. The
 * reflective lookup runs once and is cached in _preHandler.
 */
package app.coroutine;

import R3.G_2;
import R3.H_2;

import android.os.Build;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class AndroidExceptionPreHandler extends AbstractCoroutineContextElement implements H_2 {
    /**
     * Starts as this, meaning not yet looked up. After the first lookup it holds the Method or
     * null, so a failed lookup is never retried. Threads racing on it may each look up, getting
     * the same result.
     */
    private volatile Object _preHandler = this;

    public AndroidExceptionPreHandler() {
        super(G_2.c);
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        try {
            // The pre-handler is only looked up on API 26 and 27.
            if (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT >= 28) {
                return;
            }

            Object object = this._preHandler;
            Method method = null;
            if (object != this) {
                method = object instanceof Method ? (Method)object : null;
            } else {
                method = getPreHandlerMethod("getUncaughtExceptionPreHandler");
                this._preHandler = method;
            }
            // Invoked with a null receiver because the lookup only accepts static methods. A
            // result that isn't an UncaughtExceptionHandler is ignored.
            object = method != null ? method.invoke(null) : null;
            object = object instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) object : null;
            if (object != null) {
                ((Thread.UncaughtExceptionHandler)object).uncaughtException(Thread.currentThread(), exception);
            }
        } catch (Throwable throwable) {
            // Anything thrown, from reflection or from the handler itself, escapes unchanged
            // rather than wrapped.
            throw rethrowUnchecked(throwable);
        }
    }

    private final Method getPreHandlerMethod(String methodName) {
        try {
            Method method = Thread.class.getDeclaredMethod(methodName);
            // Non-public or non-static methods are rejected, and any reflection failure also
            // yields null.
            if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
                method = null;
            }
            return method;
        }
        catch (Throwable throwable) {
            return null;
        }
    }

    // Rethrows the throwable as is, without wrapping checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

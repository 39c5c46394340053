/*
 * Disposable pairing an owner with a Runnable. On dispose it asks the owner's c to remove that
 * Runnable.
 */
package app.coroutine;

import R3.d0_2;
import S3.d_2;

public final class HandlerDisposable implements d0_2 {
    public final d_2 owner;
    public final Runnable callback;

    public HandlerDisposable(d_2 owner, Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void dispose() {
        owner.c.removeCallbacks(callback);
    }
}

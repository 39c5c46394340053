/*
 * Runs the controller's autofocus on an AsyncTask background thread after a fixed 2000 ms delay.
 * If interrupted while waiting, it logs the message and skips focusing; the result is always null.
 */
package camera1;

import logging.Logger;

import android.os.AsyncTask;

public final class AutoFocusTask extends AsyncTask {
    public final AutoFocusController session;

    public AutoFocusTask(AutoFocusController session) {
        this.session = session;
    }

    @Override
    public final Object doInBackground(Object ... params) {
        try {
            Thread.sleep(2000L);
            this.session.runAutoFocus();
        } catch (InterruptedException ex) {
            Logger.logMessage(ex.getMessage());
        }

        return null;
    }

}

/*
 * Thread that applies an Android thread priority, fixed at construction, to itself when it starts
 * running.
 */
package app.compose;

public final class PriorityThread extends Thread {
	public final int priority;

	public PriorityThread(Runnable runnable, String name, int priority) {
		super(runnable, name);
		this.priority = priority;
	}

	@Override
	public void run() {
		// Set inside run so the priority applies to this new thread, not to the thread that
		// created it.
		android.os.Process.setThreadPriority(priority);
		super.run();
	}
}

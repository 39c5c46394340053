/*
 * Creates priority threads that all share the name and priority currently held in its public
 * fields, so set both before newThread is called.
 */
package app.compose;

import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {
	public String threadName;
	public int priority;

	@Override
	public Thread newThread(Runnable runnable) {
		return new PriorityThread(runnable, threadName, priority);
	}
}

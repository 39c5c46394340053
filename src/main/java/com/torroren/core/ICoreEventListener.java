package com.torroren.core;

/**
 * Represents a listener for events received from the core.
 * 
 */
public interface ICoreEventListener {
	public void onCoreEvent(CoreEvent event, Object someData);
}

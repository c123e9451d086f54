package com.miretra.widgets;

/**
 * Components that manage their own watchers implement this interface
 */
public interface WatchRegistrar {
	/** Registers a watcher with the component */
	public void addWatcher(ComponentWatcher watcher);
	
	/** Unregisters a watcher from this component */
	public void removeWatcher(ComponentWatcher watcher);
}

/*
 * Boolean holder that notifies its listeners, in the order they were added, only when setEnabled
 * really changes the value; setting the same value sends no notification.
 */
package com.miretra.util.observer;

import java.util.ArrayList;
import java.util.List;

public class ObservableFlag implements Observable {
	private final List listeners = new ArrayList();
	private boolean value;
	public ObservableFlag(boolean value) {
		this.value = value;
	}
	public final void addListener(FlagListener listener) {
		this.listeners.add(listener);
	}
	public final void removeListener(FlagListener listener) {
		this.listeners.remove(listener);
	}
	@Override
	public final boolean isEnabled() {
		return this.value;
	}
	public final void setEnabled(boolean value) {
		if (this.value != value) {
			this.value = value;
			// The new value is stored before listeners run, so isEnabled called inside flagChanged
			// already returns it.
			for (int i = 0; i < this.listeners.size(); i++) {
				FlagListener listener = (FlagListener) this.listeners.get(i);
				listener.flagChanged(this);
			}
		}
	}
}

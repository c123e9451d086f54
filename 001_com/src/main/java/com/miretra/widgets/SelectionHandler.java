package com.miretra.widgets;

/**
 * Activates a view's selection after a delay. A selection handed in before the delay has passed
 * replaces the pending one, so a run of quick selections activates only the last.
 */
public class SelectionHandler {

	private final Debouncer debouncer;

	/**
	 * @param delay milliseconds to wait before the selection is activated
	 */
	public SelectionHandler(int delay) {
		debouncer = new Debouncer(delay);
	}

	/**
	 * Handles a selection event of the source's table.
	 */
	public void handle(Object event, SelectionSource source, boolean onEdt) {
		// The event itself is passed on as the selection.
		handleSelection(event, source, onEdt);
	}

	/**
	 * Schedules source.activate(selection), on the event thread if onEdt.
	 */
	public void handleSelection(Object selection, SelectionSource source, boolean onEdt) {
		// A new Activation each time; a pending one for this source is replaced by it.
		debouncer.schedule(source, new Activation(selection), onEdt);
	}

	/**
	 * Static, so it keeps only the selection and no reference to the handler.
	 */
	static final class Activation implements Callback {

		final Object selection;

		Activation(Object selection) {
			this.selection = selection;
		}

		/**
		 * Casts back the source that handleSelection scheduled this callback with.
		 */
		public void call(Object source) {
			((SelectionSource) source).activate(selection);
		}
	}

}

/*
 * A wizard page where the user edits a list of source directories. The list is read from a
 * ValueHolder binding in update and written back to it in accepts. Every change to the list
 * re-runs validity, although getError never reports a problem, so the page is always valid. The
 * nested list blocks the dialog's default button while its background task runs.
 */
package com.miretra.widgets.panel;

import com.miretra.util.thread.BackgroundTask;
import com.miretra.widgets.classpath.ClasspathPanel;

import java.awt.BorderLayout;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A panel used to allow users to select source paths.
 */
public class SourcePathPanel extends ValidatedPanel implements ListDataListener {
	/**
	 * Created before the constructor body runs, so the listener and layout calls in the
	 * constructor always see it.
	 */
	protected final ClasspathPanel sourcePathList = new SourcePathList();

	public SourcePathPanel() {
		// Registers this panel for the ListDataListener callbacks below, which keep validity in
		// step with the list.
		sourcePathList.addEntryListener(this);

		setLayout(new BorderLayout());
		add(sourcePathList, BorderLayout.CENTER);
	}

	//	---------- abstracts ----------------------

	public String getTitle() {
		return "Source files";
	}

	public String getMessage() {
		return "Optionally specify one or more directories containing the source files for your project (only required for source viewing).";
	}

	public String getSettingKey() {
		return "project-sourcepathlist";
	}

	//	---------  events   -------------------

	public void update(Object binding) {
		// The binding must be a ValueHolder; any other type throws ClassCastException.
		ValueHolder vh = (ValueHolder) binding;
		sourcePathList.setPathList(vh.getValue());
	}

	public String getError() {
		return null;
	}

	public boolean accepts(Object binding) {
		ValueHolder vh = (ValueHolder) binding;
		// Always copies the current list into the binding and accepts, because the path list is
		// optional.
		vh.setValue(sourcePathList.getPathList());
		return true;
	}

	// closely monitor the source path box:
	public void contentsChanged(ListDataEvent e) {
		refreshValidity();
	}

	public void intervalAdded(ListDataEvent e) {
		refreshValidity();
	}

	public void intervalRemoved(ListDataEvent e) {
		refreshValidity();
	}

	//	-------------  private   -------------------

	/**
	 * A ClasspathPanel used to allow users to select source paths.  It blocks
	 * the owning dialog while its background task runs.
	 */
	private class SourcePathList extends ClasspathPanel {
		SourcePathList() {
			// Shares the outer panel's setting key, so the list and the page use the same key.
			super(false, SourcePathPanel.this.getSettingKey());
		}

		public void threadStarted(BackgroundTask t) {
			// Blocks before the superclass handles the start, and unblocks only after the
			// superclass has handled failure, cancel or completion.
			setBusy(true);
			super.threadStarted(t);
		}

		public void threadFailed(BackgroundTask t, Throwable e) {
			super.threadFailed(t, e);
			setBusy(false);
		}

		public void threadCancelled(BackgroundTask t) {
			super.threadCancelled(t);
			setBusy(false);
		}

		public void threadCompleted(BackgroundTask t) {
			super.threadCompleted(t);
			setBusy(false);
		}

		private void setBusy(boolean busy) {
			// Does nothing when the owning model has no default button helper.
			if (model.getDefaultButtonHelper() != null)
				model.getDefaultButtonHelper().setBlocked(busy);
		}

	}

}

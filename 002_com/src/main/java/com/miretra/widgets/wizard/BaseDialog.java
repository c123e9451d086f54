/*
 * Base for modal dialogs that edit one value object and record whether the user cancelled. The
 * constructor resolves the owning frame, creates a glass pane controller for the dialog, sets the
 * size and sends the window close button to a listener that marks the dialog cancelled and
 * disposes it. Subclasses supply load and accept, and react to panel changes through
 * onAfterChange; onBeforeChange does nothing here.
 */
package com.miretra.widgets.wizard;

import com.miretra.util.properties.Options;
import com.miretra.widgets.DialogHelper;
import com.miretra.widgets.dialogs.MessageDialogs;
import com.miretra.widgets.progress.BlockingGlassPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;

import javax.swing.JDialog;
import javax.swing.JFrame;

public abstract class BaseDialog extends JDialog implements PanelListener {

	private final BlockingGlassPane controller;
	protected Object value;
	private boolean cancelled = false;
	private Options properties = null;

	public BaseDialog(Component owner) {
		// An owner that is not a JFrame is resolved to its frame through DialogHelper; the true
		// argument makes the dialog modal.
		super(owner instanceof JFrame ? (JFrame) owner : DialogHelper.getFrame(owner), true);

		controller = new BlockingGlassPane(this);

		setSize(new Dimension(560, 490));
		setMinimumSize(new Dimension(570, 510));

		// Closing is left entirely to the window listener, so the cancelled flag is set before the
		// dialog goes away.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(createWindowListener());

	}

	/**
	 * Overridable hook; the default listener marks the dialog cancelled and disposes it.
	 */
	protected WindowAdapter createWindowListener() {
		return new CancelWindowListener(this);
	}

	public abstract void load(Object value);

	public abstract void accept();

	public final void clearValue() {
		value = null;
	}

	public final BlockingGlassPane getController() {
		return controller;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public final void setProperties(Options properties) {
		this.properties = properties;
	}

	public final Options getProperties() {
		return properties;
	}

	public final MessageDialogs createDialog(SettingsPanel panel) {

		JFrame f = null;
		try {
			// Any exception from the frame lookup or the cast is ignored, leaving f null, and the
			// message dialogs are then created without an owner frame.
			f = (JFrame) DialogHelper.getFrame(panel);
		} catch (Exception e) {
		}

		return new MessageDialogs(panel.getTitle(), f);
	}

	// ------------------------------------------------------------------------

	@Override
	public void onBeforeChange(SettingsPanel panel) {
	}
	
	/**
	 * Adds the deltas to the current size, e.g. a 560x490 dialog after growBy(0, 30) is 560x520.
	 */
	public void growBy(int dw, int dh) {
		setSize(this.getWidth() + dw, getHeight() + dh);
	}

}

/*
 * Runs publish scripts through ScriptRunner while showing progress in a non-modal dialog. The
 * constructor builds and shows a list-backed log window. The logging hooks each wrap their data in
 * an update object and pass it to EdtUtils.runOnEdt. The package-private fields are shared with
 * those update classes and with the window and mouse listeners.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.seaview.Repository;
import com.miretra.widgets.EdtUtils;
import com.miretra.widgets.dialogs.DialogContext;

import java.awt.Cursor;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class PublishJob2 extends ScriptRunner {

	final JDialog dialog;
	final JList list;
	final DefaultListModel listModel;
	/**
	 * Cleared by finish. While it is true, closing the dialog first asks for confirmation.
	 */
	boolean running = true;

	public PublishJob2(DialogContext brb, Class brandingConfig, Repository rep,
			SnapshotFile sfl, int jheap, int jstack, JFrame frmTarget,
			String additionalClasspathResource, boolean forScheduler) {

		super(brb, brandingConfig, rep, sfl, jheap, jstack,
				additionalClasspathResource, forScheduler);

		listModel = new DefaultListModel();
		list = new JList(listModel);

		dialog = new JDialog(frmTarget, "Publishing script...", false);
		dialog.getContentPane().add(new JScrollPane(list));
		dialog.setSize(500, 400);
		dialog.setLocationRelativeTo(frmTarget);

		list.addMouseListener(new CopyToClipboardAction(this));

		// Closing is left to PublishWindowListener until CompletionUpdate switches the dialog to
		// disposing.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new PublishWindowListener(this));

		dialog.setVisible(true);
		dialog.toFront();
		dialog.requestFocusInWindow();

		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	@Override
	protected void logItemHeader(ScriptSnapshot snapshot, int index, int total) {
		EdtUtils.runOnEdt(new ProgressUpdate(this, index, total, snapshot));
	}

	@Override
	protected void log(String msg) {
		EdtUtils.runOnEdt(new LogLineUpdate(this, msg));
	}

	@Override
	protected void finish() {
		running = false;
		EdtUtils.runOnEdt(new CompletionUpdate(this));
	}

}

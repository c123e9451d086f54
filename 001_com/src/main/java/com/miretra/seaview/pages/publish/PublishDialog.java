/*
 * Shows a publish script's progress in a modeless dialog. The ScriptRunner callbacks for progress,
 * log lines and completion each wrap their data in a Runnable and queue it on the Swing event
 * thread, where ProgressUpdate, MessageUpdate and FinishRunnable change the title and list. The
 * running flag, cleared by finish, is what DialogCloseListener reads to decide whether closing
 * needs confirmation.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.seaview.Repository;
import com.miretra.widgets.DialogPositioner;
import com.miretra.widgets.SwingInvoker;
import com.miretra.widgets.application.AppContext;

import java.awt.Cursor;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class PublishDialog extends ScriptRunner {

  final JDialog dialog;
  final JList list;
  final DefaultListModel listModel;
  boolean running = true;

  public PublishDialog(
      AppContext app, Class wicketBootstrap, Repository model,
      SnapshotManifest manifest, int initialHeap, int stackSize,
      JFrame frame, String scriptFile, boolean publishOnly) {

    super(app, wicketBootstrap, model, manifest, initialHeap, stackSize, scriptFile, publishOnly);

    listModel = new DefaultListModel();
    list = new JList(listModel);
    dialog = new JDialog(frame, "Publishing script...", false);

    dialog.getContentPane().add(new JScrollPane(list));
    dialog.setSize(500, 400);
    dialog.setLocationRelativeTo(frame);

    list.addMouseListener(new ListClickListener(this));

    // The close button does nothing by itself, so DialogCloseListener alone decides whether a
    // close request disposes the dialog.
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new DialogCloseListener(this));
    dialog.setVisible(true);
    dialog.toFront();
    dialog.requestFocusInWindow();
    dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    DialogPositioner.installCloseKeys(dialog);

  }

  @Override
  protected void logProgress(SnapshotEntry step, int num, int total) {
    SwingInvoker.invokeOnEdt(new ProgressUpdate(this, num, total, step));
  }

  @Override
  protected void logLine(String msg) {
    SwingInvoker.invokeOnEdt(new MessageUpdate(this, msg));
  }

  @Override
  protected void finish() {
    // Cleared before the finish runnable is queued, so a close request arriving after this point
    // is no longer asked for confirmation.
    this.running = false;
    SwingInvoker.invokeOnEdt(new FinishRunnable(this));
  }

}

/*
 * Builds open and save actions that move a DisplayState's graph to and from XML files picked
 * through one shared file chooser filtered to .xml. Each action asks for a file on the calling
 * thread, then reads or writes on a new background thread. Failures are shown in an error dialog
 * posted back to the Swing event thread. Opening installs the read graph as the state's current
 * view, named after the file.
 */
package com.miretra.widgets.controller;

import com.miretra.foundation.graph.GraphXmlSerializer;
import com.miretra.foundation.graph.Graph2;
import com.miretra.util.IoUtils;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.dialogs.ChooserFactory;
import com.miretra.widgets.dialogs.FileChooser;
import com.miretra.widgets.dialogs.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import javax.swing.Action;
import javax.swing.JFrame;

/**
 * Provides actions for saving and opening XML files that contain graph
 * data.
 */

public class XmlFileActions {

	public XmlFileActions(DisplayState state) {
		this(state, null);
	}

	public XmlFileActions(DisplayState state, JFrame frame) {
		this.state = state;
		// frame must be assigned before the actions are built, because their error dialogs read it
		// in their field initializers.
		this.frame = frame;
		this.openAction = new OpenXmlAction();
		this.saveAction = new SaveXmlAction();
		fileChooser = ChooserFactory.getInstance().createFileChooser();
		fileChooser.addFilter(".xml", "XML files (*.xml)");
		fileChooser.setFilterEnabled(true);
	}

	private final DisplayState state;
	private final JFrame frame;
	private final BaseAction openAction, saveAction;
	private final FileChooser fileChooser;

	public FileChooser getFileChooser() {
		return fileChooser;
	}

	public BaseAction getOpenAction() {
		return openAction;
	}

	public BaseAction getSaveAction() {
		return saveAction;
	}

	/**
	 * Creates an item that presents a dialog box for selecting an xml file and
	 * opening a graph from it.
	 */
	public HandlerAction createOpenItem() {
		// Each call returns a new HandlerAction, but all of them share the one openAction.
		HandlerAction item = new HandlerAction("Open");
		item.setHandler(openAction);
		return item;
	}

	/**
	 * Creates an item that presents a dialog box for saving the current graph 
	 * as an xml file.
	 */
	public HandlerAction createSaveItem() {
		HandlerAction item = new HandlerAction("Save");
		item.setHandler(saveAction);
		return item;
	}

	private class OpenXmlAction extends BaseAction {

        private MessageDialog openErrorDialog = new MessageDialog(
                "Open XML", frame);

		@Override
		public void perform(Action action) {
            // A null result starts no thread.
            final File file = fileChooser.chooseOpenFile(frame, "Select file");
            if (file != null)
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Graph2 g = new GraphXmlSerializer().read(new FileReader(file));
                            // setGraph runs on this background thread, so DisplayState listeners
                            // receive viewRemoved and viewAdded here rather than on the event
                            // thread.
                            state.setGraph(g, file.getName(), null);
                        } catch (final Exception e) {
                            // The dialog is shown on the event thread; e and file are final so the
                            // inner Runnable can capture them.
                            SwingThreads.runOnEdt(new Runnable() {
                                public void run() {
                                    openErrorDialog.showError("Error reading file " + file, e);
                            }
                        });
                        }
                    }
                }.start();
		}
	}

	private class SaveXmlAction extends BaseAction {

        private MessageDialog saveErrorDialog = new MessageDialog(
                "Save as XML", frame);

        @Override
        public void perform(Action action) {
			// Needs a current view; the graph is captured before the thread starts, so the thread
			// writes that graph even if the view changes meanwhile.
			final Graph2 graph = state.getCurrentView().getNewGraph();
            // An empty graph shows a message and opens no chooser.
            if (graph.getNodeList().size() == 0) {
                saveErrorDialog.showMessage("The graph is empty!");
            } else {
                final File file = fileChooser.chooseSaveFile(frame, "Save as XML");
                if (file != null)
                    new Thread() {
                        @Override
                        public void run() {
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(file);
                                new GraphXmlSerializer().write(graph, fos);
                            } catch (final Exception e) {
                                SwingThreads.runOnEdt(new Runnable() {
                                    public void run() {
                                        saveErrorDialog.showError("Error writing file", e);
                            }
                            });
                            } finally {
                                // Runs whether writing succeeded or failed; fos is still null if
                                // opening the file threw.
                                IoUtils.closeQuietly(fos);
                            }
                        }
                    }.start();
            }
        }
	}

}

package com.miretra.widgets.pathlist;

import com.miretra.util.cancel.CancellableThread;
import com.miretra.util.cancel.ThreadListener;
import com.miretra.util.path.FileEntry;
import com.miretra.util.path.PathEntry;
import com.miretra.util.path.PathList;
import com.miretra.widgets.DialogHelper;
import com.miretra.widgets.carousel.ButtonBoxes;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataListener;

/**
 * Swing panel for editing an ordered list of paths: a JList backed by PathListModel, with a button
 * column of Add, Edit, Remove, Move up and Move down actions that each listen to the list's
 * selection. Add opens the search chooser and runs a ScanTask with this panel as its listener, and
 * onFinished adds the paths it found to the model. Edit uses a separate single-path chooser.
 * getItems returns the model's live PathList, and setItems refills that same instance through
 * copyFrom before notifying the list.
 */
public class PathListPanel extends JPanel implements ThreadListener {


	final JList list;
	final PathListModel model = new PathListModel(this);
	/**
	 * After the dialog closes, ScanTask reads this chooser's active filter to decide whether to
	 * search for jars, search for workspace build directories, or keep the chosen paths as they
	 * are.
	 */
	final FilePicker searchChooser;
	private final FilePicker singleFileChooser;


	public PathListPanel(boolean advancedSearches, String builtInKey) {
		super(new BorderLayout());

		// create GUI
		list = new JList(model);
		searchChooser = FilePickerFactory.getInstance().createPickerFor(builtInKey);

		searchChooser.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		searchChooser.setAcceptAllFilters(true);
		searchChooser.addFilter(new PathFilter(this));

		// The jar and workspace filters exist only in advanced mode, so only then can ScanTask
		// take its searching branches.
		if (advancedSearches) {

			searchChooser.addFilter(new JarSearchFilter(this));

			searchChooser.addFilter(new WorkspaceFilter(this));
		}

		singleFileChooser = FilePickerFactory.getInstance().createPicker();
		singleFileChooser.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		singleFileChooser.setFileHidingEnabled(true);
		singleFileChooser.setAcceptAllFilters(true);
		singleFileChooser.addFilter(new PathFilter(this));


		add(new JScrollPane(list), BorderLayout.CENTER);
		add(createButtonBar(), BorderLayout.EAST);

		if (advancedSearches) {
			JLabel tip = new JLabel("<html><b>Tip: </b><br>The file type dropdown in the <b>Add...</b> dialog contains the specialist options <b>Directory for jar search</b> (to search for multiple jar files distributed " +
					"across different subdirectories) and <b>Workspace directory</b> (to search for multiple nested 'bin' or 'classes' or 'build' directories).");
			tip.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
			add(tip, BorderLayout.SOUTH);
		}

		list.addMouseListener(new PathListMouseHandler(this));

	}


	private Box createButtonBar() {
		JButton[] list = {
				new JButton(new AddAction(this)), new JButton(new EditAction(this)),
				new JButton(new RemoveAction(this)), new JButton(new MoveUpAction(this)), new JButton(new MoveDownAction(this)),
				null
		};
		return ButtonBoxes.createBox(list);
	}


	/**
	 * Returns the items contained in the panel model.
	 *
	 * @return the string collection holding the paths.
	 */
	public PathList getItems() {
		return model.items;
	}

	/**
	 * Sets the items for the panel model.
	 *
	 * @param stringCollection the collection containing the list of paths.
	 */
	public void setItems(PathList stringCollection) {
		// The final items field keeps its instance, so a PathList obtained earlier from getItems
		// sees the new contents.
		model.items.copyFrom(stringCollection);
		model.notifyChanged();
	}

	/**
	 * Adds a data list listener.
	 *
	 * @param listListener the listener.
	 */
	public void addListDataListener(ListDataListener listListener) {
		model.addListDataListener(listListener);
	}

	void editItem(int index) {
		try {
			PathEntry li = (PathEntry) model.items.getEntries().get(index);
			// Only FileEntry items can be edited; other PathEntry kinds are left unchanged without
			// any message.
			if (li instanceof FileEntry) {
				singleFileChooser.setSelectedFile(((FileEntry) li).getFile());
				File path = singleFileChooser.saveFile(DialogHelper.getFrame(list), "Modify");
				if (path != null) {
					// replaceAt ignores the new path if the list already contains it.
					model.replaceAt(index, path);

					searchChooser.setSelectedFile(path);

				}
			}
		} catch (Exception e) {
			// Any failure, such as a bad index or a failed cast, ends the edit without telling the
			// user.
			return;
		}
	}


	/**
	 * The other thread callbacks do nothing, so found paths reach the model only through
	 * onFinished.
	 */
	@Override
	public void onStart(CancellableThread cancellableThread) {
	}

	@Override
	public void onMessage(CancellableThread cancellableThread, String s) {
	}

	@Override
	public void onError(CancellableThread cancellableThread, Throwable throwable) {
	}

	@Override
	public void onCancelled(CancellableThread cancellableThread) {
	}

	@Override
	public void onFinished(CancellableThread cancellableThread) {
		// The cast assumes the finished thread is a ScanTask, as AddAction starts.
		ScanTask search = (ScanTask) cancellableThread;
		model.addFiles(search.found);
	}



}

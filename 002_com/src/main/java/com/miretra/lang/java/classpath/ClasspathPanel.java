/*
 * Swing panel for editing a classpath: a list backed by ClasspathListModel, a column of action
 * buttons and an optional tip label. The four add actions share the selector chooser, whose
 * current filter also tells FolderScanThread how to scan; the thread reports back through the
 * panel's ThreadListener methods, and only onFinished acts, appending what was found. Editing one
 * entry uses the separate fileDialog chooser, and the entry collection can be read or replaced
 * from outside.
 */
package com.miretra.lang.java.classpath;

import com.miretra.util.cancel.CancellableThread;
import com.miretra.util.cancel.ThreadListener;
import com.miretra.widgets.DialogHelper;
import com.miretra.widgets.carousel.ButtonBoxes;
import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.application.FileChooserFactory;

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
import javax.swing.SwingConstants;
import javax.swing.event.ListDataListener;

public class ClasspathPanel extends JPanel implements ThreadListener {
	
	final boolean showTips;
	final JList list;
	final ClasspathListModel model;
	/**
	 * The scan thread reads this chooser's filter for each picked file, so reconfiguring it during
	 * a scan changes the mode for files not yet handled.
	 */
	final ChooserBinder selector;
	private final ChooserBinder fileDialog;
	private static final ArchiveFileFilter archiveFilter = new ArchiveFileFilter();
	
	/**
	 * Shared instances that act both as chooser filters and, through instanceof tests in
	 * FolderScanThread, as scan-mode markers.
	 */
	static final JarFolderMode jarFolderMode = new JarFolderMode();
	static final WorkspaceMode workspaceMode = new WorkspaceMode();
	
	public ClasspathPanel(boolean showTips, String key) {
		
		super(new BorderLayout());
		
		this.showTips = showTips;
		
		this.model = new ClasspathListModel(this);
		// The list must exist before createButtons runs, because each action's constructor adds a
		// selection listener to it.
		list = new ClasspathList(this, model);

		selector = FileChooserFactory.getInstance().createPickerWithOptions(key);
		fileDialog = FileChooserFactory.getInstance().createPicker();
		
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(createButtons(), BorderLayout.EAST);
		
		if (showTips) {
			
			JLabel label = new JLabel("<html>" +
				"<b>Tip: </b><br>" +
				"<b>Add Archives...</b> load bytecode from any ear, jar, war, zip file. " +
				"<b>Add Class Folder...</b> search folder recursively for .class files. " +
				"<b>Add Jar Folder...</b> search folder recursively for .jar files. " + 
				"<b>Add from Workspace...</b> search workspace folder for .class files in bin, build, classes sub-directories." 
			);
			label.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
			add(label, BorderLayout.SOUTH);
			
		}
		
		list.addMouseListener(new PanelMouseListener(this));
		
	}
	
	private Box createButtons() {

		// The selection-dependent actions start disabled and are enabled by the first selection
		// event.
		JButton[] buttons = new JButton[] {
			new JButton(new AddArchivesAction(this)),
			new JButton(new AddClassFolderAction(this)),
			new JButton(new AddJarFolderAction(this)),
			new JButton(new AddWorkspaceAction(this)),
			new JButton(new EditAction(this)),
			new JButton(new RemoveAction(this)),
			new JButton(new MoveUpAction(this)),
			new JButton(new MoveDownAction(this)),
			null
		};

		return ButtonBoxes.createBox(buttons, SwingConstants.VERTICAL);

	}
	
	public ClassCollection getClasspath() {
		
		// Returns the model's own collection, not a copy, so later edits in the panel change it
		// too.
		return model.entries;
		
	}
	
	public void setClasspath(ClassCollection classpath) {
		
		// A null argument becomes an empty collection, so the model never holds null.
		if (classpath != null) {
			model.entries = classpath;
		} else {
			model.entries = ClassCollection.createEmpty();
		}
			
		model.refresh();
		
	}

	public void addListDataListener(ListDataListener l) {
		
		model.addListDataListener(l);
		
	}
	
	/**
	 * Lets the user pick a replacement for the entry at index, starting from its current file,
	 * limited to one directory or archive.
	 */
	void editEntry(int index) {
		
		// Any exception here is swallowed, leaving the list as it was unless replaceEntry already
		// ran.
		try {
			
			this.fileDialog.reset();
			this.fileDialog.setSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			this.fileDialog.setMultiSelectionEnabled(false);
			this.fileDialog.setAcceptAllFilterUsed(false);
			this.fileDialog.setFileFilter(archiveFilter);
			
			File file = model.entries.get(index).getFile();
			fileDialog.setSelectedFile(file);
			
			File selected = fileDialog.chooseFile(DialogHelper.getFrame(list), "Modify");
			if (selected != null) {
				
				model.replaceEntry(index, selected);
				
				// Also preselects the chosen file in the shared add chooser.
				selector.setSelectedFile(selected);
				
			}
			
		} catch (Exception ex) {
		}
		
	}


	/**
	 * Only completion matters to the panel; start, message, error and cancel events are ignored.
	 */
	@Override
	public void onStart(CancellableThread task) {
	}
	
	@Override
	public void onMessage(CancellableThread task, String message) {
	}
	
	@Override
	public void onError(CancellableThread task, Throwable t) {
	}
	
	@Override
	public void onCancelled(CancellableThread task) {		
	}
	
	@Override
	public void onFinished(CancellableThread task) {
		
		// Tasks reporting here are expected to be FolderScanThread instances; foundJars holds
		// every folder or file the scan accepted, not only jars, and addFiles skips those already
		// listed.
		FolderScanThread scan = (FolderScanThread)task;
		
		model.addFiles(scan.foundJars);
		
	}
    
	
}

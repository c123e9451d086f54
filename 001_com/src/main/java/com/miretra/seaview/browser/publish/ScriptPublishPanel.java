package com.miretra.seaview.browser.publish;

import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.common.RepositoryPanel;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.seaview.pages.publish.SnapshotManifest;
import com.miretra.util.ValidationException;
import com.miretra.util.properties.Options;
import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.application.FileChooserFactory;
import com.miretra.widgets.application.FilePickerPanel;
import com.miretra.widgets.application.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel shown for "Run publish script"
 *
 */
public class ScriptPublishPanel extends com.miretra.widgets.wizard.WizardPanel implements ChangeListener {
	
	/**
	 * The target repository
	 */
	private final RepositoryPanel repositoryChooser;
	
	/**
	 * Chooser for the XML script file
	 */
	private final FilePickerPanel scriptChooser;
	
	/**
	 * Shows info about the selected file
	 */
	private final JLabel scriptInfoLabel;
	
	/**
	 * Our controller
	 */
	private final BrowserController controller;
	
	/**
	 * Simulate and don't really publish
	 */
	private final JCheckBox simulateCheckBox;
	
	/**
	 * Maximum memory allocation per snapshot publish, in MB
	 * @see #getMemoryAllocation()
	 */
	private final JSpinner maxMemorySpinner;
	
	/**
	 * Maximum heap allocation per snapshot publish; its row is labelled in KB, unlike the memory
	 * spinner's MB.
	 */
	private final JSpinner maxHeapSpinner;
	
	/**
	 * Publisher options; remembers the last script file
	 */
	private final Options publisherOptions;
	
	/**
	 * Updated whenever the script file changes and contains the loaded script specification
	 */
	private SnapshotManifest script;
	
	/**
	 * Constructor
	 */
	public ScriptPublishPanel(BrowserController controller) {
		
		this.controller=controller;
		
		//create target repository chooser
		repositoryChooser = new RepositoryPanel(controller.getEnvironment(), controller.getSettings().getProvider().getAction("repository-new").getHandler());
		
		//create chooser for the script
		
		//create the chooser
		ChooserBinder tmpChooser = FileChooserFactory.getInstance().createPicker();
		tmpChooser.setSelectionMode(JFileChooser.FILES_ONLY);
		//ensure the last file is selected
		publisherOptions=controller.getApplication().getOptions().getOptions("publisher");
		// Null when no script has been committed before, in which case the chooser keeps its
		// default start.
		String path = publisherOptions.getString("last-script");
		if (path!=null) {
			//last file
			try {
				// Any failure applying the remembered path is ignored, so a stale or malformed
				// path never stops the panel from opening.
				File f = new File(path);
				tmpChooser.setSelectedFile(f);
				tmpChooser.setCurrentDirectory(f.getParentFile());
			
			} catch (Exception e) { }			
		}

		
		
		scriptChooser = new FilePickerPanel(tmpChooser);
		scriptChooser.setDialogTitle("Please select the XML script file");
		
		//create label to show file info
		scriptInfoLabel = new JLabel();
		
		
		//memory allocation spinner
		maxMemorySpinner = new JSpinner(new SpinnerNumberModel(256, 64, Integer.MAX_VALUE, 64));
		// Both spinners start at a multiple of 64 and step by 64, with a floor of 64 and no
		// practical ceiling.
		maxMemorySpinner.setMaximumSize(new Dimension(30, maxMemorySpinner.getPreferredSize().height));
		try {
			//set the width of the entry field
			JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)maxMemorySpinner.getEditor();
			JTextField field = editor.getTextField();
			field.setMaximumSize(new Dimension(20, field.getPreferredSize().height));
			field.setPreferredSize(field.getMaximumSize());
			field.setColumns(7);
		} catch (Exception e) {}
		
		// Defaults to 512, matching the fallback returned by getHeapAllocation.
		maxHeapSpinner = new JSpinner(new SpinnerNumberModel(512, 64, Integer.MAX_VALUE, 64));
		maxHeapSpinner.setMaximumSize(new Dimension(30, maxHeapSpinner.getPreferredSize().height));
		try {
			//set the width of the entry field
			JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)maxHeapSpinner.getEditor();
			JTextField field = editor.getTextField();
			field.setMaximumSize(new Dimension(20, field.getPreferredSize().height));
			field.setPreferredSize(field.getMaximumSize());
			field.setColumns(7);
		} catch (Exception e) {}
		
		//create box for the various components
		Box box = Box.createVerticalBox();
		
		addRow(box, new Object[]{wrapWithLabel(repositoryChooser, "Target repository:")}, 20);
		addRow(box, new Object[]{wrapWithLabel(scriptChooser, "Script file:")}, 5);
		addRow(box, new Object[]{scriptInfoLabel}, 30);
		
		// A trailing null in a row array is passed to addRow along with the components, as in the
		// other rows here.
		addRow(box, new Object[]{"Max memory allocation (per snapshot publish): ", maxMemorySpinner, " (MB)", null}, 20);
		addRow(box, new Object[]{"Max heap allocation (per snapshot publish): ", maxHeapSpinner, " (KB)", null}, 20);
		
		simulateCheckBox = new JCheckBox("Simulate only");		

		Box box2 = Box.createVerticalBox();
		addRow(box2, new Object[]{simulateCheckBox, null}, 0);
		
		
		//finalise the panel
		setLayout(new BorderLayout());
		add(box, BorderLayout.NORTH);
		add(box2, BorderLayout.SOUTH);
		
		//tell the choosers to call us back when anything changes
		scriptChooser.addChangeListener(this);
		// Both choosers report changes here, so validity is rechecked when either the repository
		// or the script changes.
		repositoryChooser.addChangeListener(this);
		
		//manual state change event to establish state
		stateChanged(null);
	}
	

	public String getTitle() {
		return "Run publish script";
	}

	public String getDescription() {
		return "Publish multiple snapshots as defined in an XML script file";
	}

	public void init(Object target) {
	}

	public String checkSettings() {
		// Checks run in order and the first failure message is returned; null means the settings
		// are acceptable.
		if (repositoryChooser.getSelectedRepository()==null) return "Please select a valid repository";
		if (script==null) return "Please select a valid script file";
		// getMemoryAllocation returns -1 for values below 16 or unreadable values, so both cases
		// fail here.
		if (getMemoryAllocation()<16) return "Please enter a sensible memory allocation";
		
		return null;
	}

	public boolean commitTo(Object target) {
		
		//store for use next time
		publisherOptions.setProperty("last-script", scriptChooser.getPath().getAbsolutePath());
		
		//get the repository
		Repository targetRepository = openRepository();
		
		// A failed open has already shown an error dialog, so returning false keeps the wizard on
		// this page.
		if (targetRepository!=null) {
			//create the background job!
			com.miretra.seaview.pages.publish.PublishDialog job = new com.miretra.seaview.pages.publish.PublishDialog(
					controller.getApplication(),
					controller.getSettings().getType(), 
					targetRepository, 
					script, 
					getMemoryAllocation(), 
					getHeapAllocation(), 
					controller.getApplication().getFrame(),
					(String) publisherOptions.getProperty(PublishJob.KEY_OPTION_NAME),
					simulateCheckBox.isSelected()
				);
			//start the job
			job.start();
			return true;
		} else return false;

	}

	/**
	 * Returns null if the repository could not be opened
	 */
	private Repository openRepository() {
		//get the repository from the proxy
		RepositoryProxy proxy = repositoryChooser.getSelectedRepository();
		//the context
		try {
			// Any exception while opening, not only checked ones, is shown to the user and turned
			// into a null result.
			return proxy.open(controller.getEnvironment().queryEnvironment);
			
		} catch (Exception e) {
			new MessageDialog(getTitle(), controller.getApplication().getFrame()).showErrorWithDetail("Error opening repository", e);
			return null;
		}		
	}

	/**
	 * @return the max memory allocation to allot a publish job in MB or -1 if we can't get a valid value
	 */
	public int getMemoryAllocation() {
		try {
			int val = (Integer)maxMemorySpinner.getValue();
			// Values below 16 count as invalid and map to -1, e.g. 8 gives -1 while 64 gives 64.
			return (val<16) ? -1 : val;
		}
		catch (Exception e) { return -1; }
		
	}
	
	/**
	 * @return the max heap allocation to allot a publish job, or 512 if we can't get a valid value
	 */
	public int getHeapAllocation() {
		try {
			int val = (Integer)maxHeapSpinner.getValue();
			// Unlike memory, an invalid heap value falls back to 512 instead of failing
			// validation.
			return (val<16) ? 512 : val;
		}
		catch (Exception e) { return 512; }		
	}
	

	/**
	 * Releases the {@link #script}
	 */
	public void releaseScript() {
		
		// Safe to call repeatedly, since the script is nulled after release.
		if (script!=null)
			script.clearEntries();
		
		script=null;
		
	}

	/**
	 * Handles change in the target repository or script file
	 */
	public void stateChanged(ChangeEvent e) {
		// A null event comes from the constructor and forces the script to load from the
		// preselected file.
		if (e==null || e.getSource()==scriptChooser) {
			//work out summary info for the file (if it is valid)
			File f = scriptChooser.getPath();
			// When no file is selected the previous script is dropped and the label left unchanged.
			if (f!=null) {
				if (f.exists()) {
					try {
						// Replaces any earlier script without releasing it first.
						script = new SnapshotManifest(controller.getEnvironment().queryEnvironment, f);
						scriptInfoLabel.setText("<html><table><tr><td>Contents: </td><td>"+script.toHtmlSummary()+"</td></tr></table>");
					} catch (ValidationException _e) {
						// A script that fails validation is cleared so checkSettings rejects the
						// page.
						scriptInfoLabel.setText("<html><font color=red>Invalid script file: "+_e);
						script=null;
					}
				} else {
					scriptInfoLabel.setText("<html><font color=red>Please select a valid script file");
					script=null;
				}
			} else {
				script=null;
			}
		}
		
		//update validity
		checkValidity();

	}

}

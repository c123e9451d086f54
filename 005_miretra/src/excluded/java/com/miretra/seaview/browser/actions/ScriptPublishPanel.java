/*
 * Wizard page that collects a target repository, an XML script file, memory and heap sizes and a
 * simulate flag, then starts a ScriptPublisher on commit. Choosing a script file loads it at once
 * into a SnapshotFileLoader and shows its summary, and validation depends on that loaded script.
 * The last script path is kept in the "publisher" settings node and pre-selected the next time.
 * The script stays loaded until releaseScript is called, which ScriptPublishAction's dialog does
 * when it is hidden.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryLocation;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.pages.publishing.RepositoryCommit;
import com.miretra.seaview.pages.publishing.ScriptPublisher;
import com.miretra.seaview.pages.publishing.SnapshotFileLoader;
import com.miretra.seaview.repository.RepositoryChooser;
import com.miretra.util.LoadException;
import com.miretra.util.settings.SettingsNode;
import com.miretra.widgets.dialogs.FileChooser;
import com.miretra.widgets.dialogs.FileChooserFactory;
import com.miretra.widgets.dialogs.FileField;
import com.miretra.widgets.dialogs.MessageReporter;
import com.miretra.widgets.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Choose repository and script.
 * 
 */

public class ScriptPublishPanel extends WizardPage implements ChangeListener {

    private final ProjectBrowser browser;
    
    private final RepositoryChooser repositoryChooser;

    private final FileField scriptChooser;

    private final JLabel scriptInfo;

    private JCheckBox simulateBox;

    private JSpinner maxMemorySpinner, maxHeapSpinner;

    private final SettingsNode publisherSettings;
    
    /**
     * Non-null only while the chosen file exists and loaded without error. releaseScript frees it.
     */
    private SnapshotFileLoader script;

    public ScriptPublishPanel(ProjectBrowser browser) {

        super();

        this.browser = browser;

        repositoryChooser = new RepositoryChooser(
                browser.getRepositories(), 
                browser.getEnvironment().getResources().get("repository-new").getIcon()
        );

        FileChooser fileChooser = FileChooserFactory.getInstance().createFileChooser();

        fileChooser.setFileSelectionMode(0);

        publisherSettings = browser.getApp().getSettings().getNode("publisher");

        String lastScript = publisherSettings.getString("last-script");

        // Any failure while restoring the stored path is ignored, leaving the chooser at its
        // default.
        if (lastScript != null) {
            try {
                File file = new File(lastScript);
                fileChooser.setSelectedFile(file);
                fileChooser.setCurrentDirectory(file.getParentFile());
            } catch (Exception e) {
            }
        }

        scriptChooser = new FileField(fileChooser);
        scriptChooser.setPrompt("Please select the XML script file");

        scriptInfo = new JLabel();

        // The model starts at 256, keeps values from 64 up to Integer.MAX_VALUE, and steps by 64.
        maxMemorySpinner = new JSpinner(new SpinnerNumberModel(256, 64, Integer.MAX_VALUE, 64));
        maxMemorySpinner.setMaximumSize(new Dimension(30, maxMemorySpinner.getPreferredSize().height));
        // The cast works only when the spinner uses a DefaultEditor. Any exception leaves the
        // editor at its default size.
        try {
            JTextField tf = ((JSpinner.DefaultEditor) maxMemorySpinner.getEditor()).getTextField();
            tf.setMaximumSize(new Dimension(20, tf.getPreferredSize().height));
            tf.setPreferredSize(tf.getMaximumSize());
            tf.setColumns(7);
        } catch (Exception ex) {
        }

        // The heap spinner uses the same range and step, starting at 512.
        maxHeapSpinner = new JSpinner(new SpinnerNumberModel(512, 64, Integer.MAX_VALUE, 64));
        maxHeapSpinner.setMaximumSize(new Dimension(30, maxHeapSpinner.getPreferredSize().height));
        try {
            JTextField tf = ((JSpinner.DefaultEditor) maxHeapSpinner.getEditor()).getTextField();
            tf.setMaximumSize(new Dimension(20, tf.getPreferredSize().height));
            tf.setPreferredSize(tf.getMaximumSize());
            tf.setColumns(7);
        } catch (Exception ex) {
        }

        Box vbox = Box.createVerticalBox();

        addRow(vbox, new Object[] {labeled(repositoryChooser, "Target repository:")}, 20);

        addRow(vbox, new Object[] {labeled(scriptChooser, "Script file:")}, 5);

        addRow(vbox, new Object[] {scriptInfo}, 30);

        addRow(vbox, new Object[] { "Max memory allocation (per snapshot publish): ", maxMemorySpinner, " (MB)", null}, 20);

        addRow(vbox, new Object[] { "Max heap allocation (per snapshot publish): ", maxHeapSpinner, " (KB)", null}, 20);

        simulateBox = new JCheckBox("Simulate only");

        Box vboxx = Box.createVerticalBox();
        addRow(vboxx, new Object[]{simulateBox,null}, 0);
        
        setLayout(new BorderLayout());
        add(vbox,BorderLayout.NORTH);
        add(vboxx,BorderLayout.SOUTH);
        
        // Listeners are added after the layout is built. stateChanged(null) then loads any
        // pre-selected script and sets the first validation message.
        scriptChooser.addChangeListener(this);

        repositoryChooser.addChangeListener(this);

        stateChanged(null);

    }

    @Override
    public String getPageTitle() {
        return "Run publish script";
    }

    @Override
    public String getPageDescription() {
        return "Publish multiple snapshots as defined in an XML script file";
    }

    @Override
    public void enterPage(Object params) {
    }

    @Override
    public String getValidationMessage() {

        // Checks run in order, so only the first missing item is reported: repository, then
        // script, then memory.
        if (repositoryChooser.getSelectedLocation() == null) return "Please select a valid repository";

        if (script == null) return "Please select a valid script file";

        // getMaxMemory returns -1 for a value under 16 or one it cannot read, so this one check
        // covers both cases.
        if (getMaxMemory() < 16) return "Please enter a sensible memory allocation";

        return null;

    }

    @Override
    public boolean commitPage(Object params) {

        // Validation already required a loaded script, which only happens with a non-null file.
        // The path is saved even if the repository fails to open below.
        publisherSettings.put("last-script", scriptChooser.getFile().getAbsolutePath());

        Repository repository = openRepository();

        if (repository != null) {

            // The page returns true as soon as start returns. The options string comes from the
            // publisher settings under RepositoryCommit.OPTIONS_KEY.
            new ScriptPublisher(
                    browser.getApp(), 
                    browser.getEnvironment().getConfiguration(),
                    repository, 
                    script, 
                    getMaxMemory(), 
                    getMaxHeap(), 
                    browser.getApp().getFrame(), 
                    (String) publisherSettings.get(RepositoryCommit.OPTIONS_KEY),
                    simulateBox.isSelected()
            ).start();

            return true;

        } else {

            // openRepository has already shown the error, so returning false just keeps the page
            // open.
            return false;

        }

    }

    /**
     * Any exception while opening is shown in an error dialog, and null is returned instead of the
     * exception being passed on.
     */
    private Repository openRepository() {
        RepositoryLocation repository = repositoryChooser.getSelectedLocation();
        try {
            return repository.open(browser.getEnvironment().getLanguage());
        } catch (Exception e) {
            new MessageReporter(getPageTitle(), browser.getApp().getFrame())
                    .showError("Error opening repository", e);
            return null;
        }
    }

    /**
     * Values under 16, or a value that is not an Integer, give -1, which validation rejects.
     */
    public int getMaxMemory() {
        try {
            int memory = ((Integer) maxMemorySpinner.getValue()).intValue();
            return memory < 16 ? -1 : memory;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Unlike memory, bad values fall back to 512 instead of failing. For example, 8 gives 512.
     */
    public int getMaxHeap() {
        try {
            int memory = ((Integer) maxHeapSpinner.getValue()).intValue();
            return memory < 16 ? 512 : memory;
        } catch (Exception e) {
            return 512;
        }
    }

    /**
     * Clearing the field makes later calls do nothing and makes validation ask for a script again.
     */
    public void releaseScript() {
        if (script != null) script.release();
        script = null;
    }

    public void stateChanged(ChangeEvent e) {

        // Only a null event (the constructor call) or a change from the script chooser reloads the
        // script. Repository changes only revalidate.
        if (e == null || e.getSource() == scriptChooser) {

            File file = scriptChooser.getFile();

            // A null file drops the earlier script and leaves the message as it was.
            if (file != null) {
                if (file.exists()) {
                    try {
                        // The file is loaded as soon as it is chosen, so a bad script is reported
                        // before the page can be committed.
                        script = new SnapshotFileLoader(browser.getEnvironment().getLanguage(), file);
                        scriptInfo.setText("<html><table><tr><td>Contents: </td><td>"
                                + script.getSummary() + "</td></tr></table>");
                    } catch (LoadException ex) {
                        // The exception's text is shown in red, and the script is cleared so
                        // validation blocks the page.
                        scriptInfo
                                .setText("<html><font color=red>Invalid script file: " + ex);
                        script = null;
                    }
                } else {
                    scriptInfo.setText("<html><font color=red>Please select a valid script file");
                    script = null;
                }
            } else {
                script = null;
            }

        }

        updateValidation();

    }

}

/*
 * Preference page with one file chooser that holds the settings file location under the key
 * "Structure101SettingsXMLLocation" in the plugin preference store, plus links to the logs and
 * license directories. createContents must run first: it sets the store and builds the field
 * editor that performOk, performDefaults and checkState all use. The file editor remembers the
 * value it had when the page opened or was last stored, so performOk writes only a valid, changed
 * path. The page also listens to the editor's validity events to keep its own valid flag in step.
 */
package com.miretra.assemblies.plugin.eclipse;

import com.miretra.assemblies.plugin.settings.IUserSettings;

import java.io.File;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class Structure101ConnectorPreferencePage extends PreferencePage implements
        IWorkbenchPreferencePage, IPropertyChangeListener {

    private MyFileFieldEditor settingField;
    Composite settingsFieldComposite;
    Group buttonComposite;
    /**
     * Display.getCurrent is non-null only on a UI thread, so this class must first be loaded there
     * for the gray field below to be set.
     */
    static Display display = Display.getCurrent();
    Color gray = display.getSystemColor(SWT.COLOR_GRAY);
    private IUserSettings settings;
    private IUserSettings initialSettings;

    public Structure101ConnectorPreferencePage() {
    }

    public void init(IWorkbench workbench) {
    }

    protected Control createContents(Composite parent) {
        // Set before any editor is built, because each editor constructor copies this page's
        // store.
        setPreferenceStore(PluginStatics.getDefault().getPreferenceStore());

        /*Overall composite*/
        Composite aComposite = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        // This same layout object is reused for the file chooser row, so both composites get one
        // column and no margins.
        layout.numColumns = 1;

        /*Remove margins*/
        layout.marginHeight = 0;
        layout.marginWidth = 0;

        aComposite.setLayout(layout);

        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);

        data.widthHint = 350;
        data.heightHint = 800;

        aComposite.setLayoutData(data);

        /*File chooser row*/
        settingsFieldComposite = new Composite(aComposite, SWT.NONE);
        settingsFieldComposite.setLayout(layout);
        settingsFieldComposite.setFont(parent.getFont());
        data = new GridData(SWT.FILL, SWT.TOP, true, false);
        settingsFieldComposite.setLayoutData(data);
        // The last argument, false, makes the file optional, so a path that does not exist yet is
        // accepted; "hsw" is the only extension offered in the file dialog.
        settingField = new MyFileFieldEditor("Structure101SettingsXMLLocation", "&Settings file: ", PreferenceInitializer.defaultSettingsLocation(), "hsw", settingsFieldComposite, false);

        /*Link to accessible dirs*/
        PluginStatics.addLink(parent, "Logs dir: <a href=\"file://abc\">" + Plugin.logsDir.getAbsolutePath() + "</a>", 20, Plugin.logsDir);
        PluginStatics.addLink(parent, "License dir: <a href=\"file://abc\">" + Plugin.optionsDir.getAbsolutePath() + "</a>", 20, Plugin.optionsDir);

        return aComposite;
    }

    /**
     * Returns false, which keeps the dialog open, when the path is invalid or storing throws. A
     * valid but unchanged path skips the store and goes straight to the superclass.
     */
    public boolean performOk() {
        try {

            if (!settingField.isValid()) {
                return false;
            }
            boolean settingsChanged = settingField.hasBeenModified();
            if (settingsChanged) {
                settingField.store();
            }

            return super.performOk();
        } catch (Exception e) {
            Logger.warn(e.getMessage());
            return false;
        }
    }

    protected void performDefaults() {
        // Shows the workspace default path that the editor constructor registered as the store
        // default.
        settingField.loadDefault();
        // Deferred to the UI queue; populateData calls settings.getProjectName() only when settings
        // has been assigned.
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
            public void run() {
                populateData(true);
            }
        });
        checkState();
        super.performDefaults();
    }

    public void propertyChange(PropertyChangeEvent event) {
        // Only validity events matter. Becoming invalid sets the page invalid at once, while
        // becoming valid goes through checkState, so the field's own checks decide.
        if (event.getProperty().equals(FieldEditor.IS_VALID)) {
            boolean newValue = ((Boolean) event.getNewValue()).booleanValue();
            if (newValue) {
                checkState();
            } else {
                setValid(newValue);
            }
        }
    }

    protected void checkState() {
        setValid(settingField.isValid());
    }

    /**
     * Tracks a snapshot in lastSaved so hasBeenModified can compare the current text with the last
     * stored or loaded value.
     */
    private class MyFileFieldEditor extends FileFieldEditor {

        private String lastSaved = null;
        private final boolean mandatory;

        public MyFileFieldEditor(String location, String label, File defaultFile, String fileExtension, Composite parent, boolean mandatory) {
            super(location, label, true, parent);
            // Checks run on every key stroke, so the error message updates as the user types.
            setValidateStrategy(FileFieldEditor.VALIDATE_ON_KEY_STROKE);
            /*Not allow set it to empty*/
            setEmptyStringAllowed(false);
            setFileExtensions(new String[]{fileExtension});
            setPreferenceStore(Structure101ConnectorPreferencePage.this.getPreferenceStore());
            getPreferenceStore().setDefault(location, defaultFile.getAbsolutePath());
            if (defaultFile.getParentFile() != null && defaultFile.getParentFile().exists()) {
                setFilterPath(defaultFile.getParentFile());
            }
            setPage(Structure101ConnectorPreferencePage.this);
            setPropertyChangeListener(Structure101ConnectorPreferencePage.this);
            // Fills the text field from the stored value, or from the default set just above,
            // before the snapshot is taken.
            load();
            this.mandatory = mandatory;
            /*Record when page opens*/
            lastSaved = getStringValue();
        }

        /**
         * For example, with a snapshot of "/ws/a.hsw" and text "/ws/b.hsw" the result is true.
         * Invalid text gives false, so nothing is stored. An exception counts as a change.
         */
        protected boolean hasBeenModified() {
            try {
                /*If valid and not same, then must be modified*/
                if (isValid() && (getStringValue().equals(lastSaved) == false)) {
                    return true;
                }
            } catch (Exception e) {
                /*Treat as modified*/
                return true;
            }
            return false;
        }

        public void store() {
            Logger.info("File set to " + getStringValue());
            super.store();
            lastSaved = getStringValue();
        }

        /**
         * The superclass check runs first, then the file checks. A missing path is rejected only
         * when mandatory, and an existing directory such as "/tmp" is always rejected.
         */
        protected boolean doCheckState() {
            if (super.doCheckState() == false) {
                setMessage("Not a valid file", ERROR);
                return false;
            }
            /*Check it exists, for mandatory case*/
            final File repoFile = new File(getTextControl().getText());
            if (repoFile.exists() == false) {
                if (mandatory == true) {
                    setMessage("File does not exist", ERROR);
                    return false;
                }
            } else {
                if (repoFile.isDirectory() == true) {
                    setMessage("Not a valid file", ERROR);
                    return false;
                }
            }

            setMessage(null);
            return true;
        }

        /**
         * Sends FieldEditor's state check through the same rules as doCheckState.
         */
        protected boolean checkState() {
            return doCheckState();
        }

        /**
         * Runs the checks again before answering, so the result reflects the current text and not
         * a cached flag.
         */
        public boolean isValid() {
            refreshValidState();
            return super.isValid();
        }
    }

    /**
     * Uses the same snapshot scheme for a boolean preference, which defaults to false.
     */
    private class MyBooleanFieldEditor extends BooleanFieldEditor {

        private boolean lastSaved = false;

        public MyBooleanFieldEditor(String name, String label, Composite parent) {
            super(name, label, parent);
            setPreferenceStore(Structure101ConnectorPreferencePage.this.getPreferenceStore());
            getPreferenceStore().setDefault(name, false);
            setPage(Structure101ConnectorPreferencePage.this);
            setPropertyChangeListener(Structure101ConnectorPreferencePage.this);
            load();
            lastSaved = getBooleanValue();
        }

        protected boolean hasBeenModified() {
            try {
                /*If valid and not same, then must be modified*/
                if (isValid() && (getBooleanValue() != lastSaved)) {
                    return true;
                }
            } catch (Exception e) {
                /*Treat as modified*/
                return true;
            }
            return false;
        }

        public void store() {
            super.store();
            lastSaved = getBooleanValue();
        }
    }

    /**
     * Acts only when init is true. It reads the project name when settings is set, then calls the
     * control-state hook.
     */
    private synchronized void populateData(boolean init) {
        if (init) {
            if (settings != null) {
                settings.getProjectName();
            }
			disableOrEnableControls();
        }
    }

    /**
     * Enable/disable state handling; currently always returns true.
     */
    private synchronized boolean disableOrEnableControls() {
        return true;
    }

    /**
     * Creates a left-aligned radio button with the given label under parent.
     */
    protected static Button createRadioButton(Composite parent, String label) {
        Button button = new Button(parent, SWT.RADIO | SWT.LEFT);
        button.setText(label);
        return button;
    }


}

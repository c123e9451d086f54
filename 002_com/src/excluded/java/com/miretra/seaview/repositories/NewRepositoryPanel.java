/*
 * Wizard panel that creates a directory-based repository. The user picks a root directory and one
 * XS configuration, and apply creates the repository and keeps it for getCreatedRepository. The
 * directory field is prefilled with the first free variant of the brand's default repository name
 * under a default root, and every directory change revalidates the panel.
 */
package com.miretra.seaview.repositories;

import com.miretra.brands.Branding;
import com.miretra.seaview.DirectoryRepository;
import com.miretra.seaview.metrics.config.XSConfiguration;
import com.miretra.widgets.dialogs.FileChooser;
import com.miretra.widgets.dialogs.FilePickerFactory;
import com.miretra.widgets.dialogs.FilePickerPanel;
import com.miretra.widgets.wizard.SettingsPanel;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

public class NewRepositoryPanel extends SettingsPanel implements ChangeListener {

    private final ProjectContext context;

    private final FilePickerPanel directoryChooser;
    private final JComboBox configCombo;
    /**
     * Stays null until apply succeeds; a later failed apply keeps the earlier value.
     */
    private DirectoryRepository created = null;

    /**
     * Used instead of TIP_PLAIN only when the brand reports a web application product URL; the two
     * texts differ only in the closing menu hint.
     */
    private static final String TIP_WITH_HELP = "<html><b>Tip: </b><br>" +
            "Once you have set up your repository, web-enable it with the <b>" +
            Branding.getBrand().getAppName() + " Web Application</b>. " +
            "This is the usually the simplest and safest way to share a repository with other team members (access via http can " +
            "be password-protected), and it also provides some high-level reporting and differencing capabilities. Select the menu " +
            "item <b>Help/Web Application</b> in the main window for more information.";

    private static final String TIP_PLAIN = "<html><b>Tip: </b><br>" +
            "Once you have set up your repository, web-enable it with the <b>" +
            Branding.getBrand().getAppName() + " Web Application</b>. " +
            "This is the usually the simplest and safest way to share a repository with other team members (access via http can " +
            "be password-protected), and it also provides some high-level reporting and differencing capabilities.";

    private static final String NOTE_TEXT = "<html><b>Note: </b><br>" + Branding.getBrand().getAppName() + " repositories are restricted to a single XS configuration. " +
            "If you change a configuration <b>after</b> snapshots have been published, the tracking data will be " +
            "invalidated and you will have to republish. So choose your configuration carefully! We recommend you use " +
            "the default \"Structural XS\" configuration provided.";

    public NewRepositoryPanel(ProjectContext context) {
        super(true);

        this.context = context;

        //  prompt for a root directory
        FileChooser realChooser = FilePickerFactory.getInstance().newPicker();
        realChooser.setSelectionMode(1);
        // The filter receives this panel; directory choices then reach the panel through the
        // change listener added below.
        realChooser.setFilter(new DirectoryFilter(this));
        this.directoryChooser = new FilePickerPanel(realChooser);
        directoryChooser.setTitle("Please choose the root directory for the repository");
        directoryChooser.addChangeListener(this);

        //  prompt for an XS configuration
        configCombo = new JComboBox();
        // A null context leaves the combo empty; otherwise it lists every configuration in the
        // context's metrics config, in index order.
        if (context != null) {
            for (int i = 0; i < context.getMetricsConfig().getConfigurationCount(); i++) {
                configCombo.addItem(context.getMetricsConfig().getConfiguration(i));
            }
        }

        //  tie it all together
        Box lower = Box.createVerticalBox();
        addRow(lower, new Object[]{
                "Root directory: ", directoryChooser}, 10);
        if (Branding.getBrand().getWebAppProductURL() != null) {
            addRow(lower, new Object[]{TIP_WITH_HELP}, 0);
        } else {
            addRow(lower, new Object[]{TIP_PLAIN}, 0);
        }

        Box upper = Box.createVerticalBox();
        addRow(upper, new Object[]{"XS configuration: ", configCombo, null}, 10);
        addRow(upper, new Object[]{NOTE_TEXT}, 0);

        setLayout(new BorderLayout());
        add(lower, BorderLayout.NORTH);
        add(upper, BorderLayout.SOUTH);

        //  set default location from the brand's default repository name
        File rootDir = getDefaultRootDirectory();
        if (rootDir != null) {
            // Tries the plain default name, then name_2 up to name_99, and takes the first that
            // does not exist: if the base name and name_2 both exist, the field gets name_3. If
            // all 99 exist, or no root is found, the field is left unset.
            for (int suffix = 1; suffix < 100; suffix++) {
                String dirName = Branding.getBrand().getDefaultRepository();
                if (suffix > 1) {
                    dirName += "_" + suffix;
                }
                File defaultDir = new File(rootDir, dirName);
                if (!defaultDir.exists()) {
                    directoryChooser.setText(defaultDir.getAbsolutePath());
                    break;
                }
            }
        }
    }

    /**
     * Returns the default repository location under the default root directory
     */
    public static File getDefaultRepositoryFile() {
        // Unlike the constructor, this does no suffix search, so the returned directory may
        // already exist.
        File rootDir = getDefaultRootDirectory();
        return rootDir == null ? null : new File(rootDir, Branding.getBrand().getDefaultRepository());
    }

    /**
     * Returns the default root directory, if available.
     */
    private static File getDefaultRootDirectory() {

        //  c: on Windows
        try {
            // The drive path is tried first, then "/"; the first that exists is returned, or null
            // when neither does.
            File file = new File("c:");
            if (file.exists()) {
                return file;
            }
        } catch (Exception ignore) {
        }

        //  / otherwise
        try {
            File file = new File("/");
            if (file.exists()) {
                return file;
            }
        } catch (Exception ignore) {
        }

        return null;
    }

    @Override
    public String getTitle() {
        return "New repository";
    }

    @Override
    public String getDescription() {
        return "Please specify where you would like the new repository to be created and the XS configuration to be applied.<br><br>";
    }

    @Override
    public void load(Object settings) {
    }

    @Override
    public String getError() {
        File directory = directoryChooser.getFile();
        // Valid when a file is chosen and it is not an existing regular file: an existing
        // directory or a path not yet created passes, while no choice or an existing plain file
        // fails.
        return (directory != null && (!directory.isFile() || !directory.exists())) ? null : "Please select a valid directory";
    }

    @Override
    public boolean apply(Object settings) {
        // Validation is repeated here, and any error is shown through the dialog notifier before
        // returning false, so no repository is created.
        String error = getError();
        if (error != null) {
            dialog.getNotifier(this).showError(error);
            return false;
        }

        File directory = directoryChooser.getFile();
        try {
            Element configEl = ((XSConfiguration) configCombo.getSelectedItem()).toElement();
            // Attributes are removed from the configuration element before it is passed on, so
            // only its children and text reach DirectoryRepository.create.
            configEl.getAttributes().clear();
            DirectoryRepository repository = DirectoryRepository.create(context.project, directory, configEl);

            dialog.getNotifier(this).showMessage("The new repository has been created");
            created = repository;
            return true;

        } catch (Exception e) {
            // Any exception while building the configuration or creating the repository is
            // reported, and created is left unchanged.
            dialog.getNotifier(this).showException("Unable to create repository", e);
            return false;
        }
    }

    public DirectoryRepository getCreatedRepository() {
        return created;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Each directory change re-runs validation, which updates the panel's error state.
        super.validateSettings();
    }
}

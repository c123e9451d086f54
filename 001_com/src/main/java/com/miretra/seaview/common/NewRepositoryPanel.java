/*
 * Offers a wizard page that creates a new file-based repository in a chosen directory with one
 * chosen XS configuration. The constructor builds a directory picker and a combo of the
 * environment's configurations, and fills in the path with the first unused default repository
 * name under the filesystem root. Picker changes call stateChanged, which rechecks validity;
 * commitTo validates again, creates the repository and keeps it for getRepository.
 */
package com.miretra.seaview.common;

import com.miretra.brands.Branding;
import com.miretra.seaview.FileRepository;
import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.application.FileChooserFactory;
import com.miretra.widgets.application.FilePickerPanel;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom2.Element;

public class NewRepositoryPanel extends WizardPanel implements ChangeListener
{
    private final SeaviewEnvironment environment;
    private final FilePickerPanel directoryChooser;
    private final JComboBox xsConfigCombo;

    /**
     * Stays null until commitTo succeeds; callers read the created repository through
     * getRepository.
     */
    private FileRepository repository = null;

    /**
     * Both tips take the application name from Branding when the class loads; this one also points
     * to the Help menu and is used only when the brand has a web app product URL.
     */
    private static final String tipWithWebApp =
        "<html>" +
        "<b>Tip: </b>" +
        "<br>" +
        "Once you have set up your repository, web-enable it with the " +
        "<b>" + Branding.getBrand().getAppName() + " Web Application</b>. " +
        "This is the usually the simplest and safest way to share a repository " +
        "with other team members (access via http can be password-protected), " +
        "and it also provides some high-level reporting and differencing " +
        "capabilities. Select the menu item <b>Help/Web Application</b> " +
        "in the main window for more information.";

    private static final String tipWithoutWebApp =
        "<html>" +
        "<b>Tip: </b>" +
        "<br>" +
        "Once you have set up your repository, web-enable it with the " +
        "<b>" + Branding.getBrand().getAppName() + " Web Application</b>. " +
        "This is the usually the simplest and safest way to share " +
        "a repository with other team members (access via http can be " +
        "password-protected), " +
        "and it also provides some high-level reporting and differencing " +
        "capabilities.";

    private static final String noteSingleConfig =
        "<html>" +
        "<b>Note: </b>" +
        "<br>" +
        Branding.getBrand().getAppName() + " repositories are restricted to a " +
        "single XS configuration. If you change a configuration <b>after</b> " +
        "snapshots have been published, the tracking data will be invalidated " +
        "and you will have to republish. So choose your configuration carefully! " +
        "We recommend you use the default \"Structural XS\" configuration provided.";

    public NewRepositoryPanel(SeaviewEnvironment environment)
    {
        super(true);
        this.environment = environment;

        // Limits the picker to directories and relabels its approve button; each change of the
        // picked path reaches this panel through stateChanged.
        ChooserBinder picker = FileChooserFactory.getInstance().createPicker();
        picker.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        picker.addFilter(new DirectoryFilter(this));
        picker.setApproveText("Choose");
        directoryChooser = new FilePickerPanel(picker);
        directoryChooser.setDialogTitle("Please choose the root directory for the repository");
        directoryChooser.addChangeListener(this);

        xsConfigCombo = new JComboBox();
        // With a null environment the combo stays empty.
        if (environment != null)
            for (int i = 0; i < environment.getMetricsConfig().configurationCount(); i++)
                xsConfigCombo.addItem(environment.getMetricsConfig().getConfiguration(i));

        Box topBox = Box.createVerticalBox();
        addRow(topBox, new Object[]{"Root directory: ", directoryChooser}, 10);

        if (Branding.getBrand().getWebAppProductURL() != null)
            addRow(topBox, new Object[]{tipWithWebApp}, 0);
        else
            addRow(topBox, new Object[]{tipWithoutWebApp}, 0);

        Box midBox = Box.createVerticalBox();
        addRow(midBox, new Object[]{"XS configuration: ", xsConfigCombo, null}, 10);
        addRow(midBox, new Object[]{noteSingleConfig}, 0);

        setLayout(new BorderLayout());
        add(topBox, BorderLayout.NORTH);
        add(midBox, BorderLayout.SOUTH);

        File defaultRoot = findRootDirectory();

        // Tries the default repository name, then that name with _2 up to _99, and takes the first
        // that does not exist yet. Example: if name and name_2 exist, the path becomes
        // root/name_3. If all 99 exist, or no root was found, the path is left unset.
        if (defaultRoot != null)
        {
            for (int i = 1; i < 100; i++)
            {
                String name = Branding.getBrand().getDefaultRepository();
                if (i > 1)
                    name += "_" + i;

                File dir = new File(defaultRoot, name);
                if (!dir.exists())
                {
                    directoryChooser.setPath(dir.getAbsolutePath());
                    break;
                }
            }
        }
    }

    /**
     * Returns the root plus the plain default name without checking whether it exists; null when
     * no root is found.
     */
    public static File getDefaultLocation()
    {
        File defaultRoot = findRootDirectory();
        return defaultRoot == null ? null : new File(defaultRoot, Branding.getBrand().getDefaultRepository());
    }

    /**
     * Prefers the drive path "c:" when it exists, otherwise the root "/"; returns null when
     * neither exists or the check on "/" throws.
     */
    private static File findRootDirectory()
    {
        try
        {
            File root = new File("c:");
            if (root.exists())
                return root;
        }
        catch (Exception e)
        {
            // fall back to the filesystem root
        }

        try
        {
            File root = new File("/");
            if (!root.exists())
                return null;

            return root;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public String getTitle()
    {
        return "New repository";
    }

    @Override
    public String getDescription()
    {
        return "Please specify where you would like the new repository to be created " +
               "and the XS configuration to be applied.<br><br>";
    }

    @Override
    public void init(Object context)
    {
    }

    @Override
    public String checkSettings()
    {
        File dir = directoryChooser.getPath();
        if (dir != null && (!dir.isFile() || !dir.exists()))
            return null;
        else
            return "Please select a valid directory";
    }

    @Override
    public boolean commitTo(Object context)
    {
        // Validates again before creating anything; an error is shown in a message dialog and the
        // commit returns false.
        String err = checkSettings();
        if (err != null)
        {
            dialog.createMessageDialog(this).showError(err);
            return false;
        }

        File dir = directoryChooser.getPath();

        try
        {
            // The selected configuration is turned into a JDOM element and stripped of all its
            // attributes before it is handed to createRepository.
            Element xsConfig = ((com.miretra.seaview.metrics.config.XSConfiguration) xsConfigCombo.getSelectedItem()).toElement();
            xsConfig.getAttributes().clear();

            FileRepository rep = FileRepository.createRepository
                (environment.queryEnvironment, dir, xsConfig);

            dialog.createMessageDialog(this).showInfo("The new repository has been created");
            // The field is set only after creation succeeds; any exception shows an error with
            // details and leaves it unchanged.
            repository = rep;
            return true;
        }
        catch (Exception e)
        {
            dialog.createMessageDialog(this).showErrorWithDetail("Unable to create repository", e);
            return false;
        }
    }

    public FileRepository getRepository()
    {
        return repository;
    }

    /**
     * Any change in the directory picker rechecks whether the page is valid.
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
        super.checkValidity();
    }
}

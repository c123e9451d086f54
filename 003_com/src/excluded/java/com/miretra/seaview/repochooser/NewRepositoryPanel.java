/*
 * Builds the form for creating a repository: a directory-only path field, a combo of the context's
 * XS configurations, and tip text. The constructor prefills a path under the filesystem root that
 * does not collide with an existing directory. Each path change re-runs validation through
 * stateChanged and getError. accepts creates the LocalRepository from the chosen directory and the
 * selected configuration, stripped of its attributes. Only after that succeeds does
 * getCreatedRepository return the new repository.
 */
package com.miretra.seaview.repochooser;

import com.miretra.brands.Branding;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.widgets.ui.FileChooserField;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;
import com.miretra.widgets.panel.ValidatedPanel;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

public class NewRepositoryPanel extends ValidatedPanel implements ChangeListener {

  /**
   * Supplies the configuration choices and the language used for creation. When it is null, the
   * combo starts empty.
   */
  private final PanelContext project;
  private final FileChooserField directoryChooser; //choose directory for repo
  private final JComboBox configCombo;
  /**
   * Stays null until an accepts call creates a repository.
   */
  private com.miretra.seaview.LocalRepository createdRepository = null;
  
  private static final String webTip = "<html><b>Tip: </b><br>Once you have set up your repository, web-enable it with the <b>"
                            + Branding.getBrand().getAppName()
                            + " Web Application</b>. This is the usually the simplest and safest way to share a repository with other team members "
                            + "(access via http can be password-protected), and it also provides some "
                            + "high-level reporting and differencing capabilities. Select the menu item "
                            + "<b>Help/Web Application</b> in the main window for more information.";
    
  private static final String webTipShort = "<html><b>Tip: </b><br>Once you have set up your repository, web-enable it with the <b>"
                            + Branding.getBrand().getAppName()
                            + " Web Application</b>. This is the usually the simplest and safest way to share a repository with other team members "
                            + "(access via http can be password-protected), and it also provides some "
                            + "high-level reporting and differencing capabilities.";
  
  private static final String configNote = "<html><b>Note: </b><br>"
    + Branding.getBrand().getAppName() + " repositories are restricted to a single XS configuration. "
    + "If you change a configuration <b>after</b> snapshots have been published, the tracking data will be invalidated and you will have to republish. So choose your configuration carefully! We recommend you use the default \"Structural XS\" configuration provided.";


  public NewRepositoryPanel(final PanelContext project) {
    super(true);

    this.project = project;

    FilePicker picker = FilePickerFactory.getInstance().createPicker();
    // Only directories can be picked, because the chosen path becomes the repository root.
    picker.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    directoryChooser = new FileChooserField(picker);

    directoryChooser.setTitle("Please choose the root directory for the repository");
    // Path changes trigger stateChanged, which refreshes the panel's validity.
    directoryChooser.addChangeListener(this);

    configCombo = new JComboBox();
    if (project != null) {
      for (int i = 0; i < project.getConfig().size(); i++) {
        configCombo.addItem(project.getConfig().get(i));
      }
    }
    
    Box p1 = Box.createVerticalBox();
    addRow(p1, new Object[] {"Root directory: ", directoryChooser}, 10);
    // The longer tip, which points to a help menu item, appears only when the branding supplies a
    // web application product URL.
    if(Branding.getBrand().getWebAppProductURL() != null)
      addRow(p1, new Object[] {webTip}, 0);
    else
      addRow(p1, new Object[] {webTipShort}, 0);
    
    Box p2 = Box.createVerticalBox();
    addRow(p2, new Object[] {"XS configuration: ", configCombo, null}, 10);
    addRow(p2, new Object[] {NewRepositoryPanel.configNote}, 0);

    setLayout(new BorderLayout());
    add(p1, BorderLayout.NORTH);
    add(p2, BorderLayout.SOUTH);
    
    File defaultDir = findRootDirectory();
    if (defaultDir != null) {
      // pick a default repository name that doesn't collide with an existing directory
      for(int i = 1; i < 100; i++) {
        // Example: if root/NAME exists but root/NAME_2 does not, the field is prefilled with
        // root/NAME_2. If all 99 candidates exist, the field is left unset.
        String repoName = Branding.getBrand().getDefaultRepository();
        if (i > 1)
          repoName += "_" + i;
        
        File targetDir = new File(defaultDir, repoName);
        if (!targetDir.exists()) {
          directoryChooser.setPath(targetDir.getAbsolutePath());
          break;
        }
      }
    }
  }

  /**
   * @return the root directory for the new repository, based on the {@link com.miretra.brands.Branding}, or null
   * if it can't be worked out
   */
  public static File defaultRepositoryFile() {
    // Combines the same root lookup with the brand's default repository name, without the
    // collision suffixes the constructor adds.
    File root = findRootDirectory();
    return root == null ? null : new File(root, Branding.getBrand().getDefaultRepository());
  }

  private static File findRootDirectory() {
    try {
      // The "c:" path is tried first and "/" second. Null comes back if neither exists or the
      // check throws.
      File root = new File("c:");
      if (root.exists()) {
        return root;
      }
    } catch (Exception ee) {
    }

    try {
      File root = new File("/");
      if (root.exists()) {
        return root;
      } else {
        return null;
      }

    } catch (Exception ee2) {
      return null;
    }
  }

  @Override
  public String getTitle() {
    return "New repository";
  }

  @Override
  public String getMessage() {
    return "Please specify where you would like the new "
            + "repository to be created and the XS configuration to be applied."
            + "<br><br><b>Note:</b> Anyone can create a repository but a <i>publisher</i> "
            + "license is required to write data to the repository.";
  }

  @Override
  public void update(Object cargo) {

    //not currently needed
  }

  @Override
  public String getError() {

    File file = directoryChooser.getFile();
    // Passes any chosen path that is not an existing regular file, including a directory that does
    // not exist yet, as the prefilled default usually is. A null file gives the error message.
    if (file != null && (!file.isFile() || !file.exists())) {
      return null;
    }

    return "Please select a valid directory";
  }

  @Override
  public boolean accepts(Object cargo) {

    // On a validation error the message is shown and false is returned, so nothing is created.
    String errMsg = getError();
    if (errMsg != null) {
      model.forComponent(this).showError(errMsg);
      return false;
    } else {
      File dir = directoryChooser.getFile();
      // With no configuration selected, the cast yields null and the resulting exception is
      // reported by the catch below.
      try {

        // the repository takes the configuration without any attributes of its own
        Element config = ((MetricsConfig) configCombo.getSelectedItem()).toElement();
        config.getAttributes().clear();
        
        // A creation failure of any kind is shown as an exception and leaves createdRepository
        // unchanged.
        com.miretra.seaview.LocalRepository repository = com.miretra.seaview.LocalRepository.create(project.language, dir, config);
        model.forComponent(this).showMessage("The new repository has been created");
        // The repository is recorded only after creation succeeds.
        createdRepository = repository;
        return true;
      } catch (Exception e) {
        model.forComponent(this).showException("Unable to create repository", e);
        return false;
      }
    }
  }

  public com.miretra.seaview.LocalRepository getCreatedRepository() {
    return createdRepository;
  }

  public void stateChanged(ChangeEvent e) {
    super.refreshValidity();
  }
}

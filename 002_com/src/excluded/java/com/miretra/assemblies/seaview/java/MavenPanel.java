/*
 * Wizard page for choosing a root pom.xml and turning it into a project classpath. Loading saved
 * settings starts a PomParserThread, while picking a file through the chooser starts a
 * PomParseTask. Both parse off the event thread, write their results into this panel's
 * package-visible fields, and queue runnables that update the module list, the artifact list and
 * the file table on the event thread. apply copies the file path, classpath and pom info into the
 * settings, so it only sees what a finished parse has stored.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.lang.java.graph2.JProjectType;
import com.miretra.lang.java.pom.Project;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.collections.StringCollection;
import com.miretra.widgets.dialogs.FileChooser;
import com.miretra.widgets.dialogs.FilePickerFactory;
import com.miretra.widgets.table.SortableTableModel;
import com.miretra.widgets.table.TablePanel;
import com.miretra.widgets.wizard.SettingsPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Targeted classes from a pom.xml file.
 */

public class 
MavenPanel extends SettingsPanel implements ActionListener {

  @Override
  public String 
  getTitle() {
    return "Bytecode Location - " + JProjectType.MAVEN.getName();
  }
  
  @Override
  public String 
  getDescription() {
    return "Specify the root pom.xml file for your project.";
  }
  
  @Override
  public void 
  load(Object base) {
    onValueChanged(base);
  }
  
  @Override
  protected void 
  onValueChanged(Object base) {
    JavaAssemblySettings setts = (JavaAssemblySettings) base;
    if (setts.getRootFile() != null){
      pomFile = new File(setts.getRootFile());
      pathField.setText(this.pomFile.getAbsolutePath());
      try {
        // The parse runs on its own thread so loading does not wait for it; only a failure to
        // start the thread is caught here, and parse errors are handled inside the thread.
        PomParserThread thread = new PomParserThread(this);
        thread.start();
      } catch (Exception e) {
        HeadwayLogger.info(" could not start the parser thread.");
      }
    } else {
      // With no saved root file, getError will report "Specify the file", and the table is rebuilt
      // from whatever project currently holds.
      pomFile = null;
      pathField.setText("");
      populateTargets();
    }
  }
  
  @Override
  public String 
  getError() {
    if (pomFile == null) return "Specify the file";
    if (!pomFile.exists()) return "Invalid file";
    return null;
  }
  
  @Override
  public boolean 
  apply(Object base) {
    JavaAssemblySettings setts = (JavaAssemblySettings) base;
    // With no file, apply returns false and leaves the settings untouched. Otherwise project and
    // pomInfo are copied as they stand, and either may be null if the parse failed or has not
    // finished.
    if (pomFile != null) {
      setts.setJarRuleEnabled(true);
      setts.setRootFile(pomFile.getAbsolutePath());
      setts.setProjectClasspath(project);
      setts.setPomInfo(pomInfo);
    } else {
      return false;
    }
    return true;
  }
  
  @Override
  public void 
  actionPerformed(ActionEvent ae) {
    this.fileChooser.reset();
    fileChooser.setFileFilter(fileFilter);
    fileChooser.setSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.showOpenDialog(this, "Select pom file");
    pomFile = fileChooser.getSelectedFile();
    
    // If the dialog yields no file, pomFile becomes null and no parse starts.
    if(pomFile != null) {
      pathField.setText(this.pomFile.getAbsolutePath());
      parseThread = new Thread(new PomParseTask(this));
      parseThread.start();
    }
  }
  
  // ==================================================
  // Implementation
  // ==================================================
  
  private static final FileFilter2 fileFilter = new FileFilter2();
  
  private JTextField pathField = new JTextField();
  TablePanel modelView;
  private FileChooser fileChooser = FilePickerFactory.getInstance().newPickerForKey("maven");
  
  File pomFile;
  ClassCollection project;
  
  private Thread parseThread;
  
  StringCollection pomInfo;
  
  DetailsPanel targetList;
  
  ArtifactListPanel targetSelector;
  
  List<Project> modules;
  
  
  // ==================================================
  // Helpers
  // ==================================================
  
  final void 
  populateTargets( ) {

    // Builds a fresh one-column model with one row per classpath path, or no rows when project is
    // null, then hands it to the event thread because the parse threads call this method.
    SortableTableModel model = new SortableTableModel(false);
    model.addColumn(new FileListModel(this));

    List l = new ArrayList<>();
    for (int i = 0; (project != null) && (i < project.getPaths().length); i++) {
      l.add(project.getPaths()[i]);
    }
    model.setRows(l);
    SwingUtilities.invokeLater(new ModelSetter(this, model));
  }
  
}

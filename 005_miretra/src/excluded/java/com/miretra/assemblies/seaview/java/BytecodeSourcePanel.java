/*
 * Wizard page that picks an Eclipse workspace folder, loads its projects and class path through an
 * EclipseWorkspace on a background thread, and lists the projects it finds in a one-column table.
 * The folder comes from the config's root file when the page is activated, or from a directory
 * chooser opened by the Browse button or by any click in the path field. The fields workspaceDir,
 * workspaceModel and tableModel are written by those background threads and read on the Swing
 * thread. getError and apply both judge the page by whether the loaded class path has any entries.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.workspace.eclipse.EclipseWorkspace;
import com.miretra.depgraph.ClasspathType;
import com.miretra.maven.pom.Project;
import com.miretra.maven.pom.ProjectLoader;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.chooser.ChooserFactory;
import com.miretra.widgets.chooser.FileChooser;
import com.miretra.widgets.table.Column;
import com.miretra.widgets.table.ColumnRenderer;
import com.miretra.widgets.table.DataTable;
import com.miretra.widgets.table.ObjectTableModel;
import com.miretra.widgets.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class BytecodeSourcePanel extends WizardPage implements ActionListener {

  private JButton browseButton = new JButton("Browse");

  private JLabel messageLabel = new JLabel("<html><b>The following Eclipse projects were found in the specified directory.</b></html>");

  private JTextField pathField = new JTextField();

  private JPanel contentPanel = new JPanel(new BorderLayout());

  private DataTable projectTable = new DataTable(true);

  private FileChooser workspaceChooser;

  /**
   * Shared by every panel; it accepts only directories, so the chooser offers folders as the
   * workspace.
   */
  private static final WorkspaceDirFilter dirFilter = new WorkspaceDirFilter();

  private File workspaceDir;

  /**
   * Holds the result of the latest load; getError and apply read its class path, so both treat the
   * page as empty until a load has finished.
   */
  private ProjectLoader workspaceModel;

  private ObjectTableModel tableModel = new ProjectTreeModel(false);

  public BytecodeSourcePanel() {
    this(false);
  }

  public BytecodeSourcePanel(boolean debugMode) {
    super(debugMode);

    Box fieldRow = Box.createVerticalBox();

    addRow(fieldRow, new Object[]{pathField, null, Box.createHorizontalStrut(4), null, browseButton}, 8);

    addRow(fieldRow, new Object[]{messageLabel}, 8);

    setLayout(new BorderLayout());

    browseButton.addActionListener(this);

    // Any click in the path field opens the same chooser as Browse, passing a null event that
    // actionPerformed never reads.
    pathField.addMouseListener(new MouseAdapter() {
          @Override
          public void mouseClicked(MouseEvent e) {
            actionPerformed(null);
          }
        });

    add(fieldRow, BorderLayout.PAGE_START);

    add(projectTable.getScrollPane(), BorderLayout.CENTER);

    workspaceModel = new EclipseWorkspace();

    workspaceChooser = ChooserFactory.getInstance().getChooser("eclipse-workspace");
    workspaceChooser.setFileFilter(dirFilter);

  }

  @Override
  public String getTitle() {
    return "Bytecode Location - " + ClasspathType.ECLIPSE_WORKSPACE.getLabel();
  }

  @Override
  public String getDescription() {
    return "Specify the folder to recursively search for Eclipse .classpath project files.<br><br>" +
      "For greater control of bytecode selection use the Classpath project type.";
  }

  @Override
  public void activate(Object args) {
    load(args);
  }

  @Override
  public void load(Object model) {
    final JavaProjectConfig config = (JavaProjectConfig) model;
    // Built here but run later on the Swing thread, after the background load has filled the table
    // model.
    final Runnable doUpdate = new Runnable() {
        public void run() {
          projectTable.setModel(tableModel);
          pathField.setText(config.getRootFile());
        }
      };
    // Only the File creation and the thread start are guarded here; new File throws on a null root
    // file, and then load returns quietly with the page unchanged.
    try {
      workspaceDir = new File(config.getRootFile());

      new Thread(new Runnable() {
        public void run() {
          try {
            workspaceModel.load(workspaceDir);
          }
          catch (Exception ex) {
            // A failed load ends this thread here, before the config's class path or the table
            // rows are touched.
            throw new RuntimeException(ex);
          }
          // The config's class path is set as soon as the load succeeds, before the user applies
          // the page.
          config.setClassPath(workspaceModel.getClassPath());
          tableModel.setRows(workspaceModel.getProjects());
          SwingUtilities.invokeLater(doUpdate);
        }
      }).start();

    }
    catch (Exception ex) {
      return;
    }

  }

  @Override
  public String getError() {

    // An empty class path, whether from no load yet, a failed load or a workspace with no entries,
    // is reported as an error.
    if (workspaceModel.getClassPath().getEntries().length < 1) {
      return "Please select a valid workspace";
    }

    return null;
  }

  @Override
  public boolean apply(Object model) {

    JavaProjectConfig projectConfig = (JavaProjectConfig) model;

    if (workspaceModel.getClassPath().getEntries().length < 1) {
      return false;
    }

    // The class path and root are copied only when the config's project type is the Eclipse
    // workspace type; for any other type apply still succeeds if entries were found.
    if (projectConfig.getProjectType().equals(ClasspathType.ECLIPSE_WORKSPACE.getId())) {
      projectConfig.setClassPath(workspaceModel.getClassPath());
      projectConfig.setRootFile(workspaceDir);
    }

    return workspaceModel.getClassPath().getEntries().length > 0;

  }

  public void actionPerformed(ActionEvent e) {

    workspaceChooser.setSelectionMode(1);

    workspaceChooser.showDialog(this, "Select workspace directory");

    workspaceDir = workspaceChooser.getSelectedFile();

    // With no selection the action ends here, and the previous table and model stay as they were.
    if (workspaceDir == null) return;

    pathField.setText(workspaceDir.getAbsolutePath());

    // Clear the model of any effect of a previous call

    tableModel.setRows(new ArrayList());

    projectTable.setModel(tableModel);

    // Then do the real work in an async thread

    new Thread(new Runnable() {
      public void run() {

        try {
          // The progress indicator is optional; when present it is set busy for the load and
          // cleared in finally, so a failed load also clears it.
          if (wizard.getProgressIndicator() != null) {
            wizard.getProgressIndicator().setBusy(true);
          }

          workspaceModel.load(workspaceDir);
        }
        catch (Exception ex2) {
          HeadwayLogger.logStackTrace(ex2);
          // A null workspaceDir marks the failure for the checks below, which then show the error
          // dialog instead of the target check.
          workspaceDir = null;
        }
        finally {
          if (wizard.getProgressIndicator() != null) {
            wizard.getProgressIndicator().setBusy(false);
          }
        }

        // The rows are refreshed even after a failure, showing whatever projects the model holds
        // at that point.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            tableModel.setRows(workspaceModel.getProjects());
            projectTable.setModel(tableModel);
          }
        });

        // Called only once the load has finished or failed.
        updateState();

        if (workspaceDir == null) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(BytecodeSourcePanel.this,
                                            "Selected file doesn't seem to be a valid directory. Please try again.", "Workspace " +
                                            "Error", JOptionPane.ERROR_MESSAGE);
            }
          });
        }
        else if (workspaceModel.getClassPath().getTargetCount() == 0) {
          // A folder whose class path has no targets only gets an information dialog; the page is
          // still judged by its entries.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(BytecodeSourcePanel.this,
                                            "No targets found in this directory. Has this project been built yet?", "Workspace Warning",
                                            JOptionPane.INFORMATION_MESSAGE);
            }
          });
        }
      }
    }).start();

  }

  /**
   * Table model listing the projects found in the workspace
   */
  static class ProjectTreeModel extends ObjectTableModel {

    public ProjectTreeModel(boolean showRowNumbers) {
      super(showRowNumbers);
      addColumn(new ProjectColumn());
    }
  }

  static class ProjectColumn extends Column {

    public ProjectColumn() {
      super.setHeader("Project");
      super.setType(String.class);
      super.setWidth(400);
      super.setRenderer(new ColumnRenderer());
    }

    @Override
    public Object getValue(Object data) {
      // Project rows show their artifact id; any other row object is returned as it is.
      if (data instanceof Project) {
        return ((Project) data).getArtifactId();
      }
      else {
        return data;
      }
    }

  }

  static class WorkspaceDirFilter extends FileFilter {
    @Override
    public boolean accept(File f) {
      // Plain files are rejected, so only folders can be picked as a workspace.
      if (f.isDirectory()) return true;
      return false;
    }

    @Override
    public String getDescription() {
      return "Workspace";
    }

  }

}

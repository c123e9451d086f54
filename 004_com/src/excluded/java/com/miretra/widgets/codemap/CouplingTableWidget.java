/*
 * A table panel for build issues. The constructor builds the model, lets addColumns choose the
 * columns and attaches mouse and selection listeners, then shows a status label above the table.
 * setData stores the result and passes filterIssues' list to the model, then refreshes the label.
 * Subclasses override addColumns, filterIssues or filterActions, and updateStyledText, and rely on
 * the shared counters that filtering updates before the label reads them.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.restructuring.api.Action;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class CouplingTableWidget extends JPanel {

  /**
   * Each key string equals its constant's name.
   */
  public static final String REFRESH_IMAGE = "REFRESH_IMAGE";
  public static final String CLASS_IMAGE = "CLASS_IMAGE";
  public static final String METHOD_IMAGE = "METHOD_IMAGE";
  public static final String FIELD_IMAGE = "FIELD_IMAGE";
  public static final String PACKAGE_IMAGE = "PACKAGE_IMAGE";
  public static final String JAR_IMAGE = "JAR_IMAGE";
  public static final String DIRECTORY_IMAGE = "DIRECTORY_IMAGE";
  public static final String PROJECT_IMAGE = "PROJECT_IMAGE";
  public static final String HOME_IMAGE = "HOME_IMAGE";
  public static final String XSBETTER_IMAGE = "XSBETTER_IMAGE";
  public static final String XSCHANGE_IMAGE = "XSCHANGE_IMAGE";
  public static final String XSCLEARED_IMAGE = "XSCLEARED_IMAGE";
  public static final String XSNEW_IMAGE = "XSNEW_IMAGE";
  public static final String XSUNCHANGED_IMAGE = "XSUNCHANGED_IMAGE";
  public static final String XSWORSE_IMAGE = "XSWORSE_IMAGE";
  public static final String APP_IMAGE = "APP_IMAGE";

  final protected JPanel tablePanel;
  final protected JLabel message;
  final protected com.miretra.widgets.o.q tablemodel;
  final com.miretra.widgets.o.m table;  
  
  protected BuildResult currentBuildResult = null;
  protected final HashMap<String, Icon> iconHashMap;
  
  final CodemapTableListener listener;

  public CouplingTableWidget(JButton button, HashMap<String, Icon> iconHashMap, CodemapTableListener listener) {
    super(new GridLayout(1, 0));
    tablemodel = new com.miretra.widgets.o.q(true);
    
    this.iconHashMap = iconHashMap;
    this.listener = listener;
    
    // addColumns runs before the table is created, and a subclass override runs here before its
    // own constructor body.
    addColumns();

    table = new com.miretra.widgets.o.m(true);
    table.setModel(tablemodel);
    table.addMouseListener(new n(this));
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getSelectionModel().addListSelectionListener(new m(this));

    tablePanel = new JPanel(new BorderLayout());
    
    JScrollPane scrollPanel = new JScrollPane(table);
    tablePanel.add(scrollPanel, BorderLayout.CENTER);
    add(tablePanel);

    JPanel buttonPanel = new JPanel(new BorderLayout());
    message = new JLabel();
    message.setForeground(Color.decode("#FF4070"));
    buttonPanel.add(message, BorderLayout.WEST);
    final JButton tangleButton = new JButton("Fetch tangles");
    tangleButton.setToolTipText("Find feedback dependencies in unspecified packages");
    tangleButton.addActionListener(new i(this, listener));
    
    tablePanel.add(buttonPanel, BorderLayout.NORTH);
    scrollPanel.getViewport().setBackground(table.getBackground());
    setBackground(table.getBackground());
    
    // indicate something to the user
    updateStyledText(new BuildResult(-1, "Initializing ..."));
  }
  
  /** Default column-adding method */
  protected void addColumns() {
    tablemodel.a(new l(this));
    tablemodel.a(new j(this, "Parent"));
    tablemodel.a(true, 0);
  }
  
  public BuildResult getCurrentBuildResult() {
    return currentBuildResult;
  }

  // fill the tables with data...
  public void setData(BuildResult result) {
    currentBuildResult = result;
    // filterIssues runs first, because updateStyledText reads the totals it has just updated.
    tablemodel.a(filterIssues(result));
    
    updateStyledText(result);
    
    // This will make sure that the table component is refreshed and will appear in its preferred size.
    revalidate();
    repaint();
  }
  
  /** Default styled text message generation */
  protected void updateStyledText(BuildResult result) {
    if (result != null && result.getError() != null) {
      message.setText(result.getError());
    } else {
      String text = " Total: " + totalCount;
      
      // On a first run only the total is shown. Later, going from 12 to 10 gives " Total: 10
      // (-2)".
      if (result != null && !result.isFirstRun()) {
        if (totalCount > lastTotalCount) {
          text += " (+" + (totalCount - lastTotalCount) + ")";
        } else if (totalCount < lastTotalCount) {
          text += " (-" + (lastTotalCount - totalCount) + ")";
        }
      }
        
      message.setText(text);
    }
  }
  
  /**
   * These counters are reset or moved at the start of each filter call. lastTotalCount holds the
   * total from the call before.
   */
  protected int worseCount = 0;
  protected int newCount = 0;
  protected int lastTotalCount = 0;
  protected int totalCount;
  
  /** Default action filtering: no actions */
  protected ArrayList<Action> filterActions(BuildResult result) {
    return null;
  }

  /** Default complexity-issue-filtering action */
  protected ArrayList<BuildIssue> filterIssues(BuildResult result) {
    newCount = 0;
    worseCount = 0;

    // The old total moves into lastTotalCount before the new sum starts from 0.
    lastTotalCount = totalCount;
    totalCount = 0;
    
    ArrayList<BuildIssue> intermediateList = new ArrayList<BuildIssue>();

    // Filter out the build issues.  Only allow the Tangle complexity type
    if (result != null) {
      Iterator<BuildIssue> it = result.getIssues().iterator();

      while (it.hasNext()) {
        BuildIssue issue = it.next();
  
        if (!issue.getIssueType().equals("Tangle")) {
          continue;
        }
  
        intermediateList.add(issue);
  
        if (issue.getMeasureDelta() == null) {
          if (!result.isFirstRun()) {
            newCount++;
          }
        } else {
          if (issue.getMeasureDelta().intValue() > 0) {
            worseCount++;
          }
        }
  
        // The total is the sum of measures, so Tangle issues with measures 4 and 6 give 10.
        totalCount += issue.getMeasure();
      }
    }

    return intermediateList;
  }
    
}

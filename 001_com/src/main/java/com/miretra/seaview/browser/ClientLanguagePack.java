package com.miretra.seaview.browser;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.runtime.NamedDependency;
import com.miretra.seaview.LanguagePack;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.application.AppContext;

/**
 * BrowserController calls initialize with itself during construction, before its environment
 * exists, and clears the list returned by getErrors before every lifecycle notification.
 */
public interface ClientLanguagePack extends LanguagePack {

  public void initialize(BrowserController bc, AppContext application);

  public ButtonAction getAction(String folderName);

  /**
   * The icon resource of the source viewer's action.
   */
  public String getSourceViewerIcon();

  /**
   * Icon resource of a container shown as a logical module.
   */
  public String getModuleIconPath();

  /**
   * Icon resource of a container shown as an implementation (the language's own container icon).
   */
  public String getContainerIconPath();

  public boolean isReady();

  /**
   * The folder of this pack's page stylesheets under the page runner's pages folder: the pack's id
   * (the runner falls back to the "common" folder).
   */
  public default String getPageResources() {
    return getId();
  }

  /**
   * Whether the module can show the perspective with the given id (an id of conf/app.xml).
   */
  public boolean supportsPerspective(String perspectiveId);

  public void prepare();

  public void handleRequest(ViewerRequest r) throws Exception;

  public String getTitle();

  /**
   * The edition shown in brackets after the product name in the about box; null for none.
   */
  public String getStatus();
  
  public String[] getMetricNames();
  public JPanel getMetricsPanel();

  public String getLabel();

  public String[][] getTable();

  public String getText();
  
  public List<Throwable> getErrors();
  
  public void addError(Throwable toLog);
  
  public List<String[][]> getTables();
  
  public boolean checkViolations(HierarchyModel view, List<NamedDependency> violations, String outputFile, String format, String checkerName, String sourcePath, String htmlReportRoot, String srcDirectory, String fileTypes);
  
  public String getSummary();
  
  public String getDescription();

  /**
   * An extra file type the open dialog offers: the extension (spec[0]) and its description
   * (spec[1]); null when the pack adds none.
   */
  public String[] getFileFilterSpec();

  /**
   * The component listed under "Licensed Flavors" in the about box; null when the pack has no
   * flavors to show.
   */
  public JComponent getFlavorsComponent();

  /**
   * The pack's publish action; null when the pack cannot publish.
   */
  public ButtonAction getPublisher();

}

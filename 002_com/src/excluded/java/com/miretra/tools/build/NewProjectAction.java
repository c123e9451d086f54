/*
 * Menu action that opens the new-project wizard. Each invocation builds a fresh application
 * context and five pages in a fixed order, then opens a BuildDialog on the project config. That
 * HeadlessConfig is created once with the action and is reused by every wizard the action opens.
 */
package com.miretra.tools.build;

import com.miretra.seaview.app.AppContext;
import com.miretra.util.properties.Options;
import com.miretra.util.recents.RecentsList;
import com.miretra.widgets.images.ImageRoster;
import com.miretra.widgets.wizard.ListWizard;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;

public class NewProjectAction implements Action {
  private HeadlessConfig project = new HeadlessConfig();
  private final JLabel label;

  public NewProjectAction(JLabel label) {
    this.label = label;
  }

  public void actionPerformed(ActionEvent e) {
    List<Object> panels = new ArrayList<>();
    ImageRoster imageRoster = new ImageRoster(com.miretra.util.ResourceUtil.locate("/images/"));
    AppContext context = new AppContext(new ResourceLoader(), imageRoster);
    context.setOptions(new Options());
    context.setRecents(new RecentsList(1));
    panels.add(new ProjectPage(context));
    panels.add(new SettingsPage());
    panels.add(new GeneralSettingsPanel());
    panels.add(new ReportPage());
    panels.add(new AdvancedPage());
    ListWizard wizard = new BuildDialog(null, panels, label);
    wizard.setLayoutMetrics(200, 4);
    wizard.setDefaultCloseOperation(2);
    wizard.open(project);
  }

  public Object getValue(String key) {
    if (key.equalsIgnoreCase(Action.NAME)) {
      return "New";
    }
    return null;
  }

  /**
   * Property storage and enabling are ignored, so the action always reports enabled and has only
   * the name "New", matched without regard to case in getValue.
   */
  public void putValue(String key, Object value) {
  }

  public void setEnabled(boolean b) {
  }

  public boolean isEnabled() {
    return true;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
  }
}

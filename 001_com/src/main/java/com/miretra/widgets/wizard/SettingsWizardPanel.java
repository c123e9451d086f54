package com.miretra.widgets.wizard;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;

/**
 * Shows a settings panel (the settings dialogs' page form) as a wizard page: each wizard call is
 * handed on to the panel's own member of the same job, and its data changes check the page.
 */
public class SettingsWizardPanel extends WizardPanel implements PanelListener {

  private final SettingsPanel panel;

  public SettingsWizardPanel(SettingsPanel panel) {
    // The page starts valid only if the panel reports no error at the moment it is wrapped.
    super(panel.getError() == null);
    this.panel = panel;
    setLayout(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder());
    add(panel, BorderLayout.CENTER);
    // Registered last so change events only arrive once the panel is in place; each completed
    // change re-checks the page through checkValidity.
    panel.addListener(this);
  }

  public String getTitle() {
    return panel.getTitle();
  }

  public String getDescription() {
    return panel.getDescription();
  }

  public Icon getIcon() {
    return panel.getIcon();
  }

  public void init(Object data) {
    panel.load(data);
  }

  public String checkSettings() {
    return panel.getError();
  }

  public boolean commitTo(Object data) {
    return panel.apply(data);
  }

  public void onShow() {
    panel.onShow();
  }

  public void onHide() {
    panel.onHide();
  }

  /**
   * Only the completed change matters for validity, so the before-change event is ignored.
   */
  public void onBeforeChange(SettingsPanel panel) {
  }

  public void onAfterChange(SettingsPanel panel) {
    checkValidity();
  }
}

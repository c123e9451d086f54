/*
 * A boolean option tied to one boolean setting key: loadFrom sets the checkbox from that key in a
 * ProjectSettings, and commitTo writes the checkbox back. The display name and tooltip are fixed
 * when it is constructed.
 */
package com.miretra.assemblies.seaview;

public class SettingColumn extends com.miretra.widgets.options.BooleanOption {

  final private String displayName;
  final private String tooltip;
  private final String settingKey;

  public SettingColumn(String displayName, String tooltip, String propName, String yesCriteria, String noCriteria, String targetName, String evidenceName, String settingKey) {
    super(propName, yesCriteria, noCriteria, targetName, evidenceName);

    this.displayName = displayName;
    this.tooltip = tooltip;
    this.settingKey = settingKey;
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public String getTooltip() {
    return tooltip;
  }

  /////////////////////////////////////////////////////////////////////
  // Implementation

  @Override
  public void loadFrom(Object d) {
    // The object passed in must be a ProjectSettings, or the cast throws ClassCastException.
    ProjectSettings cfg = (ProjectSettings)d;
    setChecked(cfg.getBooleanSetting(settingKey));
  }

  @Override
  public boolean commitTo(Object d) {
    ProjectSettings cfg = (ProjectSettings)d;
    cfg.setBooleanSetting(settingKey, isChecked());
    // Always reports that the commit succeeded.
    return true;
  }
}

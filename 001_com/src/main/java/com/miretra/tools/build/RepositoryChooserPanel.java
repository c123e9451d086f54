/*
 * Wizard step for picking the repository and project that the build operations act on, built on
 * the depot chooser for the given environment. Committing records both choices as arguments on the
 * HeadlessBuildConfig.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.common.DepotChooserPanel;
import com.miretra.seaview.common.SeaviewEnvironment;

import java.text.MessageFormat;

public class RepositoryChooserPanel extends DepotChooserPanel {

  public RepositoryChooserPanel(SeaviewEnvironment env) {
    super(env);
  }

  private final static MessageFormat htmlFormat = new MessageFormat("<html><body><font face='Arial' weight=100>{0}");

  @Override
  public String getTitle() {
    return " Select a project repository";
  }

  @Override
  public String getDescription() {
    return "Please point at the location of your existing " + Branding.getBrand().getAppName() +
        " project repository. This is the repository that the Build operations will operate upon.";
  }

  @Override
  public void init(Object config) {
    if (((HeadlessBuildConfig) config).getSettings().get("repository") != null) {
    }
  }

  @Override
  public boolean commitTo(Object config) {
    HeadlessBuildConfig configuration = (HeadlessBuildConfig) config;
    // Both a repository and a depot must be selected; otherwise nothing is recorded and commit
    // returns false.
    if ((super.getSelectedRepository() != null) && (super.getSelectedDepot() != null)) {
      // The repository is stored as the display name of a RepositoryProxy built from its URL, and
      // the project as the depot's name.
      configuration.addArgument("repository", new RepositoryProxy(super.getSelectedRepository().getURL()).getDisplayName());
      configuration.addArgument("project", super.getSelectedDepot().getName());
      return true;
    }
    else return false;
  }

}

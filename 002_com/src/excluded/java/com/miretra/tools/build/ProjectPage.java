/*
 * Wizard page for choosing the project repository and depot. apply will not record anything until
 * both are chosen. It then stores the repository's display path as the "repository" argument and
 * the depot's name as the "project" argument.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;
import com.miretra.seaview.RepositoryLocation;
import com.miretra.seaview.repositories.DepotChooserPanel;
import com.miretra.seaview.repositories.ProjectContext;

import java.text.MessageFormat;

public class ProjectPage extends DepotChooserPanel {

	public ProjectPage(ProjectContext _connectionModel) {
		super(_connectionModel);
	}

	private static final MessageFormat messageFormat = new MessageFormat("<html><body><font face='Arial' weight=100>{0}");

	@Override
	public String getTitle() {
		return " Select a project repository";
	}

	@Override
	public String getDescription() {
		return "Please point at the location of your existing " + Branding.getBrand().getAppName() + " project repository. This is the repository that the Build operations will operate upon.";
	}

	@Override
	public void load(Object _config) {
		HeadlessConfig headline = (HeadlessConfig) _config;
		headline.getSettings().get("repository");
	}

	@Override
	public boolean apply(Object _config) {

		HeadlessConfig headline = (HeadlessConfig) _config;
		// A false result reports that no repository or project was recorded.
		if (super.getRepository() == null || super.getDepot() == null) {
			return false;
		}

		// need to set location and project
		headline.setArgument("repository", new RepositoryLocation(super.getRepository().getUrl()).getDisplayPath());
		headline.setArgument("project", super.getDepot().getName());

		return true;
	}
}

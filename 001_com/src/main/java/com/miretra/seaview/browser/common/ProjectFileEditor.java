package com.miretra.seaview.browser.common;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LocalProject;
import com.miretra.widgets.rules.RulesPanel;
import com.miretra.widgets.rules.RuleTable;

import java.io.File;
import java.util.List;

/**
 * A rules pane editor that provides save support against the project file
 */
public class ProjectFileEditor extends RulesPanel {

	public ProjectFileEditor(RuleTable table, String label) {
		super(table, label);
	}

	/**
	 * Init from the project file
	 */
	public void init(String projectFile) {
		// Any failure while loading is logged at info level and swallowed. A null path or missing
		// file leaves the panel unchanged.
		try {
			if (projectFile!=null) {
				File projectFileRef = new File(projectFile);
				if (projectFileRef.exists() && projectFileRef.isFile()) {
					LocalProject project = LanguagePackLocator.getLanguagePack().getProjectFactory().loadFile(projectFileRef);
					// init now, on this thread
					load(project.getSettings());
				}
			}
		} catch(Exception ex) {
			HeadwayLogger.info(ex.getMessage(), ex);
		}
	}

	/**
	 * Loads the project file and passes it with the current rules to doSave
	 */
	public boolean save(String projectFile, boolean dryRun) {
		// Returns false for a null path, a missing or non-regular file, or any exception.
		try {
			if (projectFile==null) return false;
			File projectFileRef = new File(projectFile);
			if (!projectFileRef.exists() || !projectFileRef.isFile()) 
				return false;

			// An exception from doSave, including the default one, ends up in the catch below and
			// becomes false.
			return doSave(LanguagePackLocator.getLanguagePack().getProjectFactory().loadFile(projectFileRef)
					, ruleTable.getRuleModel().getRules(), dryRun);
		} catch(Exception ex) {
			HeadwayLogger.info(ex.getMessage(), ex);
			return false;
		}
	}

	/**
	 * Subclasses must override
	 */
	protected boolean doSave(LocalProject project, List rules, boolean dryRun) {
		// Reached only through save, whose catch turns this into a logged false.
		throw new RuntimeException("save not implemented yet for " + getClass());
	}
	
	/**
	 * Apply rules as the project's excludes
	 */
	protected boolean applyExcludes(LocalProject project, List rules, boolean dryRun) {
		List oldExcludes = project.getSettings().getExcludes();
		// List.equals compares in order, so the same rules in a different order count as a change.
		if (!oldExcludes.equals(rules)) {
			if (!dryRun) {
				project.getSettings().setExcludes(rules);
				project.saveProjectFile();
			}
			// True means the excludes differ, even on a dry run, where nothing is written.
			return true;
		} else {
			return false;
		}
	}
	

}

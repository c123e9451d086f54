/*
 * Turns a link string from the welcome page into an action. Strings starting with "command_" run
 * the "new" or "open" settings action, and "recent_" strings reopen a matching recent project.
 * "help" in any letter case runs the help action. Anything else is opened as a link in the main
 * frame, with every "fx_" removed first.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.Project;
import com.miretra.seaview.ProjectProxy;
import com.miretra.seaview.browser.windowlets.Settings;
import com.miretra.seaview.projects.RecentProjectList;
import com.miretra.util.LinkLauncher;
import com.miretra.widgets.actions.CommandAction;

public class CommandDispatcher {

  /**
   * Read once when the dispatcher is created, so ControllerHolder must already hold a controller
   * with a workspace at that time.
   */
  Settings settings = (Settings) ControllerHolder.getController().getWorkspace().getSettings();

  public void dispatch(final String href) {

    if(href.startsWith("command_")) {

      // Run command
      if (href.contains("command_project_new")) {
        CommandAction t = settings.getAction("new");
        // The text after the "__" becomes the action source, for example
        // "command_project_new__x" gives "x"; a bare "command_project_new" gives itself.
        String[] parts = href.split("__");
        Object source = parts[parts.length - 1];
        t.setSource(source);
        t.execute();
      } else if (href.contains("command_project_open")) {
        // A "command_" string that mentions neither "new" nor "open" does nothing.
        settings.getAction("open").execute();
      }

    } else if(href.startsWith("recent_")) {

      // Removes the 7-character "recent_" prefix, so "recent_Demo" looks for a recent project
      // whose toString is "Demo".
      String recentProject = href.substring(7, href.length());
      RecentProjectList recentProjects = ControllerHolder.getController().getProjectManager().getRecentProjects();
      Object recentProjectMatch = null;
      for (int i = 0; i < recentProjects.size(); i++) {
        if (recentProjects.get(i).toString().equals(recentProject)) {
          recentProjectMatch = recentProjects.get(i);
          break;
        }
      }

      if (recentProjectMatch != null) {
        // The current project is set to null before the match is opened; if no entry matches,
        // nothing happens.
        ControllerHolder.getController().setProject((Project)null);
        ControllerHolder.getController().openProject((ProjectProxy) recentProjectMatch);
      }
      return;

    } else if(href.equalsIgnoreCase("help")) {
      
      ControllerHolder.getController().getWorkspace().getSettings().getAction("help").execute();

	  } else {
		  // replaceAll removes every "fx_", not just a leading one, so "fx_docs/fx_a" becomes
		  // "docs/a".
		  LinkLauncher.open(ControllerHolder.getController().getApplication().getMainFrame(), href.replaceAll("fx_", ""));
	  }

  }

}

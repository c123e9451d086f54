/*
 * Opens the project file named by hspFile on the Swing event thread. It uses the running browser
 * when a BrowserController instance exists, and otherwise launches a new GUI with that path.
 * Nothing is written to the response.
 */
package com.miretra.assemblies.build;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.json.ExportContext;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.SwingUtilities;

public class OpenProjectHandler extends ApiHandler {

	@Override
	public String getTarget() {
		return "/openProject";
	}

	@Override
	public void writeHelp(PrintWriter writer) {
		writer.println("<p>If Studio is the model provider, then this will open a project in the Swing UI. If not it will spawn a new UI (with its own models).</p>");
	}

	@Override
	public void handle(String targetString, ExportContext models, 
			HttpServletRequest request, HttpServletResponse response) {
		
		String filepath = getStringParam(request, "hspFile", "");
		// With the default of "", a missing hspFile still takes this branch when a controller
		// exists, passing an empty path on.
		if(BrowserController.getInstance() != null && filepath != null) {
			SwingUtilities.invokeLater(new OpenProjectTask(this, filepath));
		} else {
			SwingUtilities.invokeLater(new LaunchGuiTask(this, filepath));
		}
	}

}

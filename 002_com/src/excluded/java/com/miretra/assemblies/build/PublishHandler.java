/*
 * Publishes the live model through the build service to the repository, project and snapshot label
 * given as required parameters, and writes back the service's JSON text.
 */
package com.miretra.assemblies.build;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.json.ExportContext;
import com.miretra.seaview.json.JsonExporter;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PublishHandler extends ApiHandler {

	@Override
	public String getTarget() {
		return "/publish";
	}

	@Override
	public void writeHelp(PrintWriter writer) {
		writer.println("<p>Given a live model, this will publish it to a given repo.</p>");
		writer.println("<p>Params:</p><ul>");
		writer.println("<li>?repository= repository to publish to.</li>");
		writer.println("<li>&depot= project to publish to.</li>");
		writer.println("<li>&snapshot= snapshot label to use.</li>");
		writer.println("</ul>");
	}

	@Override
	public void handle(String targetString, ExportContext models, 
			HttpServletRequest request, HttpServletResponse response) {
		
		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		response.addHeader("Access-Control-Allow-Origin", "*");
		response.setStatus(HttpServletResponse.SC_OK) ;
		
		// All three parameters are mandatory: a missing one throws RuntimeException before
		// anything is published, and ControllerHandler turns it into a JSON error body, still with
		// status 200.
		String repository = getStringParam(request, "repository", null, true);
		String depot = getStringParam(request, "depot", null, true);
		String snapshot = getStringParam(request, "snapshot", null, true);

		HeadwayLogger.info("SERVER IN: " + repository + "," + depot + "," + snapshot);
		String output = BuildService.checkJavaVersion().publishBatch(repository, depot, snapshot);
		JsonExporter.writeResponse(response, output);
	}

}

/*
 * Polling endpoint for an asynchronous build: passes the id from the bid parameter to the build
 * service and writes back the service's JSON text.
 */
package com.miretra.assemblies.build;

import com.miretra.seaview.json.ExportContext;
import com.miretra.seaview.json.JsonExporter;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CollectBuildHandler extends ApiHandler {

	@Override
	public String getTarget() {
		return "/collectBuild";
	}

	@Override
	public void writeHelp(PrintWriter writer) {
		writer.println("<p>During an async build, poll the server until the return JSON BuildResult.isComplete() is true. Then stop!</p>");
		writer.println("<p>Params:</p><ul>");
		writer.println("<li>?bid= ID of the build to retrieve (returned by initiating build request).</li>");
		writer.println("</ul>");
	}

	@Override
	public void handle(String targetString, ExportContext models, 
			HttpServletRequest request, HttpServletResponse response) {
		
		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		response.addHeader("Access-Control-Allow-Origin", "*");
		response.setStatus(HttpServletResponse.SC_OK) ;
		
		// A missing or non-numeric bid falls back to id 1, so such a request asks for build 1
		// instead of failing.
		int id = getIntParam(request, "bid", 1);
		String output = BuildService.checkJavaVersion().collect(id);
		JsonExporter.writeResponse(response, output);
	}

}

/*
 * Returns the nodes-and-links JSON that JsonExporter builds from the live model, with JSON content
 * headers and status 200.
 */
package com.miretra.assemblies.build;

import com.miretra.seaview.json.ExportContext;
import com.miretra.seaview.json.JsonExporter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonWriter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ForceHandler extends ApiHandler {

	@Override
	public String getTarget() {
		return "/force";
	}

	@Override
	public void writeHelp(PrintWriter writer) {
		writer.println("<p>Given a live model is loaded this will return a JSON model of the collaboration slice, partitioned. Beware this can be EXPENSIVE!</p>");
	}

	@Override
	public void handle(String targetString, ExportContext models, 
			HttpServletRequest request, HttpServletResponse response) throws IOException {

		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		response.addHeader("Access-Control-Allow-Origin", "*");
		response.setStatus(HttpServletResponse.SC_OK) ;
		
		// The whole object is built in memory before anything is written, so an exception here
		// leaves the body untouched for ControllerHandler's error handling.
		JsonObject obj = JsonExporter.nodesAndLinksToJson(models);
		JsonWriter writer = Json.createWriter(response.getWriter());

		writer.writeObject(obj);
		writer.close();
	}

}

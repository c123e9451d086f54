/*
 * Starts a model build for a project file and returns the build service's JSON text. The project
 * file comes from the hspFile parameter or, failing that, from a temporary file that the view
 * state creates from the cp class path list. The synchronous and parsingType parameters default to
 * false and "incremental".
 */
package com.miretra.assemblies.build;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.json.ExportContext;
import com.miretra.seaview.json.JsonExporter;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BuildHandler extends ApiHandler {

	@Override
	public String getTarget() {
		return "/build";
	}

	@Override
	public void writeHelp(PrintWriter writer) {
		writer.println("<p>Used when you want to build a live model in the server.</p>");
		writer.println("<p>Params:</p><ul>");
		writer.println("<li>?hspFile= hsp project file (please use JettyBridge/Client to help create this temp file).</li>");
		writer.println("<li>&synchronous= true if a short build expected and client will wait, otherwise spawn a thread.</li>");
		writer.println("<li>&parsingType= can be full, clean, incremental. See code for usage.</li>");
		writer.println("</ul>");
		writer.println("See also: /collectBuild");
	}

	@Override
	public void handle(String targetString, ExportContext models, 
			HttpServletRequest request, HttpServletResponse response) {
		
		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		response.addHeader("Access-Control-Allow-Origin", "*");
		response.setStatus(HttpServletResponse.SC_OK) ;
		// cp is a list joined with the platform path separator; on Unix "a.jar:b.jar" gives two
		// File entries, while the libs list passed alongside stays empty.
		String cpS = getStringParam(request, "cp", null);
		String hspFilepath = "";
		if(cpS != null) {
			List<Path> libs = new ArrayList<Path>();
			List<File> cp = new ArrayList<File>();
			String[] cpSS = cpS.split(File.pathSeparator);
			for(String item : cpSS) {
				if(cpSS != null) {
					cp.add(new File(item));
				}
			}
			File hspFile = models.getViewState().createProjectFile(libs, cp);
			hspFilepath = hspFile.getAbsolutePath();
		}
		// An explicit hspFile overrides the file built from cp; with neither parameter the path is
		// the empty string.
		String filepath = getStringParam(request, "hspFile", hspFilepath);
		boolean synchronous = getBooleanParam(request, "synchronous", false);
		String parsingType = getStringParam(request, "parsingType", "incremental");
		
		HeadwayLogger.info("SERVER IN: " + filepath + "," + synchronous + "," + parsingType);
		// Status 200 was already set above, whatever the build returns; the service's output is
		// written to the response unchanged.
		String output = BuildService.checkJavaVersion().build(filepath, parsingType, synchronous);
		HeadwayLogger.info("SERVER OUT: " + output);
		JsonExporter.writeResponse(response, output);
	}

}

/*
 * Jetty handler that routes each request to one of the registered ApiHandlers by path prefix. When
 * the path is empty or "/", it instead serves an HTML help page built from each handler's help
 * text. The constructor checks that no handler's prefix is a prefix of another's, so at most one
 * registered target can match. Four domain exception types are only logged; any other exception is
 * logged and written as a JSON error body.
 */
package com.miretra.assemblies.build;

import com.miretra.foundation.codemap.CodemapException;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.json.ExportBase;
import com.miretra.seaview.json.ExportContext;
import com.miretra.seaview.json.JsonExporter;

import java.io.IOException;

import javax.json.Json;
import javax.json.JsonWriter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

public class ControllerHandler extends AbstractHandler {

	private final ExportContext models;
	/**
	 * This order sets the order of the help sections; dispatch order does not matter while the
	 * constructor's prefix check holds.
	 */
	final ApiHandler[] handlers = {new BuildHandler(), new CollectBuildHandler(), new ModelHandler(), new PublishHandler(),
		new LoadSnapshotHandler(), new LsmHandler(), new RulesHandler(), new TreeHandler(), 
		new ChartHandler(), new ForceHandler(), new OpenProjectHandler(), new SummaryHandler()};

	/**
	 * @param models
	 */
	public ControllerHandler(ExportContext models) {
		this.models = models;

		
		//check clashes
		for(int i = 0; i < handlers.length; i++) {
			for(int x = 0; x < handlers.length; x++) {
				// The reference comparison skips comparing a handler with itself; two distinct
				// instances with the same target still clash, since each starts with the other.
				if(handlers[i] != handlers[x]) {
					if(handlers[i].getTarget().startsWith(handlers[x].getTarget())) {
						throw new IllegalArgumentException("Handler clash with " + handlers[i].getTarget());
					}
					if(handlers[x].getTarget().startsWith(handlers[i].getTarget())) {
						throw new IllegalArgumentException("Handler clash with " + handlers[i].getTarget());
					}
				}
			}
		}

	}

	

	/* (non-Javadoc)
	 * @see org.eclipse.jetty.server.handler.AbstractHandler#handle(java.lang.String, org.eclipse.jetty.server.Request, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void handle(
			String targetString, 
			Request baseRequest, 
			HttpServletRequest request, 
			HttpServletResponse response) throws IOException {

		// The request is marked handled before dispatch, so Jetty passes it to no further handler
		// even when dispatch fails.
		baseRequest.setHandled(true);
		// A target such as "/" or " / " trims to length 1 or less and gets the help page instead.
		if(targetString != null && targetString.trim().length() > 1) {

			try {
				for(int i = 0; i < handlers.length; i++) {

					// Subpaths also match: "/lsm-image" reaches the "/lsm" handler, which then
					// checks the full target itself.
					if(targetString.startsWith(handlers[i].getTarget())) {
						handlers[i].handle(targetString, models, request, response);
						return;
					}
				}
				throw new RuntimeException("Bad target passed: " + targetString);
			} catch (ExportBase e) {
				HeadwayLogger.severe("Exception processing tree " + e.toString());
			} catch (CodemapException e1) {
				HeadwayLogger.severe("Exception processing LSM " + e1.toString());
			} catch (BuildException e3) {
				HeadwayLogger.severe("Exception building " + e3.toString());
			} catch (CollectBuildException e2) {
				HeadwayLogger.severe("Exception collecting build " + e2.toString());
			} catch(Exception e) {
				HeadwayLogger.logStackTrace(e);
				response.setContentType("application/json");
				response.setCharacterEncoding("UTF-8");
				response.addHeader("Access-Control-Allow-Origin", "*");
				response.setStatus(HttpServletResponse.SC_OK) ;
				JsonWriter writer = Json.createWriter(response.getWriter());
				writer.writeObject(JsonExporter.exceptionToJson(e));
				writer.close();
			}
		}
		else {
			response.setContentType("text/html;charset=utf-8");
			response.setCharacterEncoding("UTF-8");
			response.addHeader("Access-Control-Allow-Origin", "*");
			response.setStatus(HttpServletResponse.SC_OK) ;
			response.getWriter().println("<h1>Structure101 ControllerHandler API</h1>");
			for(int i = 0; i < handlers.length; i++) {
				response.getWriter().println("<h2>" + handlers[i].getTarget() + "</h2>");
				response.getWriter().println("<p>This target is handled by " + handlers[i].getClass() + ".</p>");
				handlers[i].writeHelp(response.getWriter());
			}
		}
	}

}

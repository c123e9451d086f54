/*
 * Dispatches HTTP requests on their path info, either to the ControllerService singleton or to the
 * structure map held by the ModelAccess given at construction, and answers each known target with
 * a UTF-8 JSON body. The graph is fetched on every /lsm request, so a map built after startup is
 * found without a restart. Unknown targets get a 404 and no body.
 */
package com.miretra.assemblies.server.jetty;

import com.miretra.assemblies.server.build.ControllerService;
import com.miretra.foundation.codemap.CodeMapService;
import com.miretra.seaview.ModelAccess;
import com.miretra.util.json.JsonUtilities;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The build controller under /controller that BuildClient talks to: /build starts a build of a
 * project file, /collectBuild returns a build's state by its bid (both as BuildResult JSON), /lsm
 * returns the structure map's view model, rendered with the attribute/value pairs given.
 */
public class ControllerServlet extends HttpServlet {

	private final ModelAccess modelAccess;

	public ControllerServlet(ModelAccess modelAccess) {
		this.modelAccess = modelAccess;
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// A request to the servlet's own path has null path info and becomes the empty target,
		// which falls through to the 404.
		String target = request.getPathInfo() == null ? "" : request.getPathInfo();
		String answer;
		if ("/build".equals(target)) {
			// parsingType defaults to "incremental"; synchronous is true only for the value
			// "true", ignoring case, and is false when absent.
			answer = ControllerService.getInstance().runBuild(request.getParameter("hspFile"), param(request, "parsingType", "incremental"),
					Boolean.parseBoolean(request.getParameter("synchronous")), false, true, null).toString();
		} else if ("/collectBuild".equals(target)) {
			// A missing bid defaults to 1; a non-numeric one throws NumberFormatException out of
			// service.
			answer = ControllerService.getInstance().collectBuild(Integer.parseInt(param(request, "bid", "1")), (String) null).toString();
		} else if ("/lsm".equals(target)) {
			CodeMapService graph = modelAccess.getGraph();
			if (graph == null) {
				answer = JsonUtilities.toJson(Collections.singletonMap("error", "No structure map yet: build a project first."));
			} else {
				// attributes and values alternate, so each value belongs to the attribute before it
				Map<String, String> settings = new HashMap<String, String>();
				String[] attributes = request.getParameterValues("attribute"), values = request.getParameterValues("value");
				// Pairs are matched by index and the extras on the longer side are dropped, e.g.
				// attributes a,b,c with values 1,2 give {a=1, b=2}; a repeated attribute keeps its
				// last value.
				for (int i = 0; attributes != null && values != null && i < Math.min(attributes.length, values.length); i++) {
					settings.put(attributes[i], values[i]);
				}
				try {
					String action = request.getParameter("action");
					// Without an action the current view model is rendered; with one, the map gets
					// the settings plus all raw parameters, and only the body of its result is
					// sent.
					answer = action == null ? graph.renderJson(settings) : graph.handleRequest(action, settings, request.getParameterMap()).body;
				} catch (Exception e) {
					// String.valueOf turns a null message into "null", so the error value is never
					// null.
					answer = JsonUtilities.toJson(Collections.singletonMap("error", String.valueOf(e.getMessage())));
				}
			}
		} else {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "Unknown controller target: " + target);
			return;
		}
		// The encoding is set before getWriter, because a writer already obtained keeps its
		// earlier encoding.
		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		response.getWriter().write(answer);
	}

	private static String param(HttpServletRequest request, String name, String defaultValue) {
		String value = request.getParameter(name);
		return value != null ? value : defaultValue;
	}
}

/*
 * Base for the HTTP endpoints that ControllerHandler dispatches to. Each subclass supplies a path
 * prefix, an HTML help fragment and a request handler. It inherits helpers that read query
 * parameters with fallbacks: when a parameter is absent, or a number cannot be parsed, the helper
 * returns the default and prints the bad value to standard output rather than failing the request.
 */
package com.miretra.assemblies.build;

import com.miretra.seaview.json.ExportContext;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ApiHandlers must write a help method to describe their API.
 */
public abstract class ApiHandler {

	public abstract void writeHelp(PrintWriter writer);

	/**
	 * Path prefix this handler answers; ControllerHandler rejects any set of handlers where one
	 * prefix starts with another.
	 */
	public abstract String getTarget();
	public abstract void handle(
			String targetString, 
			ExportContext models,
			HttpServletRequest request, 
			HttpServletResponse response) throws Exception;

	protected int getIntParam(HttpServletRequest request, String name, int defaultReturn) {
		String paramS = request.getParameter(name);
		if(paramS != null) {
			try {
				// A value such as "12x", or one outside the int range, throws
				// NumberFormatException, which is caught below so the default is returned.
				return Integer.parseInt(paramS);
			} catch (Exception e) {
				System.out.println("Bad Int Value for " + name);
			}
		}
		return defaultReturn;
	}
	
	protected long getLongParam(HttpServletRequest request, String name, long defaultReturn) {
		String paramS = request.getParameter(name);
		if(paramS != null) {
			try {
				return Long.parseLong(paramS);
			} catch (Exception e) {
				System.out.println("Bad Int Value for " + name);
			}
		}
		return defaultReturn;
	}
	
	protected boolean getBooleanParam(HttpServletRequest request, String name, boolean defaultReturn) {
		String paramS = request.getParameter(name);
		if(paramS != null) {
			try {
				// Boolean.parseBoolean does not throw: any value other than "true" in any letter
				// case, such as "yes", gives false rather than the default.
				return Boolean.parseBoolean(paramS);
			} catch (Exception e) {
				System.out.println("Bad Boolean Value for " + name);
			}
		}
		return defaultReturn;
	}
	
	protected String getStringParam(HttpServletRequest request, String name, String DefaultReturn) {
		return getStringParam(request, name, DefaultReturn, false);
	}
	
	protected String getStringParam(
			HttpServletRequest request, 
			String name, 
			String DefaultReturn,
			boolean mandatory) {
		
		// An empty value such as "?name=" is non-null and is returned as is; only a missing
		// parameter reaches the mandatory check or the default.
		String paramS = request.getParameter(name);
		if(paramS != null) {
			return paramS;
		}
		if(mandatory) {
			throw new RuntimeException(name + " is a mandatory parameter");
		}
		return DefaultReturn;
	}

}

/*
 * Sends build requests to a server over HTTP through Apache Commons HttpClient and turns the JSON
 * replies into BuildResult objects. parse and collect gather form parameters and post them to the
 * "build" and "collectBuild" endpoints. get and post address every request under the address plus
 * "/controller" and funnel into execute. execute runs the request on the shared client, turns any
 * status other than 200 into an exception through checkResponseStatus, and releases the connection
 * in every case. lastProjectFilePath holds the project path of the latest parse that was not a
 * clean.
 */
package com.miretra.assemblies.httpclient;

import com.miretra.assemblies.server.a.a;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HttpClientBridge {
	private String lastProjectFilePath = null;
	private final String address;


	public HttpClientBridge(String serverAddress) {
		address = serverAddress;

		//	retries
		DefaultHttpMethodRetryHandler retryhandler = new DefaultHttpMethodRetryHandler(3, false);
		// client is usable here because field initializers run before the constructor body, even
		// though the field is declared below.
		client.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, retryhandler);


	}


	final HttpClient client = new HttpClient();

	public String getAddress() {
		return address;
	}

	public String getControllerAddress() {
		return address + "/controller";
	}

	public String getD3LsmAddress() {
		return address + "/d3-lsm-view";
	}

	public String getLastProjectFilePath() {
		return lastProjectFilePath;
	}

	public BuildResult parse(ClientHelper ch, String parsingType, boolean synchronous, boolean calculateIssues) {
		String json = null;
		try {
			List<HttpClientBridgeParameter> params = new ArrayList<HttpClientBridgeParameter>();
			// A "clean" parse sends no hspFile and leaves lastProjectFilePath unchanged, so only
			// synchronous, calculateIssues and parsingType are posted.
			if(			!"clean".equals(parsingType)) {	lastProjectFilePath = ch.getProjectFilePath();
			
               HeadwayLogger.info("About to parse "+ch.getProjectFilePath());

				params.add(new HttpClientBridgeParameter("hspFile", ch.getProjectFilePath()));
			}
			// Booleans travel as the literal strings "true" or "false".
			params.add(new HttpClientBridgeParameter("synchronous", (synchronous ? "true" : "false")));
			params.add(new HttpClientBridgeParameter("calculateIssues", (calculateIssues ? "true" : "false")));

			params.add(new HttpClientBridgeParameter("parsingType", parsingType));

			json = post("build", params, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return BuildResult.buildFromJson(json);
	}

	public BuildResult collect(int bid) {
		String json = null;
		try {
			List<HttpClientBridgeParameter> params = new ArrayList<HttpClientBridgeParameter>();
			// The build id is sent as its decimal text, for example 42 becomes "42".
			params.add(new HttpClientBridgeParameter("bid", bid+""));
			json = post("collectBuild", params, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return BuildResult.buildFromJson(json);
	}

	public String get(String url, boolean returnResponseBody) {
		// The target is the address followed by "/controller/" and url, so url "build" ends in
		// "/controller/build".
		GetMethod get = new GetMethod(getControllerAddress() + "/" + url);
        HeadwayLogger.info("GETTING target " +getControllerAddress()+"/"+ url);

		return execute(get, returnResponseBody);
	}

	public String post(String url, List<HttpClientBridgeParameter> params, boolean returnResponseBody) {
		PostMethod post = new PostMethod(getControllerAddress() + "/" + url);
		HeadwayLogger.info("POSTING target " +getControllerAddress()+"/"+ url);

		// A null list is accepted, and the request is then posted with no form fields.
		for (int i = 0; params!=null && i < params.size(); i++) {
			HttpClientBridgeParameter param = params.get(i);
		    	HeadwayLogger.info(" -> param: "+param.toString());

			post.addParameter(param.a, param.b);
		}

		return execute(post, returnResponseBody);
	}

	private String execute(HttpMethod post, boolean returnResponseBody) {
		int result;

		String responseBody =null;
		try {

			result = client.executeMethod(post);

			// The status is checked before the body is read, so an error response never yields a
			// body.
			checkResponseStatus(result);

			// With returnResponseBody false the result is null even when the request succeeds.
			if (returnResponseBody) {
			   responseBody = post.getResponseBodyAsString();
			}

		} catch (HttpException hte) {
			HeadwayLogger.logStackTrace(hte);
			HeadwayLogger.severe("HTTP Exception posting " + hte.toString());
			throw new a(hte.getMessage(), "JettyBridge -post");
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
			HeadwayLogger.severe("General Exception posting " + e.toString());
			throw new a(e.getMessage(), "JettyBridge -post");
		} finally {

			// Release the connection.
			post.releaseConnection();
		}

		return responseBody;
	}

	/**
	 * Based on the specified HTTP response status code, throws a RuntimeException
	 * with an appropriate user-friendly message.
	 *
	 * @param statusCode The status code.
	 */
	protected void checkResponseStatus(int statusCode) {
		// 200 passes silently. The listed codes get fixed messages, and any other code, such as
		// 302, falls to the last branch as "Error: 302".
		if (statusCode == 400) {
			throw new RuntimeException("Bad server request. \nThe remote publish request did not have multi-part content.");
		} else if (statusCode == 401) {
			throw new RuntimeException("Unauthorized access to server. \nPlease ensure that the URL is accessible, and that the \nremote publish key (password) is correct.");
		} else if (statusCode == 403) {
			throw new RuntimeException("Access to this server is forbidden. \nPlease ensure that the URL is accessible.");
		} else if (statusCode == 404) {
			throw new RuntimeException("Request URL could not be found. \nPlease verify that the web server is available.");
		} else if (statusCode == 500) {
			throw new RuntimeException("Internal error. \nPlease contact support for assistance.");
		} else if (statusCode == 417) {
			throw new RuntimeException("Is your repository writable?\nIf so, please contact support for assistance.");
		} else if (statusCode != 200) {
			throw new RuntimeException("Error: " + statusCode + ". \nPlease contact support for assistance.");
		}
	}

}

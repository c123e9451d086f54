/*
 * Starts a background build whenever the workspace reports a resource change, and handles JSON
 * replies that the server sends over the websocket listener interface. resourceChanged passes the
 * event's build kind to build, but only while the shared autoBuild flag is set. build wraps a new
 * BuildJob in a plain Thread on every call. dataArrived first lets the command factory classify
 * the raw JSON, then parses the same string again with Gson into the matching class, and either
 * shows a status-line message, logs an issue count or stores the build result in PluginStatics.
 */
package com.miretra.assemblies.plugin.eclipse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.plugin.wscommon.IWsListener;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Constants;
import com.brivimex.api.commands.CommandFactory;
import com.brivimex.api.responders.BuildResponse;
import com.brivimex.api.responders.GetBuildIssuesResponse;
import com.brivimex.api.responders.ServerResponse;
import com.brivimex.api.responders.UserMessageResponse;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;

public class AsyncPostBuildListener implements IResourceChangeListener, IWsListener {

	private final boolean runAsBuildJob = false;
	private Thread buildThread = null;
	private BuildJob buildJob = null;

	private Gson gson;
	/**
	 * Static, so every instance and setAutoBuild share one flag, and each new instance resets it
	 * to true in its constructor.
	 */
	private static boolean autoBuild = true;

	private boolean firstBuildListenerEvent = true;

	public boolean isAutoBuild() {
		return autoBuild;
	}

	public void setAutoBuild(boolean autoBuild) {
		AsyncPostBuildListener.autoBuild = autoBuild;
	}

	public static AsyncPostBuildListener asyncpostbuildListener = null;

	public AsyncPostBuildListener() {
		autoBuild = true;
		gson = new GsonBuilder().serializeNulls().create();
	}

	/**
	 * org.eclipse.core.resources.IResourceChangeListener's only method
	 * 
	 * @param event
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		Logger.info("S101 Change Listener " + event.toString() + ", autoBuild is " + autoBuild);

		event.getDelta();

		if (autoBuild) {
			// Builds started by a change never pass clearNew; the event's build kind picks the
			// parsing level inside BuildJob.
			build(event.getBuildKind(), false);
		}

		firstBuildListenerEvent = false;

	}

	/**
	 * ASYNC update by launching a separate thread running a BuildJob.
	 */
	public void build(int kind, boolean clearNew) {
		HeadwayLogger.info("S101" + "Build" + " invoked.");

		// Each call makes a fresh job and thread and replaces these fields without waiting for an
		// earlier run to finish.
		buildJob = new BuildJob(kind, clearNew);

		buildThread = new Thread(buildJob);
		// BuildJob.run() calls run(null), so no progress monitor is used on this path.
		buildThread.start();
	}

	@Override
	public void dataArrived(String response) {

		final String BENCHMARK_KEY = "AsyncPostBuildListener.dataArrived()";
		// Paired with popBenchmark in the finally block, so the key is popped on every exit,
		// including the early return for an empty build response.
		Constants.pushBenchmark(BENCHMARK_KEY);
		try {

			// Only decides which response type the JSON holds; the typed objects used below come
			// from parsing the same string again with Gson.
			ServerResponse sResponse = CommandFactory.generateResponseFromJSON(response);

			if (sResponse instanceof UserMessageResponse) {
				Logger.info("Response from server: " + sResponse);
				UserMessageResponse msgr = gson.fromJson(response, UserMessageResponse.class);

				Logger.info("Status from server: " + msgr.getUserMessage());
				PluginStatics.displayViewerStatusLineMessage(msgr.getUserMessage());

			} else if (sResponse instanceof GetBuildIssuesResponse) {

				Logger.info("Response from server: " + sResponse);
				GetBuildIssuesResponse buildIssuesResp = gson.fromJson(response, GetBuildIssuesResponse.class);

				// A null issues holder here throws, and the catch below only logs it.
				HeadwayLogger.info("BuildIssues return with this many issues: " + buildIssuesResp.getBuildIssues().getIssues().size());

			} else if (sResponse instanceof BuildResponse) {

				BuildResponse buildResponse = gson.fromJson(response, BuildResponse.class);

				// Returning here leaves the previous currentBuildResult and the status-line text
				// as they were.
				if (buildResponse == null || buildResponse.getCmdResponseFor() == null) {
					HeadwayLogger.info("BuildResult response arrived at IDE from server but is null. Skipping!");
					return;
				}

				// Clears any message an earlier UserMessageResponse put on the status line before
				// the new result is stored.
				PluginStatics.displayViewerStatusLineMessage("");

				PluginStatics.currentBuildResult = buildResponse.getBuildResult();

				HeadwayLogger.info("BuildResult response arrived at IDE from server: " + buildResponse.getCmdResponseFor());

			}

		} catch (Exception e) {
			// Parse and cast failures are only logged, and no reply is sent back.
			Logger.info(" Command/Response exception on IDE api " + e.getMessage());
		} finally {
			Constants.popBenchmark(BENCHMARK_KEY);
		}

	}

	/**
	 * Byte payloads are ignored.
	 */
	@Override
	public void dataArrived(Byte json) {
	}
}

/*
 * Thin front over a BuildService obtained from BuildService.checkJavaVersion when the bridge is
 * created. Publishing, snapshot loading and LSM queries pass straight through to it. build wraps
 * the given files in a ProjectAssembly, passes only the assembly's system temp directory to the
 * service, and converts the result with JsonExporter.toJson2.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.build.BuildService;
import com.miretra.assemblies.seaview.java.ProjectAssembly;
import com.miretra.comms.BuildResult;
import com.miretra.seaview.json.JsonExporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.json.JsonObject;

public class StandaloneControllerBridge {

	private BuildService controller = BuildService.checkJavaVersion();
	
	public String publish(String projectName, String repository, String snapshot) {
		return this.controller.publishBatch(projectName, repository, snapshot);
	}
	
	public String loadSnapshot(String projectName, String repository, String snapshot) {
		return this.controller.snapshotIssues(projectName, repository, snapshot);
	}

	public BuildResult build(List<File> files, String rootPath, boolean force) {
		// The assembly gets a fixed name and an empty second list. Only the files vary between
		// calls.
		ProjectAssembly projectAssembly =
	            new ProjectAssembly(
	                    "Sonar",
	                    new ArrayList<>(),
	                    files
	            );
		
		return JsonExporter.toJson2(this.controller.build(projectAssembly.systemTempDir(), rootPath, force));
	}

	public String getJSONForLSM(String method, Map<String, String[]> params) {
		JsonObject json = this.controller.getLsmHandler().getJSON(method, params);
		// A null JSON object from the handler gives null rather than a string.
		return (null != json) ? json.toString() : null;
	}
}

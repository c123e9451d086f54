package com.miretra.assemblies.seaview.standalone;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.ArgList;
import com.miretra.widgets.r;

/**
 * The S101Viewer provides a command line interface into the s101 project's visualizer.
 * This viewer is intended for technical use.
 */
public class S101Viewer {


	public static void main(String[] args){
		HeadwayLogger.info("Starting  ...");
		try  {
			// The argument list is parsed, but only args[0] is passed on below.
			ArgList argList = new ArgList(args);
			r.a();
			// With no arguments, args[0] throws; the exception is logged and "Finished" is still
			// printed.
			a sc = new a(Branding.getBrand().getAppName() + " Viewer ("+ "tech preview" +
					"): ", args[0]);
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
		} finally {
			HeadwayLogger.info("Finished...");
		}

	}
}

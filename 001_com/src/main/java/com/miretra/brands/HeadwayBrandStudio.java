/*
 * Overrides HeadwayBrand for the studio edition. The app name and client feature depend on the
 * mode that Constants reports, and the other overrides return fixed values, with the update URL
 * taking an environment override.
 */
package com.miretra.brands;

import com.miretra.util.Constants;

public class HeadwayBrandStudio extends HeadwayBrand {

	@Override
	public Boolean isConfiguredOnNALP() {
		return true;
	}
	
	@Override
	public String getAppName() {
		// Evaluated on each call rather than cached, so the returned name follows whatever
		// Constants reports at that moment.
		if (Constants.inSpecEditorMode()) {
			return "Archview Workspace Spec Editor";
		}
		return "Archview Studio 5";
	}
	
	@Override
	public String getClientFeature() {
		// Only the exact mode "rules-physical" yields "controller"; a null mode falls through to
		// "studio", because equals is called on the literal.
		if ("rules-physical".equals(Constants.getMode())) {
			return "controller";
		}
		return "studio";
	}
		
	@Override
	public String getSmallLogoPath(String size) {
		return "headway/studio101_" + size + "_32.png";
	}
	
	@Override
	public String get16x16LogoPath(String size) {
		return "headway/studio101_" + size + "_16.png";
	}
	
	@Override
	public boolean isCodemapEnabled() {
		return true;
	}

	@Override
	public String getCheckForUpdatesURL() {
		String checkURLOverrideEnvVarName = "S101_CHECK_FOR_UPDATES_LOCAL_URL";
		String checkURLOverride = System.getenv(checkURLOverrideEnvVarName);
		return checkURLOverride != null ? checkURLOverride : "http://archview.example/releases/s5s101";
	}

	@Override
	public String getLastBuildCheckedOption() {
		return "latest-s101s-build-accessed";
	}

	@Override
	public boolean isStudio() {
		return true;
	}	

}

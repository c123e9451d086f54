/*
 * Overrides HeadwayBrandG with studio branding: a fixed app name and client feature, logo paths
 * built from a size string, an update-check URL with an environment override, a build-check option
 * key, and true for the NALP, codemap and studio flags.
 */
package com.miretra.brands;

public class HeadwayBrandGStudio extends HeadwayBrandG {

	@Override
	public String getAppName() {
		return "Archviewg Studio";
	}
	
	@Override
	public String getClientFeature() {
		return "studio";
	}

	@Override
	public Boolean isConfiguredOnNALP() {
		return true;
	}

	@Override
	public String getSmallLogoPath(String size) {
		// With size "large" this gives "headway/studio101_large_32.png"; get16x16LogoPath differs
		// only in its _16 suffix.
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
		// When the variable is set, its value wins; only an unset variable (getenv returns null)
		// falls back to the built-in URL.
		String checkURLOverride = System.getenv(checkURLOverrideEnvVarName);
		return checkURLOverride != null ? checkURLOverride : "http://archview.example/releases/s5s101";
	}

	@Override
	public String getLastBuildCheckedOption() {
		return "latest-s101s-build-accessed";
	}

	@Override
	public String getOpenSourceProjectsURL() {
		// Returns null, not a URL, so callers must handle the null.
		return null;
	}

	@Override
	public boolean isStudio() {
		return true;
	}	
}

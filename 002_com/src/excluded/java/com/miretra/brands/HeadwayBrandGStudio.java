/*
 * Overrides the inherited brand values for a studio edition: a different app name and client
 * feature, logo paths that embed the size, a separate update address and last-build option key, no
 * open-source projects link, and true for both the codemap and studio flags.
 */
package com.miretra.brands;

/**
 * Specifies customizable elements of the GUI for Structure101g Studio
 */
public class HeadwayBrandGStudio extends HeadwayBrandG {

    @Override
    public String getAppName() {
        return "Structure101g Studio";
    }

    @Override
    public String getClientFeature() {
        return "studio";
    }

    @Override
    public String getSmallLogoPath(String size) {
        // Unlike HeadwayBrand, the size is part of the file name: size "java" gives
        // studio101_java_32.png.
        return "headway/studio101_"+size+"_32.png";
    }

    @Override
    public String get16x16LogoPath(String size) {
        return "headway/studio101_"+size+"_16.png";
    }

    public boolean isCodemapEnabled() {
        return true;
    }

    @Override
    public String getCheckForUpdatesURL() {
        String localUrl = System.getenv("S101_CHECK_FOR_UPDATES_LOCAL_URL");

        if (localUrl != null) {
          return localUrl;
        }

        return "http://www.brivimex.com/releases/ss101";

    }

    @Override
    public String getLastBuildCheckedOption() {
        return "latest-s101s-build-accessed";
    }

    @Override
    public String getOpenSourceProjectsURL() {
        return null;
    }
    
    @Override
    public boolean isStudio() {
        return true;
    }
}

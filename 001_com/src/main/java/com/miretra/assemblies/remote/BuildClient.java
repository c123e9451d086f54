package com.miretra.assemblies.remote;

import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
 public class BuildClient {

    private String projectPath = null;

    private final String baseUrl;

    public BuildClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getControllerUrl() {
        return baseUrl + "/controller";
    }

    public BuildResult runBuild(ClientHelper ch, String parsingType,
            boolean sync, boolean alv) {

        String resultStr = null;

        try {
            List<BuildParam> lp = new ArrayList<BuildParam>();

            // project file (only if not clean)
            if (!"clean".equals(parsingType)) {
                projectPath = ch.getProjectFilePath();

                HeadwayLogger.info("About to parse " + ch.getProjectFilePath());

                lp.add(new BuildParam("hspFile", ch.getProjectFilePath()));
            }
            lp.add(new BuildParam("synchronous", sync ? "true" : "false"));
            lp.add(new BuildParam("calculateIssues", alv ? "true" : "false"));
            lp.add(new BuildParam("parsingType", parsingType));

            resultStr = post("build", lp, true);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return BuildResult.buildFromJson(resultStr);
    }

    public BuildResult fetchBuild(int pBid) {

        String resultStr = null;

        try {
            List<BuildParam> lp = new ArrayList<BuildParam>();

            // use the bid
            lp.add(new BuildParam("bid", pBid + ""));
            resultStr = post("collectBuild", lp, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return BuildResult.buildFromJson(resultStr);
    }

    /**
     * Logs the request target and its parameters; no request is sent and
     * null is returned.
     */
    public String post(String action, List<BuildParam> lp, boolean post) {

        String s = null;

        HeadwayLogger.info("POSTING target " + getControllerUrl() + '/'
                + action);
        for (int i = 0; lp != null && i < lp.size(); i++) {
            HeadwayLogger.info(" -> param: " + lp.get(i).toString());
        }

        return s;
    }

}

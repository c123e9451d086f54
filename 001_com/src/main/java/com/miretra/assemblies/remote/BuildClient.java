/*
 * Client for a build controller reached over HTTP at the base URL plus /controller. runBuild and
 * fetchBuild each turn their inputs into a list of named parameters and send them as a
 * form-encoded POST through post. The reply body is then parsed as JSON into a BuildResult.
 * Failures are printed or logged rather than thrown, which leaves a null body for the parser.
 */
package com.miretra.assemblies.remote;

import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@Deprecated
 public class BuildClient {

    /**
     * Set by each non-clean runBuild to the project file path it sends.
     */
    private String projectPath = null;

    private final String baseUrl;

    public BuildClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getControllerUrl() {
        return baseUrl + "/controller";
    }

    public BuildResult runBuild(ClientHelper ch, String parsingType,
            boolean sync, boolean calculateIssues) {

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
            lp.add(new BuildParam("calculateIssues", calculateIssues ? "true" : "false"));
            lp.add(new BuildParam("parsingType", parsingType));

            resultStr = post("build", lp, true);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On any failure resultStr is still null when it reaches the parser.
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
     * Sends the request to the controller target, its parameters form-encoded (in the body when
     * post is set, else in the query), and returns the answer's body, or null when it fails.
     */
    public String post(String action, List<BuildParam> lp, boolean post) {

        HeadwayLogger.info("POSTING target " + getControllerUrl() + '/'
                + action);
        // Example: parameters parsingType=full and hspFile=/a b.hsp encode to
        // parsingType=full&hspFile=%2Fa+b.hsp; a null list gives an empty query.
        StringBuilder query = new StringBuilder();
        for (int i = 0; lp != null && i < lp.size(); i++) {
            HeadwayLogger.info(" -> param: " + lp.get(i).toString());
            query.append(i > 0 ? "&" : "").append(URLEncoder.encode(lp.get(i).name, StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(lp.get(i).value, StandardCharsets.UTF_8));
        }

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getControllerUrl() + '/' + action
                    + (post ? "" : "?" + query)).openConnection();
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The stream is closed before the response is read, which completes the request
                // body.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // HttpURLConnection throws IOException here for error status codes, so those also
            // return null.
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            HeadwayLogger.warning("Request to " + getControllerUrl() + '/' + action + " failed: " + e.getMessage());
            return null;
        }
    }

}

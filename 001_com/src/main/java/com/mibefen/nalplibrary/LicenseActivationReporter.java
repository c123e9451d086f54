/*
 * Queries a licensing web service with HTTPS GET requests for the activations of one license code.
 * It logs each activation that is not deactivated, followed by the first and last name, email and
 * computer name of its consumer. reportActiveLicenses drives the flow and calls sendRequest once
 * for the activity list and once per active computer. sendRequest leaves URL and parameter
 * assembly to buildRequest, executes the call and returns the parsed XML root. Every checked I/O,
 * protocol, URI or parse error is rethrown as a RuntimeException carrying only the message.
 */
package com.mibefen.nalplibrary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JFrame;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class LicenseActivationReporter extends JFrame {

    /**
     * Each content node of the response root carries a second XML document as text, so it is
     * parsed again and its child elements are treated as activation entries. Example: an entry
     * with children computerid=ABC and status=ACTIVE logs "computerid=ABC; status=ACTIVE; " and
     * then triggers a GetConsumerData lookup for ABC.
     */
    public static void reportActiveLicenses(String shaferEmail, String shaferPassword, String licenseCode) {
        Element protocol = sendRequest("GetLicenseCodeActivity", shaferEmail, shaferPassword, licenseCode, false);
        for (Object protocolObject : protocol.getContent()) {
            SAXBuilder activityJdomBuilder = new SAXBuilder();
            // Reject DOCTYPE declarations so the parsed text cannot pull in external entities
            activityJdomBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document activityStringJdom = null;
            try {
                // Content.getValue() returns the node's text, which holds the inner document. Text
                // that is not well-formed XML raises JDOMException and ends the whole report.
                activityStringJdom = activityJdomBuilder.build(new StringReader(((Content) protocolObject).getValue()));
                Element activity = activityStringJdom.getRootElement();
                for (Object activityObject : activity.getContent()) {
                    StringBuffer activityInfo = new StringBuffer();
                    // Entries start as active. A status of DEACTIVATED clears the flag, and
                    // non-element content such as whitespace text between entries is never treated
                    // as active.
                    boolean currentlyActive = true;
                    String computerId = null;
                    if (activityObject instanceof Element) {
                        for (Object elemObj : ((Element) activityObject).getChildren()) {
                            Element elem = (Element) elemObj;
                            if (elem.getName().equals("status") && elem.getValue().equals("DEACTIVATED")) {
                                currentlyActive = false;
                                // Stopping at the status child leaves activityInfo partial, but it
                                // is discarded because deactivated entries are not logged.
                                break;
                            }
                            if ("computerid".equals(elem.getName())) {
                                computerId = elem.getValue();
                            }
                            activityInfo.append(elem.getName()).append("=").append(elem.getValue()).append("; ");
                        }
                    } else {
                        currentlyActive = false;
                    }
                    if (currentlyActive) {
                        LoggerWrapper.info("    Currently active: " + activityInfo.toString());
                        // The computer id found above is passed as the fourth argument, which
                        // buildRequest places in the computerid element. If the entry had no
                        // computerid child, string concatenation inserts the text null there.
                        Element consumerDataList = sendRequest("GetConsumerData", shaferEmail, shaferPassword, computerId, false);
                        for (Object consumerDataObject : consumerDataList.getContent()) {
                            // This reuses activityJdomBuilder, so the DOCTYPE rejection set above
                            // also covers consumer records.
                            Document consumerDataStringJdom = activityJdomBuilder.build(new StringReader(((Content) consumerDataObject).getValue()));
                            Element consumerData = consumerDataStringJdom.getRootElement();
                            StringBuffer consumerDataInfo = new StringBuffer();
                            for (Object consumerElemObj : consumerData.getContent()) {
                                if (consumerElemObj instanceof Element) {
                                    Element consumerElem = (Element) consumerElemObj;
                                    // Only these four fields are logged; all other consumer
                                    // elements are ignored.
                                    if ("firstname".equals(consumerElem.getName()) ||
                                            "lastname".equals(consumerElem.getName()) ||
                                            "email".equals(consumerElem.getName()) ||
                                            "computer-name".equals(consumerElem.getName())) {
                                        consumerDataInfo.append(consumerElem.getName()).append("=").append(consumerElem.getValue()).append("; ");
                                    }
                                }
                            }
                            LoggerWrapper.info("        Consumer data: " + consumerDataInfo.toString());
                        }
                    }
                }
            } catch (IOException e) {
                // The cause and its stack trace are dropped and only the message survives; the
                // remaining protocol nodes are not processed.
                throw new RuntimeException(e.getMessage());
            } catch (JDOMException e) {
                throw new RuntimeException(e.getMessage());
            }
        }
    }

    /**
     * email, password and password2 become buildRequest's email, password and licenseCode
     * arguments. Those fill the productid, licensecode and, for GetConsumerData, computerid
     * values.
     */
    public static Element sendRequest(String method, String email, String password, String password2, boolean debug) {
        Element jdomRoot = null;
        try {
            HttpGet request = buildRequest(method, email, password, password2);
            if (debug) LoggerWrapper.info("Calling: " + request.getURI().toString());
            // A new client is built for every call, so connections are not shared between
            // requests.
            HttpClient httpclient = HttpClientBuilder.create().build();
            HttpResponse response = httpclient.execute(request);
            // Any status other than exactly 200, including other 2xx codes, ends the call with a
            // RuntimeException naming the code.
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new RuntimeException("Failed : HTTP error code : "
                        + response.getStatusLine().getStatusCode());
            }
            // InputStreamReader without a charset decodes the body with the platform default
            // encoding.
            BufferedReader br = new BufferedReader(
                    new InputStreamReader((response.getEntity().getContent())));
            String line = null;
            StringBuffer responseBuffer = new StringBuffer();
            // readLine drops line terminators, so lines are joined with no separator, which merges
            // any text that was split across lines.
            while ((line = br.readLine()) != null) {
                responseBuffer.append(line);
            }
            String stringResponse = responseBuffer.toString();
            SAXBuilder jdomBuilder = new SAXBuilder();
            // Reject DOCTYPE declarations so the response cannot pull in external entities
            jdomBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document jdomDoc = jdomBuilder.build(new StringReader(stringResponse));
            jdomRoot = jdomDoc.getRootElement();
        } catch (ClientProtocolException e) {
            throw new RuntimeException(e.getMessage());
        } catch (JDOMException e) {
            throw new RuntimeException(e.getMessage());
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        }
        return jdomRoot;
    }

    /**
     * The service method name becomes the last path segment, and both XML payloads travel as the
     * Auth and Data query parameters of the GET.
     */
    public static HttpGet buildRequest(String type, String email, String password, String licenseCode) {
        HttpGet request = null;
        try {
            request = new HttpGet("https://my.mibefen.com/shaferws.asmx/" + type);
            request.addHeader("postman-token", "1918e220-65ad-b8a2-6a31-51d0f460bb60");
            request.addHeader("cache-control", "no-cache");
            request.addHeader("content-type", "application/x-www-form-urlencoded");

            URI uri = request.getURI();
            URIBuilder builder = new URIBuilder(uri);
            // The Auth block is the same for every request type; only Data varies.
            String auth = "<auth><username>YOUR_USERNAME</username><password>YOUR_PASSWORD</password><customerid>YOUR_CUSTOMER_ID</customerid></auth>";
            String data = "<data><productid>" + email + "</productid><licensecode>" + password + "</licensecode></data>";
            // GetConsumerData replaces the licensecode element with computerid and adds
            // justlast=true; every other type sends productid and licensecode.
            if (type.equals("GetConsumerData")) {
                data = "<data><productid>" + email + "</productid><computerid>" + licenseCode + "</computerid><justlast>true</justlast></data>";
            }

            builder.addParameter("Auth", auth);
            builder.addParameter("Data", data);
            // URIBuilder keeps the base path and percent-encodes the added parameters when
            // building the final URI.
            request.setURI(builder.build());
        } catch (URISyntaxException e) {
            throw new RuntimeException(e.getMessage());
        }
        return request;
    }

}

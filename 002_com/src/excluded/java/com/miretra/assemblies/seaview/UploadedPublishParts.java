/*
 * Sorts the parts of a multipart publish upload into typed fields. Each form field is matched by
 * case-insensitive name against the publish job's parameter names and then parsed. File parts are
 * collected in otherParts in upload order. A field that is not sent keeps its constructor default,
 * for example graphSize stays -1. An unrecognised form field aborts the whole parse.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.publish.PublishJob;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.fileupload.FileItem;

class UploadedPublishParts {
  
  /**
   * Stays null unless the remote-publish field carries exactly the OK marker.
   */
  String status;
  String projectName;
  
  String projectComment;
  Date publishDate;
  boolean lite;
  boolean test;
  int graphSize;
  boolean publishSnapshot;
  boolean publishArchitecture;
  boolean publishActions;
  List otherParts;  //parts other than the form fields above
  
  final S101UploadServlet servlet;
  
  UploadedPublishParts(S101UploadServlet servlet, List parts) {
    this.servlet = servlet;
    
    
    this.status = null;
    this.projectName = null;
    this.projectComment = null;
    this.publishDate = null;
    this.lite = false;
    this.test = false;
    // -1 records that no graph size field was sent.
    this.graphSize = -1;
    this.publishSnapshot = false;
    this.publishArchitecture = false;
    this.publishActions = false;
    this.otherParts = new ArrayList();
    
    // When a field name repeats, the later part overwrites the value from the earlier one.
    for (Iterator i = parts.iterator(); i.hasNext();) {
      FileItem f = (FileItem) i.next();
      if (f.isFormField()) {
        String part = f.getFieldName();
        if (part.equalsIgnoreCase(PublishJob.PARAM_REMOTE_PUBLISH)) {
          // Any other value leaves status null.
          if (f.getString().equals(PublishJob.OK_MARKER)) {
            status = "OK";
          }
        } else if (part.equalsIgnoreCase(PublishJob.PARAM_DEPOT)) {
          projectName = f.getString();
          HeadwayLogger.info("Part: " + projectName);
        } else if (part.equalsIgnoreCase(PublishJob.PARAM_LABEL)) {
          projectComment = f.getString();
          HeadwayLogger.info("Part: " + projectComment);
        } else if (part.equalsIgnoreCase(PublishJob.PARAM_DATE)) {
          // The text is read as milliseconds since the epoch; non-numeric text throws
          // NumberFormatException.
          publishDate = new Date(Long.parseLong(f.getString()));
          HeadwayLogger.info("Part: " + publishDate);
        } else if (part.equalsIgnoreCase(PublishJob.PARAM_LITE)) {
          // new Boolean(String) gives true only for "true" in any case; any other text, including
          // "yes" or "1", gives false.
          lite = new Boolean(f.getString()).booleanValue();
          HeadwayLogger.info("Part: " + lite);
        } else if (part.equalsIgnoreCase(PublishJob.PARAM_TEST)) {
          test = new Boolean(f.getString()).booleanValue();
          HeadwayLogger.info("Part: " + test);
        } else if (part.equalsIgnoreCase(PublishJob.PARAM_COLLAB_GRAPH_SIZE)) {
          // Non-integer text throws NumberFormatException, which ends the parse.
          graphSize = Integer.parseInt(f.getString());
          HeadwayLogger.info("Part: " + graphSize);
        } else if (part.equalsIgnoreCase(PublishJob.PARAM_PUBLISH_ARCHITECTURE)) {
          publishArchitecture = new Boolean(f.getString()).booleanValue();
          HeadwayLogger.info("Part: " + publishArchitecture);
        } else if (part.equalsIgnoreCase(PublishJob.PARAM_PUBLISH_ACTIONS)) {
          publishActions = new Boolean(f.getString()).booleanValue();
          HeadwayLogger.info("Part: " + publishActions);
        } else if (part.equalsIgnoreCase(PublishJob.PARAM_PUBLISH_SNAPSHOT)) {
          publishSnapshot = new Boolean(f.getString()).booleanValue();
          HeadwayLogger.info("Part: " + publishSnapshot);
        } else {
          // Unknown fields stop the publish instead of being ignored, so a client that sends a
          // newer field is rejected outright.
          throw new RuntimeException(
              "Unexpected Part - "
                  + part
                  + " - publish cancelled.\n"
                  + "We STRONGLY recommend you upgrade your webapp to the same version of your"
                  + " client, or to the latest version, and try again.");
        }
      } else {
        // Non-form parts are uploaded files, kept in arrival order for later processing.
        otherParts.add(f);
        HeadwayLogger.info("Part: " + f.getName());
      }
    }
    
    
  }
}

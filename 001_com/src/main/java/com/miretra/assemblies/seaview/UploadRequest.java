/*
 * Turns the parts of a multipart publish upload into fields that the upload servlet reads. Form
 * fields are matched case-insensitively against PublishJob parameter names and converted to their
 * types. Every non-form part is kept in files in arrival order. Fields start at defaults, so an
 * omitted parameter keeps its default and a repeated one keeps its last value. A parsing error
 * leaves the constructor as an exception, so a bad request produces no object.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.publish.PublishJob;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.fileupload.FileItem;

/**
 * Data from the multipart file upload POST will be received as a list of
 * file items. Although the method used to put the items into this list
 * is fixed, the ordering is not, nor is it predictable. This class puts the
 * various items into their expected fields, and rejects any unexpected part.
 */
class UploadRequest {

  // sets every field to its default, then sorts each request item into its field
  UploadRequest(S101UploadServlet s101UploadServlet, List items) {
    servlet = s101UploadServlet;

  	// Defaults are null strings and date, false flags and -1 for collabGraphSize; comment is not
  	// set here and keeps its Java default of null.
  	checkStatus=null;
    depot=null;
    label=null;
    date=null;
    overwrite = false;
    dryRun = false;
    collabGraphSize = -1;
    publishActions = false;
    publishSnapshot = false;
    publishArchitecture = false;
    publishSpec = false;
    files = new ArrayList();

    
    Iterator it = items.iterator();
    while (it.hasNext()) {
      FileItem fi = (FileItem) it.next();

      if (fi.isFormField()) {

        String ff = fi.getFieldName();

        if (ff.equalsIgnoreCase(PublishJob.REMOTE_PUBLISH_PART)) {
        	// checkStatus becomes "OK" only when the value equals OK_FLAG exactly; any other value
        	// leaves it null without an error.
        	if (fi.getString().equals(PublishJob.OK_FLAG)) checkStatus = "OK";
        	
        } else if (ff.equalsIgnoreCase(PublishJob.DEPOT_PARAM)) {

          depot = fi.getString();

          HeadwayLogger.info("Part: " + depot);

        } else if (ff.equalsIgnoreCase(PublishJob.LABEL_PARAM)) {

          label = fi.getString();

          HeadwayLogger.info("Part: " + label);

        } else if (ff.equalsIgnoreCase(PublishJob.DATE_PARAM)) {

          // The value is read as milliseconds since the epoch, so non-numeric text throws
          // NumberFormatException out of the constructor.
          date = new Date(Long.parseLong(fi.getString()));

          HeadwayLogger.info("Part: " + date);

        } else if (ff.equalsIgnoreCase(PublishJob.COMMENT_PARAM)) {

          comment = fi.getString();

        } else if (ff.equalsIgnoreCase(PublishJob.LITE_PARAM)) {

          // LITE_PARAM sets overwrite; new Boolean(String) gives true only for "true" in any case,
          // so "yes" or an empty value give false.
          overwrite = new Boolean(fi.getString()).booleanValue();

          HeadwayLogger.info("Part: " + overwrite);

        } else if (ff.equalsIgnoreCase(PublishJob.TEST_PARAM)) {

          dryRun = new Boolean(fi.getString()).booleanValue();

          HeadwayLogger.info("Part: " + dryRun);

        } else if (ff.equalsIgnoreCase(PublishJob.COLLAB_GRAPH_SIZE_PARAM)) {

          // parseInt throws on empty or non-numeric text, so the whole request fails.
          collabGraphSize = Integer.parseInt(fi.getString());

          HeadwayLogger.info("Part: " + collabGraphSize);

          
        } else if (ff.equalsIgnoreCase(PublishJob.PUBLISH_SNAPSHOT_PARAM)) {

          publishSnapshot = new Boolean(fi.getString()).booleanValue();

          HeadwayLogger.info("Part: " + publishSnapshot);
          
        } else if (ff.equalsIgnoreCase(PublishJob.PUBLISH_ARCHITECTURE_PARAM)) {

          publishArchitecture = new Boolean(fi.getString()).booleanValue();

          HeadwayLogger.info("Part: " + publishArchitecture);

        } else if (ff.equalsIgnoreCase(PublishJob.PUBLISH_SPEC_PARAM)) {

          publishSpec = new Boolean(fi.getString()).booleanValue();

          HeadwayLogger.info("Part: " + publishSpec);
          
        } else if (ff.equalsIgnoreCase(PublishJob.PUBLISH_ACTIONS_PARAM)) {

          publishActions = new Boolean(fi.getString()).booleanValue();

          HeadwayLogger.info("Part: " + publishActions);
          
        } else throw new RuntimeException("Unexpected Part - " + ff + " - publish cancelled.\n" +
        			"We STRONGLY recommend you upgrade your webapp to the same version of your client, or to the latest version, and try again.");
        
      } else {

        // Non-form parts are kept as FileItem objects in arrival order, with no check on their
        // names or count.
        files.add(fi);

        HeadwayLogger.info("Part: " + fi.getName());

      }
    }

  }

	/**
	 * Servlet passed to the constructor.
	 */
	final S101UploadServlet servlet;
  
  String checkStatus;
  String depot;
  String label;
  Date date;
  String comment;
  boolean overwrite;
  boolean dryRun;
  int collabGraphSize;
  
  boolean publishActions;
  boolean publishSnapshot;
  boolean publishArchitecture;
  boolean publishSpec;
  
  /**
   * FileItem parts in arrival order; never null after construction, but possibly empty.
   */
  List files;
  
}

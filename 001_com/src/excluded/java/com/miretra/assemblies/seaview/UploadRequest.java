package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.publish.RemotePublisher;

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

  	checkStatus=null;
    depot=null;
    label=null;
    date=null;
    flagE = false;
    dryRun = false;
    revision = -1;
    flagH = false;
    flagI = false;
    flagJ = false;
    flagK = false;
    files = new ArrayList();

    
    Iterator it = items.iterator();
    while (it.hasNext()) {
      FileItem fi = (FileItem) it.next();

      if (fi.isFormField()) {

        String ff = fi.getFieldName();

        if (ff.equalsIgnoreCase(RemotePublisher.CHECK_FIELD)) {
        	if (fi.getString().equals(RemotePublisher.CHECK_VALUE)) checkStatus = "OK";
        	
        } else if (ff.equalsIgnoreCase(RemotePublisher.DEPOT_FIELD)) {

          depot = fi.getString();

          HeadwayLogger.info("Part: " + depot);

        } else if (ff.equalsIgnoreCase(RemotePublisher.LABEL_FIELD)) {

          label = fi.getString();

          HeadwayLogger.info("Part: " + label);

        } else if (ff.equalsIgnoreCase(RemotePublisher.DATE_FIELD)) {

          date = new Date(Long.parseLong(fi.getString()));

          HeadwayLogger.info("Part: " + date);

        } else if (ff.equalsIgnoreCase(RemotePublisher.FLAG_E_FIELD)) {

          flagE = new Boolean(fi.getString()).booleanValue();

          HeadwayLogger.info("Part: " + flagE);

        } else if (ff.equalsIgnoreCase(RemotePublisher.DRY_RUN_FIELD)) {

          dryRun = new Boolean(fi.getString()).booleanValue();

          HeadwayLogger.info("Part: " + dryRun);

        } else if (ff.equalsIgnoreCase(RemotePublisher.REVISION_FIELD)) {

          revision = Integer.parseInt(fi.getString());

          HeadwayLogger.info("Part: " + revision);

          
        } else if (ff.equalsIgnoreCase(RemotePublisher.FLAG_I_FIELD)) {

          flagI = new Boolean(fi.getString()).booleanValue();

          HeadwayLogger.info("Part: " + flagI);
          
        } else if (ff.equalsIgnoreCase(RemotePublisher.FLAG_J_FIELD)) {

          flagJ = new Boolean(fi.getString()).booleanValue();

          HeadwayLogger.info("Part: " + flagJ);

        } else if (ff.equalsIgnoreCase(RemotePublisher.FLAG_K_FIELD)) {

          flagK = new Boolean(fi.getString()).booleanValue();

          HeadwayLogger.info("Part: " + flagK);
          
        } else if (ff.equalsIgnoreCase(RemotePublisher.FLAG_H_FIELD)) {

          flagH = new Boolean(fi.getString()).booleanValue();

          HeadwayLogger.info("Part: " + flagH);
          
        } else throw new RuntimeException("Unexpected Part - " + ff + " - publish cancelled.\n" +
        			"We STRONGLY recommend you upgrade your webapp to the same version of your client, or to the latest version, and try again.");
        
      } else {

        files.add(fi);

        HeadwayLogger.info("Part: " + fi.getName());

      }
    }

  }

	final S101UploadServlet servlet;
  
  String checkStatus;
  String depot;
  String label;
  Date date;
  boolean flagE;
  boolean dryRun;
  int revision;
  
  boolean flagH;
  boolean flagI;
  boolean flagJ;
  boolean flagK;
  
  List files;
  
}

/*
 * Handles a remote publish post in three stages: an optional query-parameter key check, parsing of
 * the multipart body into an UploadRequest, and then either a dry-run reply or a PublishJob run
 * against a FileRepository built from the inherited language pack and data directory. Any
 * exception becomes a 417 response carrying its message.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.pages.publish.PublishJob;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class S101UploadServlet extends BaseServlet {
  /**
   * Created once in the constructor and shared by the ServletFileUpload built for each request.
   */
  private FileItemFactory fileItemFactory;
  
  
  public S101UploadServlet() {
    fileItemFactory = new DiskFileItemFactory();
  }

  protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
    try {

      HeadwayLogger.info("++++++++++++++++++++++++++++++++");
      HeadwayLogger.info("REMOTE-PUBLISH-POSTED... ");

      // The key check runs only when checkString is set; when it is null, any caller reaches
      // parsing. A missing or different parameter gets 401 before the body is read.
      if (checkString!=null) {
        String checkStr = req.getParameter(PublishJob.KEY_QUERY_PARAM);

        if (checkStr==null || !checkStr.equals(checkString)) {
          res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
          return;
        }
      }

      ServletFileUpload fileUpload = new ServletFileUpload(fileItemFactory);
      // A maximum of -1 tells ServletFileUpload to accept a request of any size.
      fileUpload.setSizeMax(-1);

      List items = fileUpload.parseRequest(req);

      UploadRequest upReq = new UploadRequest(this, items);

      // The parsed body must carry a check status of exactly "OK"; anything else throws and ends
      // as a 417.
      if (upReq.checkStatus==null || !upReq.checkStatus.equals("OK")) throw new RuntimeException("Expected checkstring missing - post cancelled");
      
      
      
      
      
      // A dry run returns 200 without building a repository or publishing.
      if (upReq.dryRun) {
        res.setStatus(HttpServletResponse.SC_OK);
      } else {
        if (ServletFileUpload.isMultipartContent(req)) {

          publish(new FileRepository(languagePack, dataDir), upReq);
        
          res.setStatus(HttpServletResponse.SC_OK);
        } else {
          res.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        }
      }

    } catch (Exception e) {
      HeadwayLogger.logStackTrace(e);
      res.setStatus(HttpServletResponse.SC_EXPECTATION_FAILED);
      res.sendError(HttpServletResponse.SC_EXPECTATION_FAILED, e.getMessage());
      
    } finally {
      HeadwayLogger.info("REMOTE-PUBLISH-FINISHED...");
    }

  }



  /**
   * Throws when the depot is null or the file list is empty, which doPost reports as a 417.
   * Otherwise it copies the upload fields onto a new PublishJob and calls run() directly, so
   * publishing finishes before doPost sets 200.
   */
  private void publish(FileRepository repos, UploadRequest upReq) throws Exception {

    if (upReq.depot!=null) {

      if (upReq.files.size()>0) {

        PublishJob job = new PublishJob(null, false);
        
        job.setTargetDepot(upReq.depot);
        job.setTargetLabel(upReq.label);
        job.setTargetDate(upReq.date);
        job.setComment(upReq.comment);
        job.setOverwrite(upReq.overwrite);
        // the model's size that the publisher posts, recorded as the snapshot's size
        job.setTimeout(upReq.collabGraphSize);
        
        job.setFiles(upReq.files);
        job.setFileRepository(repos);
        
        job.setPublishSnapshot(upReq.publishSnapshot);
        job.setPublishArchitecture(upReq.publishArchitecture);
        job.setPublishSpec(upReq.publishSpec);
        job.setPublishActions(upReq.publishActions);
        


        job.run();

        
        
        
      } else throw new RuntimeException("Expected files missing - publish cancelled");
      
    } else throw new RuntimeException("Expected depot and label values missing - publish cancelled");

  }

}

/*
 * Handles remote-publish multipart POSTs. When a password is configured, the secret parameter must
 * match it first. The request parts are then parsed into an UploadForm, which must carry the check
 * token. A check-only post is just acknowledged; otherwise the uploaded files go to
 * RemotePublisher for a LocalRepository built from repositoryPath and repositoryName. Any
 * exception is printed and answered with 401, and start and finish are logged to standard output.
 */
package com.miretra.assemblies.seaview;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.pages.publish.RemotePublisher;
import com.miretra.widgets.ui.HeadlessEnvironment;

public class S101UploadServlet extends RepositoryServlet {
  private boolean verbose = false;

  /**
   * One disk-backed factory serves every request this servlet instance handles.
   */
  private FileItemFactory fileItemFactory = new DiskFileItemFactory();

  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    try {
      System.out.println("++++++++++++++++++++++++++++++++");
      System.out.println("REMOTE-PUBLISH-POSTED... ");

      // A null password means no secret is required.
      if (password != null) {
        String secret = request.getParameter(RemotePublisher.SECRET_PARAM);

        // MessageDigest.isEqual compares the UTF-8 bytes; a missing or different secret returns
        // 401 before the body is parsed.
        if (secret == null || !MessageDigest.isEqual(secret.getBytes("UTF-8"), password.getBytes("UTF-8"))) {
          response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
          return;
        }
      }

      ServletFileUpload fileUpload = new ServletFileUpload(fileItemFactory);
      // -1 removes the limit on total request size.
      fileUpload.setSizeMax(-1);

      // UploadForm throws on any form field it does not recognize, which cancels the whole post.
      UploadForm uploadForm = new UploadForm(fileUpload.parseRequest(request));

      // Status is "OK" only when the check field carried CHECK_VALUE; the exception thrown
      // otherwise is caught below and answered with 401.
      if (uploadForm.status == null || !uploadForm.status.equals("OK")) {
        throw new RuntimeException("Expected checkstring missing - post cancelled");
      }

      // a check-only post just confirms that the server accepts the upload
      if (uploadForm.checkOnly) {
        response.setStatus(HttpServletResponse.SC_OK);
        return;
      }

      // A request that is not multipart gets 400 here.
      if (ServletFileUpload.isMultipartContent(request)) {
        publish(new LocalRepository(repositoryPath, repositoryName), uploadForm);

        response.setStatus(HttpServletResponse.SC_OK);
      } else {
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
      }

    } catch (Exception ex) {
      // Every failure, including a bad check token, a missing depot or no files, and bad numbers
      // in fields, ends as 401 once the stack trace is printed.
      ex.printStackTrace();
      response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
      return;
    } finally {
      // Runs on the early returns as well.
      System.out.println("REMOTE-PUBLISH-FINISHED...");
    }
  }

  private void publish(LocalRepository localRepository, UploadForm uploadForm) throws Exception {
    // Only depot is required; a null label or date is passed on as is.
    if (uploadForm.depot == null) {
      throw new RuntimeException("Expected depot and label values missing - publish cancelled");
    }
    if (uploadForm.files.size() > 0) {
      // Every form setting is copied to the publisher before publish runs.
      RemotePublisher publisher = new RemotePublisher(new HeadlessEnvironment(), false);
      publisher.setDepot(uploadForm.depot);
      publisher.setLabel(uploadForm.label);
      publisher.setDate(uploadForm.date);
      publisher.setOverwrite(uploadForm.overwrite);
      publisher.setDepotIndex(uploadForm.depotIndex);
      publisher.setFiles(uploadForm.files);
      publisher.setRepository(localRepository);

      publisher.setNotify(uploadForm.notify);
      publisher.setForce(uploadForm.force);
      publisher.setValidate(uploadForm.validate);

      publisher.publish();
    } else {
      throw new RuntimeException("Expected files missing - publish cancelled");
    }
  }

  /**
   * Fields keep their defaults when a part is absent: depotIndex -1, the flags false, date null; a
   * repeated field keeps its last value.
   */
  class UploadForm {
    String status = null;
    String depot = null;
    String label = null;
    Date date = null;
    boolean overwrite = false;
    boolean checkOnly = false;
    int depotIndex = -1;
    boolean validate = false;
    boolean notify = false;
    boolean force = false;
    List files = new ArrayList();

    UploadForm(List parts) {
      // Form field names are matched to RemotePublisher's parameter names ignoring case; non-field
      // parts are uploaded files, kept in arrival order.
      for (ListIterator parti = parts.listIterator(); parti.hasNext();) {
        FileItem part = (FileItem) parti.next();
        if (part.isFormField()) {
          String name = part.getFieldName();
          if (name.equalsIgnoreCase(RemotePublisher.CHECK_PARAM)) {
            // A check field with any other value leaves status null.
            if (part.getString().equals(RemotePublisher.CHECK_VALUE)) {
              status = "OK";
            }
          } else if (name.equalsIgnoreCase(RemotePublisher.DEPOT_PARAM)) {
            depot = part.getString();
            System.out.println("Part: " + depot);
          } else if (name.equalsIgnoreCase(RemotePublisher.LABEL_PARAM)) {
            label = part.getString();
            System.out.println("Part: " + label);
          } else if (name.equalsIgnoreCase(RemotePublisher.DATE_PARAM)) {
            // The text is read as milliseconds since the epoch, so "0" gives the epoch itself;
            // non-numeric text throws NumberFormatException.
            date = new Date(Long.parseLong(part.getString()));
            System.out.println("Part: " + date);
          } else if (name.equalsIgnoreCase(RemotePublisher.OVERWRITE_PARAM)) {
            // new Boolean(String) is true only for "true" in any case; "yes" or "1" give false.
            overwrite = new Boolean(part.getString()).booleanValue();
            System.out.println("Part: " + overwrite);
          } else if (name.equalsIgnoreCase(RemotePublisher.CHECK_ONLY_PARAM)) {
            checkOnly = new Boolean(part.getString()).booleanValue();
            System.out.println("Part: " + checkOnly);
          } else if (name.equalsIgnoreCase(RemotePublisher.DEPOT_INDEX_PARAM)) {
            // Non-integer text throws NumberFormatException.
            depotIndex = Integer.parseInt(part.getString());
            System.out.println("Part: " + depotIndex);
          } else if (name.equalsIgnoreCase(RemotePublisher.NOTIFY_PARAM)) {
            notify = new Boolean(part.getString()).booleanValue();
            System.out.println("Part: " + notify);
          } else if (name.equalsIgnoreCase(RemotePublisher.FORCE_PARAM)) {
            force = new Boolean(part.getString()).booleanValue();
            System.out.println("Part: " + force);
          } else if (name.equalsIgnoreCase(RemotePublisher.VALIDATE_PARAM)) {
            validate = new Boolean(part.getString()).booleanValue();
            System.out.println("Part: " + validate);
          } else {
            // Any other field name aborts parsing of the whole form.
            throw new RuntimeException("Unexpected Part - " + name + " - publish cancelled");
          }
        } else {
          files.add(part);
          System.out.println("Part: " + part.getName());
        }
      }
    }
  }

}

/*
 * Handles a remote publish POST by checking an optional key, parsing the multipart body into an
 * UploadedPublishParts, and running a PublishJob against a DirectoryRepository built from the
 * inherited language pack and repository directory. Any exception along the way is logged and
 * answered with 417 and its message.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DirectoryRepository;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.widgets.dialogs.FileOnlyPicker;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class S101UploadServlet extends ConfiguredServlet {

    /**
     * One factory serves every request; DiskFileItemFactory keeps small parts in memory and writes
     * larger ones to temporary files.
     */
    private FileItemFactory fileItemFactory = new DiskFileItemFactory();

    @SuppressWarnings("unchecked")
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        try {
            HeadwayLogger.info("++++++++++++++++++++++++++++++++");
            HeadwayLogger.info("REMOTE-PUBLISH-POSTED... ");
            // The key check applies only when a key is configured; a missing or different
            // parameter ends with 401 before the body is parsed.
            if (publishKey != null) {
                String pkey = request.getParameter(PublishJob.AUTH_KEY_PARAM);
                if (pkey == null || !pkey.equals(publishKey)) {
                    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                    return;
                }
            }
            ServletFileUpload upload = new ServletFileUpload(fileItemFactory);
            // With commons fileupload, -1 removes the total request size limit.
            upload.setSizeMax(-1); // unlimited

            List<FileItem> parts = upload.parseRequest(request);
            UploadedPublishParts pps = new UploadedPublishParts(this, parts);
            // The parsed parts must carry the status "OK"; otherwise the exception is turned into
            // 417 by the catch below.
            if (pps.status == null || !pps.status.equals("OK")) {
                throw new RuntimeException("Expected checkstring missing - post cancelled");
            }
            // A skip request is acknowledged with 200 without building a repository or job.
            if (pps.skipPublish) {
                response.setStatus(HttpServletResponse.SC_OK);
                return;
            }
            if (ServletFileUpload.isMultipartContent(request)) {
                DirectoryRepository repository = new DirectoryRepository(languagePack, repositoryDir);
                publishUpload(repository, pps);
                response.setStatus(HttpServletResponse.SC_OK);
            } else {
                response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            }
        } catch (Exception e) {
            HeadwayLogger.logStackTrace(e);
            // The status is set first, then sendError sends 417 again with the exception message
            // as its text.
            response.setStatus(417); // expectation-failed
            response.sendError(HttpServletResponse.SC_EXPECTATION_FAILED, e.getMessage());
        } finally {
            HeadwayLogger.info("REMOTE-PUBLISH-FINISHED...");
        }
    }

    /**
     * Needs a project name and at least one other part; either gap throws, which doPost reports as
     * 417. Every parsed field is copied into the job before execute runs it.
     */
    private void publishUpload(DirectoryRepository repository, UploadedPublishParts pps) {
        if (pps.projectName != null) {
            if (pps.otherParts.size() > 0) {
                PublishJob job = new PublishJob(new FileOnlyPicker(), false);
                job.setDepot(pps.projectName);
                job.setSnapshotLabel(pps.projectComment);
                job.setSnapshotDate(pps.publishDate);
                job.setPublishMode(pps.publishMode);
                job.setPublishArchitecture(pps.publishArchitecture);
                job.setUploadedFiles(pps.otherParts);
                job.setRepository(repository);
                job.setGraphSize(pps.graphSize);
                job.setPublishActions(pps.publishActions);
                job.setRemotePublishKey(pps.remotePublishKey);
                job.execute();
            } else
                throw new RuntimeException("Expected files missing - publish cancelled");
        } else
            throw new RuntimeException("Expected depot and label values missing - publish cancelled");

    }

}

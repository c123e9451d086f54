/*
 * Publishes to a remote repository by writing every selected part into temp upload files and
 * sending them as one multipart POST. publish builds the form's fixed fields first, then writes
 * the snapshot, architecture, spec and actions parts in that order, each stream closed by its
 * writer before the request is built. The temp files are deleted whatever the outcome, and the
 * HTTP status is handed to the job for checking.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

class RemotePublisher extends Publisher {

  /**
   * The same PublishJob object as the inherited context field.
   */
  final PublishJob context2;

  public RemotePublisher(PublishJob context, Repository repository) {
    super(context, repository);
    this.context2 = context;
  }

  @Override
  public DepotEntry publish() throws Exception {

    // Stays null: publishSnapshot is called with no depot entry and returns that entry, so a
    // remote publish always returns null.
    DepotEntry entry = null;

    context2.uploadToServer((RemoteRepository) repository, context2.includeSpec);

    MultipartEntityBuilder form = createFormBuilder();

    try {

      // Clearing first leaves only this run's temp files in the list, so only they are posted and
      // then deleted.
      context2.uploadFiles.clear();

      // The null repository and entry send all snapshot output to upload temp files and skip the
      // local attribute update.
      if (context2.isPublishSnapshot())
        entry = publishSnapshot(null, null, form);

      if (context2.isPublishArchitecture())
        writeArchitecture(ArchiveWriter.createArchiveStream(Depot.diagramsFileName,
            form, context2.uploadFiles));

      if (context2.isPublishSpec())
        writeSpec(ArchiveWriter.createArchiveStream(Depot.specFileName, form,
            context2.uploadFiles));

      if (context2.isPublishActions())
        writeActions(ArchiveWriter.createArchiveStream(Depot.actionsFileName,
            form, context2.uploadFiles));

      // Sent only after every part's stream has been closed, since the file bodies are read during
      // the request.
      sendRemote((RemoteRepository) repository, form);

    } finally {

      // delete the temporary upload files
      for (File de : context2.uploadFiles)
        if (de.exists())
          de.delete();

      // Deletion runs even when a writer or the request fails, and the cleared list is ready for
      // the next run.
      context2.uploadFiles.clear();

    }

    return entry;
  }

  /**
   * Fixed fields: the remote-publish flag, the target depot, an optional label, an optional date
   * as epoch milliseconds, an optional comment, and the four publish flags as "true" or "false".
   */
  private MultipartEntityBuilder createFormBuilder() {

    MultipartEntityBuilder multiPartEntityBuilder = MultipartEntityBuilder.create();

    multiPartEntityBuilder.addPart(PublishJob.REMOTE_PUBLISH_PART, new StringBody(
        PublishJob.OK_FLAG, ContentType.TEXT_PLAIN));
    multiPartEntityBuilder.addPart(PublishJob.DEPOT_PARAM, new StringBody(
        context2.targetDepot, ContentType.TEXT_PLAIN));
    if (context2.targetLabel != null)
      multiPartEntityBuilder.addPart(PublishJob.LABEL_PARAM, new StringBody(
          context2.targetLabel, ContentType.TEXT_PLAIN));
    if (context2.targetDate != null)
      multiPartEntityBuilder.addPart(PublishJob.DATE_PARAM, new StringBody(""
          + context2.targetDate.getTime(), ContentType.TEXT_PLAIN));
    if (context2.comment != null)
      multiPartEntityBuilder.addPart(PublishJob.COMMENT_PARAM, new StringBody(
          context2.comment, ContentType.TEXT_PLAIN));
    multiPartEntityBuilder.addPart(PublishJob.PUBLISH_SNAPSHOT_PARAM, new StringBody(""
        + context2.isPublishSnapshot(), ContentType.TEXT_PLAIN));
    multiPartEntityBuilder.addPart(PublishJob.PUBLISH_ARCHITECTURE_PARAM,
        new StringBody("" + context2.isPublishArchitecture(), ContentType.TEXT_PLAIN));
    multiPartEntityBuilder.addPart(PublishJob.PUBLISH_SPEC_PARAM, new StringBody(""
        + context2.isPublishSpec(), ContentType.TEXT_PLAIN));
    multiPartEntityBuilder.addPart(PublishJob.PUBLISH_ACTIONS_PARAM,
        new StringBody("" + context2.isPublishActions(), ContentType.TEXT_PLAIN));
    return multiPartEntityBuilder;
  }

  private void sendRemote(RemoteRepository r, MultipartEntityBuilder form) throws IOException {

    int status;
    String url = context2.buildUploadUrl(r);

    CloseableHttpClient client = HttpClients.createDefault();

    HttpPost post = new HttpPost(url);

    try {

      post.setEntity(form.build());
      HeadwayLogger.info("Executing remote publish request " + post.getRequestLine());
      CloseableHttpResponse resp = client.execute(post);
      // Only the status code is kept; the response body is not read.
      status = resp.getStatusLine().getStatusCode();

    } finally {
      // Connection release and repository refresh run even if execute throws, in which case
      // checkResponse is never reached.
      post.releaseConnection();
      r.refresh(); // just incase
    }

    context2.checkResponse(status);

  }

}

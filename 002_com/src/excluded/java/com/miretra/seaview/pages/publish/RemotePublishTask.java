/*
 * Publishes to a remote repository by building a multipart HTTP POST. Text parts describe the
 * depot, label, date and which items are included. publishTo, writeArchitecture and writeActions
 * then append their temp files as file parts before the request is sent. The temp files are
 * deleted afterwards whether or not the post succeeds.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * This implements remote publishing based on http post methods
 * 
 */
class RemotePublishTask extends PublishTask {

	public RemotePublishTask(PublishJob job, Repository repository) {
		super(job, repository);
	}

	public Snapshot publish() {

		Snapshot ms = null;
		job.uploadToRemote((RemoteRepository)repository, job.includeArchitecture);
		
		ArrayList parts = buildParts();

		try {
			// Cleared first, so the cleanup below deletes only files made by this publish.
			job.history.clear();

			if (job.isPublishSnapshot())
				ms = publishTo(null, null, parts);

			if (job.isPublishArchitecture())
				writeArchitecture(PublishHelper.createTempStream(SnapshotSeries.archFileName, parts, job.history));

			if (job.isPublishActions())
				writeActions(PublishHelper.createTempStream(SnapshotSeries.actionsFileName, parts, job.history));

			postParts((RemoteRepository)repository, parts);
		} finally {
			
			// need to clear up any temp files, as they can get large
			for (Iterator iter = job.history.iterator(); iter.hasNext();) {
				File tmp = (File) iter.next();
				if (tmp.exists())
					tmp.delete();
			}
			job.history.clear();
			
		}
		return ms;
	}
	
	private ArrayList buildParts() {
		
		ArrayList r = new ArrayList();

		// The first part flags the request as a remote publish. Label and date parts are left out
		// when unset, and the date travels as milliseconds.
		r.add(new StringPart(PublishJob.PARAM_REMOTE_PUBLISH, PublishJob.OK_MARKER));

		r.add(new StringPart(PublishJob.PARAM_DEPOT, job.depot));
		if (job.snapshotLabel != null)
			r.add(new StringPart(PublishJob.PARAM_LABEL, job.snapshotLabel));
		if (job.snapshotDate != null)
			r.add(new StringPart(PublishJob.PARAM_DATE, job.snapshotDate.getTime() + ""));

		r.add(new StringPart(PublishJob.PARAM_PUBLISH_SNAPSHOT, job.isPublishSnapshot() + ""));
		r.add(new StringPart(PublishJob.PARAM_PUBLISH_ARCHITECTURE, job.isPublishArchitecture() + ""));
		r.add(new StringPart(PublishJob.PARAM_PUBLISH_ACTIONS, job.isPublishActions() + ""));

		return r;
	}
	
	private void postParts(RemoteRepository rept, ArrayList parts) {

        int status = 0;
		String address = job.getPublishAddress(rept);

		HttpClient client = new HttpClient();
		PostMethod post = new PostMethod(address);

		try {

			// add in the retry support
			post.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(5, false));

			// Parts are sent in list order: the text fields first, then the files in the order
			// they were created.
			Part[] p = new Part[parts.size()];
			for (int i = 0; i < parts.size(); i++)
				p[i] = (Part) parts.get(i);

			post.setRequestEntity(new MultipartRequestEntity(p, post.getParams()));

			status = client.executeMethod(post);
			
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// The connection and the repository link are released even on failure. The status is
			// checked only when the post completed.
			post.releaseConnection();
			rept.disconnect();
		}

		job.checkStatus(status);

	}

}

/*
 * Holds the settings of one publish run and carries it out. Callers set the target depot, label,
 * date and comment and choose which parts to publish; execute then picks a local or remote
 * publisher from the repository type and passes itself to it. The publishers read the job's fields
 * and may fill some in, such as a missing label or date. The job can also test a remote upload
 * endpoint with a small multipart request, building the URL from the repository's data URL and
 * turning HTTP status codes into exceptions with user-facing messages. runWithProgress and
 * finishProgress bracket one progress task and are meant to be called as a pair.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.seaview.pages.ReportTransformer;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.util.properties.Options;
import com.miretra.widgets.application.AppContext;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class PublishJob extends Job {

	// remote request parameters
	public static String REMOTE_PUBLISH_PART = "remote-publish";
	/**
	 * OK_FLAG is the value that the upload test sends in the remote-publish part.
	 */
	public static String OK_FLAG = "s101-ok";
	public static String DEPOT_PARAM = "depot";
	public static String LABEL_PARAM = "label";
	public static String DATE_PARAM = "date";
	public static String PUBLISH_SNAPSHOT_PARAM = "publishSnapshot";
	public static String PUBLISH_ARCHITECTURE_PARAM = "publishArchitecture";
	public static String PUBLISH_SPEC_PARAM = "publishSpec";
	public static String PUBLISH_ACTIONS_PARAM = "publishActions";
	public static String LITE_PARAM = "lite";
	public static String TEST_PARAM = "test";
	public static String COLLAB_GRAPH_SIZE_PARAM = "collabGraphSize";
	public static String COMMENT_PARAM = "comment";
	/**
	 * The remote key travels in the upload URL's query string under this parameter name; see
	 * buildUploadUrl.
	 */
	public static String KEY_QUERY_PARAM = "zxcvbnmasdfghjkl";
	/**
	 * Name of the publisher option that holds the remote key. The constructor reads it, and a 401
	 * retry in uploadToServer writes a newly entered key back to it.
	 */
	public static String KEY_OPTION_NAME = "remote-publish-key";

	/**
	 * Empty, never null, when the constructor is given null.
	 */
	final String sourceName;

	/**
	 * Built from conf/publish.xml only when the constructor's loadReport is true; otherwise this
	 * field and publishModel are null.
	 */
	final ReportTransformer publishConfig;

	/**
	 * When this is null, execute falls back to the repository set through setFileRepository, and
	 * the progress methods must not be asked to open or close a message line.
	 */
	final ProjectContext publishModel;

	/**
	 * Required: execute throws IllegalStateException while this is null.
	 */
	String targetDepot;

	/**
	 * May be left null. A local publish then fills it with the depot's suggested label and writes
	 * it back here.
	 */
	String targetLabel;

	/**
	 * May be left null. A local publish then fills it with the current time.
	 */
	Date targetDate;

	/**
	 * Kept with the published snapshot, beside its label and date.
	 */
	String comment;

	private boolean publishSnapshot; // = true by default

	private boolean publishArchitecture; // = false by default

	private boolean publishSpec; // = false by default

	private boolean publishActions; // = false by default

	/**
	 * Set by runWithProgress and ended by finishProgress.
	 */
	Task progressJob;

	/**
	 * Holds uploaded FileItem objects. When non-null, the local publisher copies matching uploads
	 * into the depot directory instead of generating diagrams, spec or actions.
	 */
	List files;

	boolean overwrite;

	int timeout;

	/**
	 * Appended to the upload URL when non-null. It is loaded from the publisher options and
	 * replaced by a prompted value after a 401.
	 */
	private String remoteKey;

	boolean includeDiagrams = true;

	boolean includeSpec = true;

	/**
	 * Used by execute only when there is no publish model.
	 */
	private FileRepository repository;

	private Options options;

	List<File> uploadFiles = new ArrayList<File>();

	private boolean cancelled = false;

	/**
	 * Passed to replaceSnapshot when the target label already exists in the depot.
	 */
	boolean overwriteSnapshot = false;

	boolean reportProgress = true;

	String sourceLabel;

	/**
	 * Publishes the snapshot alone: no architecture, spec or actions, and no diagram files
	 * archived with it.
	 */
	boolean essential = false;

	/**
	 * Sets the depth of the published settings (the action set spacing that the tangle measure
	 * takes as its max depth) from the number of actions in the project's active set, by the
	 * rule the restructuring plan uses, instead of the depth the settings hold.
	 */
	boolean autoDepth = false;

	/**
	 * Whether the project's transformations are applied to the model's names before it is
	 * published; when false, the model is published with its default names.
	 */
	boolean autoTransform = true;

	/**
	 * Taken from the context's evaluation flag; it stays false when the context is null.
	 */
	boolean sourceDepotFlag;

	public PublishJob(AppContext context) {
		this(context, (String) null, true);
	}

	public PublishJob(AppContext context, boolean loadReport) {
		this(context, (String) null, loadReport);
	}

	public PublishJob(AppContext context, String sourceName, boolean loadReport) {
		// Starts with only the snapshot part selected. When loadReport is true the context must be
		// non-null, because the report is read from its resource stream. Any failure in this
		// constructor is logged and rethrown as a RuntimeException.
		super("Publish snapshot", false, false);

		this.publishSnapshot = true;
		this.publishArchitecture = false;
		this.publishSpec = false;
		this.publishActions = false;

		this.sourceName = sourceName == null ? "" : sourceName;

		if (context != null) {
			this.sourceDepotFlag = context.isEvaluation();
		}

		// The source label is the product version as text. It stays null if the context, the
		// product info or the version is missing.
		if (context != null && context.getProductInfo() != null && context.getProductInfo().getVersion() != null) {
			this.sourceLabel = context.getProductInfo().getVersion().toString();
		}

		try {
			if (loadReport) {
				publishConfig = new ReportTransformer(context
						.getResourceStream("conf/publish.xml"));
				publishModel = publishConfig.createReport(context, System.out,
						false);
			} else {
				publishConfig = null;
				publishModel = null;
			}

			// The remote key is read only when the context has a publisher options group.
			// Otherwise options stays null, and a key entered at a prompt is not stored.
			if (context != null
					&& context.getOptions() != null
					&& context.getOptions().getOptions("publisher") != null) {
				options = context.getOptions().getOptions("publisher");
				remoteKey = options.getString(KEY_OPTION_NAME);
			}
		} catch (Exception t) {
			HeadwayLogger.logStackTrace(t);
			throw new RuntimeException("Critical exception instantiating PublishJob", t);
		}
	}

	public void setPublishSpec(boolean publishSpec) {
		this.publishSpec = publishSpec;
	}

	public void setPublishArchitecture(boolean publishArchitecture) {
		this.publishArchitecture = publishArchitecture;
	}

	public void setPublishActions(boolean publishActions) {
		this.publishActions = publishActions;
	}

	public void setPublishSnapshot(boolean publishSnapshot) {
		this.publishSnapshot = publishSnapshot;
	}

	public void setTargetDepot(String targetDepot) {
		this.targetDepot = targetDepot;
	}

	public void setTargetLabel(String targetLabel) {
		this.targetLabel = targetLabel;
	}

	public void setTargetDate(Date targetDate) {
		this.targetDate = targetDate;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public void setEssential(boolean essential) {
		this.essential = essential;
	}

	public void setAutoDepth(boolean autoDepth) {
		this.autoDepth = autoDepth;
	}

	public void setAutoTransform(boolean autoTransform) {
		this.autoTransform = autoTransform;
	}

	public void setIncludeDiagrams(boolean includeDiagrams) {
		this.includeDiagrams = includeDiagrams;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setFiles(List files) {
		this.files = files;
	}

	public void setFileRepository(FileRepository repository) {
		this.repository = repository;
	}

	public void setRemoteKey(String remoteKey) {
		this.remoteKey = remoteKey;
	}

	public void setIncludeSpec(boolean includeSpec) {
		this.includeSpec = includeSpec;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public void setOverwriteSnapshot(boolean overwriteSnapshot) {
		this.overwriteSnapshot = overwriteSnapshot;
	}

	public void setReportProgress(boolean reportProgress) {
		this.reportProgress = reportProgress;
	}

	public String getTargetDepot() {
		return targetDepot;
	}

	public String getTargetLabel() {
		return targetLabel;
	}

	public Date getTargetDate() {
		return targetDate;
	}

	public boolean isPublishArchitecture() {
		return publishArchitecture;
	}

	public boolean isPublishSpec() {
		return publishSpec;
	}

	public boolean isPublishActions() {
		return publishActions;
	}

	public boolean isPublishSnapshot() {
		return publishSnapshot;
	}

	public ProjectContext getPublishModel() {
		return publishModel;
	}

	@Override
	protected Object execute() throws Exception {

		if (cancelled) {
			return null;
		}

		Object pageResponse = null;

		if (targetDepot == null) {
			throw new IllegalStateException("Target depot not set!");
		}

		// An essential publish keeps only the snapshot.
		if (essential) {
			// These flags are cleared on the job itself, so they stay cleared for any later reader
			// of this job.
			publishArchitecture = false;
			publishSpec = false;
			publishActions = false;
			includeDiagrams = false;
		}

		Object reply = null;

		Repository repository;
		// The publish model's repository takes precedence over one set through setFileRepository.
		if (publishModel != null) {
			repository = publishModel.getRepository(true);
		} else {
			repository = this.repository;
		}

		Publisher publisher = null;
		// Only file and remote repositories are handled. Any other type, or a null repository,
		// ends in the exception below.
		if (repository instanceof FileRepository) {
			publisher = new LocalPublishTask(this, repository);
		} else if (repository instanceof RemoteRepository) {
			publisher = new RemotePublisher(this, repository);
		}

		if (publisher != null) {
			reply = publisher.publish();
		} else {
			throw new IllegalStateException("Target repository type unknown!");
		}

		return reply;
	}

	public String uploadToServer(RemoteRepository remote,
			boolean forcePasswordPrompt) throws IOException {
		CloseableHttpClient httpClient = HttpClients.createDefault();
		HttpPost httpPost = new HttpPost(buildUploadUrl(remote));
		CloseableHttpResponse response;
		try {
			HttpEntity multipart = MultipartEntityBuilder.create()
					.addPart(TEST_PARAM, new StringBody("true",
							ContentType.TEXT_PLAIN))
					.addPart(REMOTE_PUBLISH_PART, new StringBody(OK_FLAG,
							ContentType.TEXT_PLAIN)).build();
			httpPost.setEntity(multipart);

			// the query string carries the remote key, so it is left out of the log
			HeadwayLogger.info("Executing remote publish request "
					+ httpPost.getMethod() + " " + httpPost.getURI().getRawPath());
			response = httpClient.execute(httpPost);
		} finally {
			// The connection is released whether or not execute succeeded. The status line is read
			// afterwards from the response that was already received.
			httpPost.releaseConnection();
		}

		int statusCode = response.getStatusLine().getStatusCode();
		if (forcePasswordPrompt && statusCode == 401) {
			remoteKey = JOptionPane
					.showInputDialog("Please enter a valid remote publish key:");
			if (options != null) {
				options.setProperty(KEY_OPTION_NAME, remoteKey);
			}
			if (remoteKey != null) {
				return uploadToServer(remote, true);
			} else {
				checkResponse(statusCode);
			}
		} else {
			checkResponse(statusCode);
		}

		return remoteKey;
	}

	/*
	 * Builds the upload URL from the repository's data URL.
	 */
	String buildUploadUrl(RemoteRepository remote) {
		// Rebuilds the URL from the protocol, host, explicit port and path, changing every
		// occurrence of data in the path to upload. For example, a data URL on port 8080 with path
		// /app/data keeps the same scheme and host, adds :8080 and gets the path /app/upload. Any
		// query in the data URL is dropped, and the key, when set, becomes the only query
		// parameter.
		StringBuffer urlBuf = new StringBuffer();

		URL url = remote.getURL();

		if (url.getProtocol() != null) {
			urlBuf.append(url.getProtocol()).append("://");
		}
		urlBuf.append(url.getHost());

		// getPort returns -1 when the URL names no port, so in that case the default port stays
		// implicit.
		if (url.getPort() != -1) {
			urlBuf.append(":").append(url.getPort());
		}

		if (url.getPath() != null) {
			urlBuf.append(url.getPath().replaceAll("data", "upload"));
		} else {
			// Used only when the URL has no path at all; the fallback path is built from the
			// brand's file prefix.
			urlBuf.append("/"
					+ Branding.getBrand().getAppFilePrefix()
					+ "-java/upload");
		}

		if (remoteKey != null) {
			urlBuf.append("?" + KEY_QUERY_PARAM + "=" + remoteKey);
		}

		return urlBuf.toString();
	}

	protected void checkResponse(int statusCode) {
		// Returns normally only for 200. Each known error status throws a RuntimeException with
		// its own message, and any other status, including other 2xx codes, throws a generic one
		// that quotes the code.
		if (statusCode == HttpStatus.SC_BAD_REQUEST) {
			throw new RuntimeException(
					"Bad server request. \n"
							+ "The remote publish request did not have multi-part content.");
		}
		if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
			throw new RuntimeException(
					"Unauthorized access to server. \n"
							+ "Please ensure that the URL is accessible, and that the \n"
							+ "remote publish key (password) is correct.");
		}
		if (statusCode == HttpStatus.SC_FORBIDDEN) {
			throw new RuntimeException("Access to this server is forbidden. \n"
					+ "Please ensure that the URL is accessible.");
		}
		if (statusCode == HttpStatus.SC_NOT_FOUND) {
			throw new RuntimeException(
					"Request URL could not be found. \n"
							+ "Please verify that the web server is available, and that \n"
							+ "the " + Branding.getBrand().getAppName()
							+ " web application is up-to-date (b114 or higher)");
		}
		if (statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
			throw new RuntimeException("Internal error. \n"
					+ "Please contact support for assistance.");
		}
		if (statusCode == HttpStatus.SC_EXPECTATION_FAILED) {
			throw new RuntimeException("Is your repository writable?\n"
					+ "If so, please contact support for assistance.");
		}
		if (statusCode != HttpStatus.SC_OK) {
			throw new RuntimeException("Error: " + statusCode + ". \n"
					+ "Please contact support for assistance.");
		}
	}

	void runWithProgress(String msg, boolean msgLine) {

		// Starts a progress task for this job. When msgLine is true it also opens a message line
		// on the publish model's stream, which needs a non-null publish model. finishProgress ends
		// the same task and should be given a matching newline flag.
		progressJob = new Task(this, msg);

		onTaskStart(progressJob);

		if (msgLine) {
			publishModel.stream.begin(msg);
		}
	}

	final void finishProgress(boolean newline) {

		onTaskEnd(progressJob);

		if (newline) {
			publishModel.stream.end();
		}
	}

}

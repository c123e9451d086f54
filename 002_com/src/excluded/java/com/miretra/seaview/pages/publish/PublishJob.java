/*
 * Holds the settings of one publish run and carries it out. Callers configure it through the
 * setters, then execute picks the target repository: the publisher report's repository when a
 * publisher was built, otherwise the one given to setRepository. It hands the job to a local or
 * remote task, which reads the package-private fields directly. uploadToRemote probes a remote
 * server with a test multipart POST and, on 401, asks the user for a new publish key and retries
 * with it.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DirectoryRepository;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.XmlReportGenerator;
import com.miretra.util.job.Job;
import com.miretra.util.jobs.JobStep;
import com.miretra.util.properties.Options;
import com.miretra.widgets.dialogs.ClientContext;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class PublishJob extends Job {

    /**
     * Multipart field names and values exchanged with the remote upload endpoint; uploadToRemote
     * sends PARAM_TEST and PARAM_REMOTE_PUBLISH with OK_MARKER.
     */
    public static String PARAM_REMOTE_PUBLISH = "remote-publish";
    public static String OK_MARKER = "s101-ok";
    public static String PARAM_DEPOT = "depot";
    public static String PARAM_LABEL = "label";
    public static String PARAM_DATE = "date";
    public static String PARAM_PUBLISH_SNAPSHOT = "publishSnapshot";
    public static String PARAM_PUBLISH_ARCHITECTURE = "publishArchitecture";
    public static String PARAM_PUBLISH_ACTIONS = "publishActions";
    public static String PARAM_LITE = "lite";
    public static String PARAM_TEST = "test";
    public static String PARAM_COLLAB_GRAPH_SIZE = "collabGraphSize";
    /**
     * Name of the query parameter under which buildUploadUrl appends the remote publish key.
     */
    public static String AUTH_KEY_PARAM = "zxcvbnmasdfghjkl";
    /**
     * Key of the publish key inside the "publisher" preferences section. The constructor loads the
     * key from it, and a newly entered key is stored under it.
     */
    public static String PUBLISH_KEY_PROPERTY = "remote-publish-key";

    /**
     * Label given to the constructor, with null turned into an empty string. It is separate from
     * snapshotLabel, which the publish task reads and may fill in.
     */
    final String label;
    final XmlReportGenerator publisher;
    /**
     * Report built from conf/publish.xml. When it is present, execute publishes to its repository.
     * It must be non-null whenever beginPublish or endPublish is asked to drive progress.
     */
    final PageContext publishResult;
    String depot, snapshotLabel;
    Date snapshotDate;
    private boolean publishSnapshot = true;
    private boolean publishArchitecture = false;
    private boolean publishActions = false;
    JobStep task;
    List uploadedFiles;
    boolean publishMode;
    int graphSize;
    /**
     * Read from preferences, set by the caller, or entered after a 401. A null key is left off the
     * upload URL.
     */
    private String remotePublishKey;
    boolean validateTarget = true;
    boolean includeArchitecture = true;

    private DirectoryRepository repository;

    private Options publisherProperties;

    List history = new ArrayList();

    /* when set, the job does nothing */
    private boolean skipPublish = false;

    boolean replaceExisting = false;
    boolean allowCreate = true;

    String projectPath;
    boolean writable;

    public PublishJob(ClientContext context) {
        this(context, null, true);
    }

    public PublishJob(ClientContext context,
                      boolean createPublisher) {
        this(context, null, createPublisher);
    }

    /**
     * The other two constructors delegate here with a null label.
     */
    public PublishJob(ClientContext context,
                      String snapshotLabel,
                      boolean createPublisher) {
        super("Publish snapshot", false, false);
        this.label = snapshotLabel == null ? "" : snapshotLabel;

        // A null context leaves writable false and projectPath null. With createPublisher true,
        // however, context.getResource fails and ends in the RuntimeException below.
        if (context != null) {
            writable = context.isWritable();
        }

        if (context != null && context.getProject() != null &&
                context.getProject().getPath() != null) {
            projectPath = context.getProject().getPath().toString();
        }

        try {
            if (createPublisher) {
                publisher = new XmlReportGenerator(context.getResource("conf/publish.xml"));
                // The report is built once here, with System.out as its stream, and execute later
                // takes its target repository from it.
                publishResult = publisher.buildReport(context, System.out, false);
            } else {
                publisher = null;
                publishResult = null;
            }
            // If the preferences have no publisher section, publisherProperties stays null and a
            // key entered later is not stored.
            if (context != null && context.getPreferences() != null
                    && context.getPreferences().getSection("publisher") != null) {
                publisherProperties = context.getPreferences().getSection("publisher");
                remotePublishKey =
                        publisherProperties.getString(PUBLISH_KEY_PROPERTY);
            }
        } catch (Exception e) {
            // Any failure, from the report or from the preferences, is logged and rethrown
            // unchecked, so the constructor never returns a half-built job.
            HeadwayLogger.logStackTrace(e);
            throw new RuntimeException(
                    "Critical exception instantiating PublishJob", e);
        }
    }

    public void setPublishArchitecture(boolean publishArchitecture) {
        this.publishArchitecture = publishArchitecture;
    }

    public void setPublishActions(boolean value) {
        this.publishActions = value;
    }

    public void setPublishSnapshot(boolean publishSnapshot) {
        this.publishSnapshot = publishSnapshot;
    }

    public void setDepot(String targetDepot) {
        this.depot = targetDepot;
    }

    public void setSnapshotLabel(String label) {
        this.snapshotLabel = label;
    }

    public void setSnapshotDate(Date date) {
        this.snapshotDate = date;
    }

    public void setValidateTarget(boolean validateTarget) {
        this.validateTarget = validateTarget;
    }

    public void setPublishMode(boolean b) {
        this.publishMode = b;
    }

    public void setGraphSize(int graphSize) {
        this.graphSize = graphSize;
    }

    public void setUploadedFiles(List uploadedFiles) {
        this.uploadedFiles = uploadedFiles;
    }

    public void setRepository(DirectoryRepository repository) {
        this.repository = repository;
    }

    public void setRemotePublishKey(String remotePublishKey) {
        this.remotePublishKey = remotePublishKey;
    }

    public void setIncludeArchitecture(boolean includeArchitecture) {
        this.includeArchitecture = includeArchitecture;
    }

    public void setSkipPublish(boolean skipPublish) {
        this.skipPublish = skipPublish;
    }

    public void setReplaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }

    public void setAllowCreate(boolean allowCreate) {
        this.allowCreate = allowCreate;
    }

    public String getDepot() {
        return depot;
    }

    public String getSnapshotLabel() {
        return snapshotLabel;
    }

    public Date getSnapshotDate() {
        return snapshotDate;
    }

    public boolean isPublishArchitecture() {
        return publishArchitecture;
    }

    public boolean isPublishActions() {
        return publishActions;
    }

    public boolean isPublishSnapshot() {
        return publishSnapshot;
    }

    public PageContext getPublishResult() {
        return publishResult;
    }


    /**
     * Publishes to the target repository, using a local or a remote task
     * depending on the repository type.
     */
    @Override
    protected Object execute() throws Exception {

        // Checked before the depot, so a skipped job succeeds even when no depot is set.
        if (skipPublish)
            return null;

        Object result = null;
        if (depot == null)
            throw new IllegalStateException("Target depot not set!");

        PublishTask objectBeingPublished = null;
        Repository target;
        if (publishResult != null)
            target = publishResult.getRepository(true);
        else
            target = repository;

        PublishTask publishTask = null;
        // Any other repository type, including null, ends in the IllegalStateException below.
        if (target instanceof DirectoryRepository)
            publishTask = new LocalPublishTask(this, target);
        else if (target instanceof RemoteRepository)
            publishTask = new RemotePublishTask(this, target);

        if (publishTask != null)
            result = publishTask.publish();
        else
            throw new IllegalStateException("Target repository type unknown!");

        return result;
    }


    /**
     * Sends a test POST to the repository's upload URL and returns the key in use. On 401 with
     * retry set, it asks the user for a key, stores it in preferences when it can, and calls
     * itself again; the new URL is built from the new key. Cancelling the dialog gives null, and
     * checkStatus then throws the unauthorized error. Any other status except 200 throws from
     * checkStatus.
     */
    public String uploadToRemote(RemoteRepository repository, boolean retry) throws IOException {

        HttpClient client = new HttpClient();
        int status;
        String url = buildUploadUrl(repository);
        PostMethod method = new PostMethod(url);
        try {
            // Allows up to five retries on recoverable I/O errors; false stops retries of requests
            // that were already fully sent.
            method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                    new DefaultHttpMethodRetryHandler(5, false));

            Part[] parts = {new StringPart(PARAM_TEST, "true"),
                    new StringPart(PARAM_REMOTE_PUBLISH, OK_MARKER)};
            method.setRequestEntity(new MultipartRequestEntity(parts,
                    method.getParams()));
            status = client.executeMethod(method);
        } finally {
            // Released in finally so the connection is freed even if executeMethod throws; status
            // is only read after a successful call.
            method.releaseConnection();
        }
        if (retry && status == HttpURLConnection.HTTP_UNAUTHORIZED) {
            remotePublishKey = JOptionPane.showInputDialog(
                    "Please enter a valid remote publish key:");
            if (publisherProperties != null)
                publisherProperties.put(PUBLISH_KEY_PROPERTY,
                        remotePublishKey);
            if (remotePublishKey != null)
                return uploadToRemote(repository, true);
            else
                checkStatus(status);
        } else
            checkStatus(status);

        return remotePublishKey;
    }


    /**
     * Derives the upload URL from the repository location. Example: a location path of /app/data
     * becomes /app/upload. The port is added only when the URL names one (-1 otherwise), and the
     * key is appended as a query parameter when set. replaceAll replaces every occurrence of
     * "data" in the path.
     */
    private String buildUploadUrl(RemoteRepository repository) {
        StringBuffer url = new StringBuffer();
        URL location = repository.getLocation();

        if (location.getProtocol() != null)
            url.append(location.getProtocol()).append("://");
        url.append(location.getHost());
        if (location.getPort() != -1)
            url.append(":").append(location.getPort());
        if (location.getPath() != null)
            url.append(location.getPath().replaceAll("data", "upload"));
        else
            url.append("/" + Branding.getBrand().getAppFilePrefix() + "-java/upload");

        if (remotePublishKey != null)
            url.append("?").append(AUTH_KEY_PARAM).append("=").append(remotePublishKey);

        return url.toString();
    }

    /**
     * Turns an HTTP status into a RuntimeException with a user-facing message. Only 200 returns
     * normally; an unlisted code such as 302 gives the generic "Error: 302" message.
     */
    protected void checkStatus(int status) {
        if (status == HttpURLConnection.HTTP_BAD_REQUEST)
            throw new RuntimeException("Bad server request. " +
                    "\nThe remote publish request did not have multi-part content.");
        else if (status == HttpURLConnection.HTTP_UNAUTHORIZED)
            throw new RuntimeException("Unauthorized access to server. " +
                    "\nPlease ensure that the URL is accessible, and that the " +
                    "\nremote publish key (password) is correct.");
        else if (status == HttpURLConnection.HTTP_FORBIDDEN)
            throw new RuntimeException("Access to this server is forbidden. " +
                    "\nPlease ensure that the URL is accessible.");
        else if (status == HttpURLConnection.HTTP_NOT_FOUND)
            throw new RuntimeException("Request URL could not be found. " +
                    "\nPlease verify that the web server is available, and that " +
                    "\nthe " + Branding.getBrand().getAppName() + " web application is up-to-date (b114 or higher)");
        else if (status == HttpURLConnection.HTTP_INTERNAL_ERROR)
            throw new RuntimeException("Internal error. " +
                    "\nPlease contact support for assistance.");
        else if (status == 417)
            throw new RuntimeException("Is your repository writable?" +
                    "\nIf so, please contact support for assistance.");
        else if (status != HttpURLConnection.HTTP_OK)
            throw new RuntimeException("Error: " + status +
                    ". \nPlease contact support for assistance.");

    }

    /**
     * Pushes a new JobStep and keeps it in task so endPublish can pop it. Only one step is
     * tracked, so a second call before endPublish replaces it. busy also starts the report's
     * progress indicator.
     */
    private void beginPublish(String message, boolean busy) {
        task = new JobStep(this, message);
        pushStep(task);
        if (busy)
            publishResult.progress.start(message);
    }

    /**
     * Pops the step stored by beginPublish. When the flag is set it also stops the progress
     * indicator, so passing the same value given as busy keeps start and stop paired.
     */
    final void endPublish(boolean and) {
        popStep(task);
        if (and)
            publishResult.progress.stop();
    }

}

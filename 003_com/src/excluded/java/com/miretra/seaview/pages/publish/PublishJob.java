/*
 * Publishes a project snapshot, and optionally its architecture and actions XML, either straight
 * into a local repository or as a multipart HTTP upload to a remote one. doPublish picks the
 * repository from the report context or an injected one, then hands off to one of two inner
 * Publisher subclasses that share writeModel, writeArchitecture and writeActions. For a local
 * target each output goes into a snapshot or depot stream; for a remote target createEntry turns
 * each output into a temp file part, which upload posts after a test request from postToServer.
 * Progress is reported through one shared JobStep that beginStep and endStep replace.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.foundation.filter.AbstractCounter;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.graph.XmlWriter;
import com.miretra.foundation.model.Dicer;
import com.miretra.foundation.model.Model;
import com.miretra.foundation.model.ModelWriter;
import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.ItemXmlPersister;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.PageRegistry;
import com.miretra.seaview.pages.ReportBuilder;
import com.miretra.util.IoUtils;
import com.miretra.a.archive.FileBackup;
import com.miretra.util.jobs.Job;
import com.miretra.util.jobs.JobStep;
import com.miretra.util.options.Options;
import com.miretra.io.codec.XmlUtil;
import com.miretra.widgets.ui.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.jdom.Document;
import org.jdom.Element;

public class PublishJob extends Job {
    
    /**
     * Separator placed between an output name and the temp-file suffix by createEntry, and
     * searched for by writeModel to recover the output name from an uploaded file's name.
     */
    public static String brandMarker;
    
    /**
     * Sent as a form field with okValue in both the test post and the real upload.
     */
    public static String remotePublishParam;
    public static String okValue;
    
    /**
     * Multipart form field names for the publish settings that buildParts and writeModel send to
     * the server.
     */
    public static String depotParam;
    public static String labelParam;
    public static String dateParam;
    public static String publishSnapshotParam;
    public static String publishArchitectureParam;
    public static String publishActionsParam;
    public static String liteParam;
    public static String testParam;
    public static String collabGraphSizeParam;
    
    /**
     * keyParam names the URL query parameter that buildUrl uses to carry remoteKey;
     * remotePublishKeyParam is the key under which the key is read from and saved to the publisher
     * options.
     */
    public static String keyParam;
    public static String remotePublishKeyParam;
    
    static {
        // Wrapping the brand abbreviation in underscores keeps the marker from matching an
        // ordinary underscore inside a file name.
        brandMarker = "_" + Branding.getBrand().getAbbrevName() + "_";
        
        remotePublishParam = "remote-publish";
        okValue = "s101-ok";
        
        depotParam = "depot";
        labelParam = "label";
        dateParam = "date";
        publishSnapshotParam = "publishSnapshot";
        publishArchitectureParam = "publishArchitecture";
        publishActionsParam = "publishActions";
        liteParam = "lite";
        testParam = "test";
        collabGraphSizeParam = "collabGraphSize";
        
        keyParam = "zxcvbnmasdfghjkl";
        remotePublishKeyParam = "remote-publish-key";
        
    }
    
    /**
     * Prepended to most progress step texts; the dicer slice steps in writeModel do not use it.
     */
    private final String prefix;
    
    /**
     * Null when the job is built without config; writeModel then cannot generate data and throws
     * unless fileItems is set.
     */
    private final ReportBuilder config;
    
    /**
     * Report context built from config; null without config, and beginStep or endStep with a
     * progress bar dereference it, so those steps need it set.
     */
    private final PageRegistry context;
    
    /**
     * Target depot and snapshot identity; publishSnapshot fills label and date with defaults when
     * they are null, so the getters show the values actually used.
     */
    private String depotName;
    private String label;
    private Date date;
    
    /**
     * Select which of the three outputs a publish writes; each is checked independently, so any
     * combination is allowed.
     */
    private boolean publishSnapshot = true;
    private boolean publishArchitecture = false;
    private boolean publishActions = false;
    
    /**
     * The step now running; writeModel reads its options for writers, so it is valid only between
     * beginStep and the matching endStep.
     */
    private JobStep progress;
    
    /**
     * Uploaded files; when set, writeModel, publishArchitecture and publishActions store these
     * instead of generating data from the context.
     */
    private List fileItems;
    
    /**
     * Sent with the snapshot and stored with its info; writeModel overwrites both with values from
     * the model when it builds the data itself.
     */
    private boolean lite;
    private int collabGraphSize;
    
    /**
     * Remote publish key, appended to the upload URL by buildUrl; postToServer may replace it
     * after a 401.
     */
    private String remoteKey;
    
    /**
     * archiveFiles turns off copying of the settings' archive files; promptOnUnauthorized lets
     * doPublish's remote path ask the user for a key on a 401.
     */
    private boolean archiveFiles = true;
    private boolean promptOnUnauthorized = true;
    
    /**
     * Used as the target only when no report context exists.
     */
    private LocalRepository repository;
    
    private Options settings;
    
    /**
     * Temp files made by createEntry; FileRepositoryPublisher.publish deletes them after the
     * upload, whether it succeeds or not.
     */
    private List tempFiles = new ArrayList();
    
    /**
     * When set, doPublish returns null without publishing.
     */
    private boolean skip = false;
    
    /**
     * Product version, passed into the architecture XML; stays null if the environment does not
     * supply one.
     */
    private String versionLabel = null;
    
    /**
     * Passed to replaceSnapshot when a snapshot with the same label already exists.
     */
    private boolean replaceExisting = false;
    
    /**
     * Same as the three-argument constructor with no prefix and config loading on.
     */
    public PublishJob(Environment environment) {
        this(environment, null, true);
    }
    
    public PublishJob(Environment environment, boolean withConfig) {
        this(environment, null, withConfig);
    }
    
    /**
     * Loads the publish config if asked, then reads the remote key and product version from the
     * environment; any failure is rethrown unchecked so the job never exists half built.
     */
    public PublishJob(Environment environment, String prefix, boolean withConfig) {
        
        super("Publish snapshot", false, false);
        
        // A null prefix becomes empty so string concatenation in step texts never prints "null".
        this.prefix = prefix == null ? "" : prefix;
        
        try {
            
            // The report created here writes to System.out and becomes the source of the
            // repository, model and systems used later.
            if (withConfig) {
                
                config = new ReportBuilder(environment.openResource("conf/publish.xml"));
                context = config.createReport(environment, System.out, false);
                
            } else {
                
                config = null;
                context = null;
            
            }
            
            // The remote key from saved options is only a starting value; setRemoteKey or a 401
            // prompt can replace it.
            if (environment != null && environment.getOptions() != null && environment.getOptions().get("publisher") != null) {
                
                settings = environment.getOptions().get("publisher");
                remoteKey = settings.getString(remotePublishKeyParam);
                
            }
            
            // Every link in the chain is checked, so a missing product info or version leaves
            // versionLabel null instead of failing.
            if (environment != null && environment.getProductInfo() != null && environment.getProductInfo().getVersion() != null) {
                
                versionLabel = environment.getProductInfo().getVersion().toString();
                
            }
            
        } catch (Exception ex) {
            
            ex.printStackTrace();
            throw new RuntimeException("Critical exception instantiating PublishJob", ex);
            
        }
        
    }
    
    public void setPublishArchitecture(boolean write) {
        this.publishArchitecture = write;
    }
    
    public void setPublishActions(boolean write) {
        this.publishActions = write;
    }
    
    public void setPublishSnapshot(boolean write) {
        publishSnapshot = write;
    }
    
    public void setDepotName(String depotName) {
        this.depotName = depotName;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }
    
    public void setDate(Date date) {
        this.date = date;
    }
    
    public void setArchiveFiles(boolean archiveFiles) {
        this.archiveFiles = archiveFiles;
    }
    
    public void setLite(boolean lite) {
        this.lite = lite;
    }
    
    public void setCollabGraphSize(int collabGraphSize) {
        this.collabGraphSize = collabGraphSize;
    }
    
    public void setFileItems(List items) {
        this.fileItems = items;
    }
    
    public void setRepository(LocalRepository repository) {
        this.repository = repository;
    }
    
    public void setRemoteKey(String key) {
        this.remoteKey = key;
    }
    
    public void setPromptOnUnauthorized(boolean prompt) {
        this.promptOnUnauthorized = prompt;
    }
    
    public void setSkip(boolean skip) {
        this.skip = skip;
    }
    
    public void setReplaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }
    
    public String getDepotName() {
        return depotName;
    }
    
    public String getLabel() {
        return label;
    }
    
    public Date getDate() {
        return date;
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
    
    public PageRegistry getContext() {
        return context;
    }
    
    public ReportBuilder getConfig() {
        return config;
    }
    
    /**
     * Replaces the shared progress step, so steps cannot nest: a second beginStep before endStep
     * loses the first step's reference.
     */
    private void beginStep(String text, boolean progressBar) {
        progress = new JobStep(this, text);
        addStep(progress);
        if (progressBar) {
            context.monitor.begin(text);
        }
    }
    
    /**
     * Must be called with the same progressBar flag as beginStep so monitor begin and end calls
     * stay paired.
     */
    private void endStep(boolean progressBar) {
        removeStep(progress);
        if (progressBar) {
            context.monitor.end();
        }
    }
    
    /**
     * Order matters: the skip check comes before the depot check, so a skipped job needs no depot.
     * A context, when present, wins over the injected repository; a null or other repository type
     * reaches the final exception.
     */
    @Override
    protected Object doPublish() throws Exception {
        
        if (skip) return null;
        
        if (depotName == null) {
            throw new IllegalStateException("Target depot not set!");
        }
        
        Repository model = null;
        
        if (context != null) {
            model = context.getRepository(true);
        } else {
            model = repository;
        }
        
        Publisher pub = null;
        
        // The local type is checked first, so a repository that is both kinds is published
        // directly.
        if (model instanceof LocalRepository) {
            pub = new PublishJob.DirectRepositoryPublisher(model);
        } else if (model instanceof RemoteRepository) {
            pub = new PublishJob.FileRepositoryPublisher(model);
        }
        
        if (pub != null) {
            return pub.publish();
        } else {
            throw new IllegalStateException("Target repository type unknown!");
        }
        
    }
    
    /**
     * Sends a small test multipart post to the upload URL to confirm access before any data is
     * written. On a 401 with prompting on, it asks for a key, saves it to the options and tries
     * again, looping while the server keeps answering 401 and the user enters a key. It returns
     * the key in use afterwards.
     */
    public String postToServer(RemoteRepository rr, boolean promptOnUnauthorized) throws Exception {
        
        HttpClient client = new HttpClient();
        
        String url = buildUrl(rr);
        
        PostMethod post = new PostMethod(url);
        
        int status;
        
        try {
            // Five retries, with requestSentRetryEnabled false so a request already fully sent is
            // not retried.
            post.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler(5, false));
            
            // The test field marks this post as a check rather than a real publish.
            Part[] parts = {
                    new StringPart(testParam, "true"),
                    new StringPart(remotePublishParam, okValue)
            };
            
            post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
            status = client.executeMethod(post);
            
        } finally {
            // Released before the status is examined so the connection is freed even when
            // executeMethod throws.
            post.releaseConnection();
        }
        
        // With prompting off, a 401 goes straight to checkResponse, which throws the unauthorized
        // message.
        if (promptOnUnauthorized && status == 401) {
            remoteKey = JOptionPane.showInputDialog("Please enter a valid remote publish key:");
            
            // save to settings
            if (settings != null) {
                // The key is saved even when the dialog is cancelled, so a null key is stored as
                // well.
                settings.set(remotePublishKeyParam, remoteKey);
            }
            
            // A cancelled dialog returns null, and checkResponse(401) then ends the loop with an
            // exception.
            if (remoteKey != null) {
                return postToServer(rr, true);
            } else {
                checkResponse(status); // this will throw an exception
            }
            
        } else {
            checkResponse(status); // this will throw an exception if not ok
        }

        return remoteKey;
    }
    
    private String buildUrl(RemoteRepository rr) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        URL u = rr.getBaseUrl();
        if (u.getProtocol() != null) {
            sb.append(u.getProtocol()).append("://");
        }
        sb.append(u.getHost());
        if (u.getPort() != -1) {
            sb.append(":").append(u.getPort());
        }
        if (u.getPath() != null) {
            // replaceAll swaps every occurrence of "data" in the path, not only the last segment.
            sb.append(u.getPath().replaceAll("data", "upload"));
        } else {
            sb.append("/" + Branding.getBrand().getAppFilePrefix() + "-java/upload");
        }
        
        // The key is URL-encoded as UTF-8 so spaces and symbols survive the query string.
        if (remoteKey != null) {
            sb.append("?" + keyParam + "=" + URLEncoder.encode(remoteKey, "UTF-8"));
        }
        
        return sb.toString();
    }
    
    /**
     * Returns normally only for 200; each other status throws a RuntimeException with a message
     * meant for the user.
     */
    protected void checkResponse(int status) {

        if (status == 400) {
            throw new RuntimeException("Bad server request. \n" + "The remote publish request did not have multi-part content.");
        } else if (status == 401) {
            throw new RuntimeException("Unauthorized access to server. \n" + "Please ensure that the URL is accessible, and that the \n" + "remote publish key (password) is correct.");
        } else if (status == 403) {
            throw new RuntimeException("Access to this server is forbidden. \n" + "Please ensure that the URL is accessible.");
        } else if (status == 404) {
            throw new RuntimeException(
                    "Request URL could not be found. \n" +
                            "Please verify that the web server is available, and that \n" +
                            "the " + Branding.getBrand().getAppName() + " web application is up-to-date (b114 or higher)");
        } else if (status == 500) {
            throw new RuntimeException("Internal error. \n" + "Please contact support for assistance.");
        } else if (status != 200) {
            throw new RuntimeException("Error: " + status + ". \n" + "Please contact support for assistance.");
        }
        
    }
    
    /**
     * Inner class, so its subclasses read and update the enclosing job's fields such as fileItems,
     * lite, tempFiles and progress directly.
     */
    abstract class Publisher {
        
        final Repository model;
        
        public Publisher(Repository model) {
            this.model = model;
        }
        
        public abstract Snapshot publish() throws Exception;
        
        /**
         * Writes the layering system as XML to the stream and always closes it, so callers must
         * not reuse the stream.
         */
        protected void writeArchitecture(OutputStream os) throws Exception {
            
            beginStep(prefix + "Publishing architecture", false);
            
            if (context == null) {
                throw new IllegalStateException("Context not set!");
            }
            
            // The first argument is passed as 0 and the version label may be null.
            Element e = context.getLayeringSystem(true).toXml(0, versionLabel);
            
            try {
                XmlUtil.OUTPUTTER.output(new Document(e), os);
            } finally {
                IoUtils.closeQuietly(os);
            }
            
            endStep(false);
            
        }
        
        /**
         * Writes the restructuring system as one XML document under a "restructuring" root and
         * always closes the stream.
         */
        protected void writeActions(OutputStream os) throws Exception {
            
            beginStep(prefix + "Publishing actions", false);
            
            if (context == null) {
                throw new IllegalStateException("Context not set!");
            }
            
            Element e = context.getRestructuringSystem(true).toXml("restructuring");
            
            try {
                XmlUtil.OUTPUTTER.output(new Document(e), os);
            } finally {
                IoUtils.closeQuietly(os);
            }
            
            endStep(false);
            
        }
        
        /**
         * Writes every snapshot file, either into the given snapshot's components (local) or into
         * temp file parts when snapshot is null (remote), and records snapshot info for a non-null
         * local repository. It returns the snapshot it was given, so the remote path returns null.
         */
        protected Snapshot writeModel(LocalRepository model, Snapshot snapshot, List parts) throws Exception {
            
            // Uploaded files are stored as-is in the snapshot directory; no model is built and
            // lite and collabGraphSize keep their set values.
            if (fileItems != null) {
                
                File dir = model.getSnapshotDirectory(snapshot);
                
                for (int i = 0; i < fileItems.size(); i++) {
                    
                    FileItem item = (FileItem) fileItems.get(i);
                    String name = new File(item.getName()).getName();
                    
                    // Architecture files are skipped here; publishArchitecture stores them in the
                    // depot directory instead.
                    if (!name.startsWith(Depot.ARCHITECTURE_FILENAME)) {
                        
                        // Names must carry the marker after at least one character; a missing
                        // marker (-1) or one at the start (0) aborts the whole publish.
                        int ix = name.indexOf(brandMarker);
                        if (ix <= 0) {
                            String msg = "[WARN] File \"" + name + "\" not saved due to substring \"" + brandMarker + "\" not being found";
                            System.err.println(msg);
                            throw new IllegalStateException(msg);
                        }
                        
                        // Keeps the part before the marker, reversing createEntry: an upload named
                        // settings.hsx + marker + 123.tmp is saved as settings.hsx.
                        String fn = name.substring(0, ix);
                        item.write(new File(dir, fn));
                        
                    }
                    
                }
                
            } else {
                
                // The generating path needs the context; this check runs before beginStep, which
                // uses context only when a progress bar is on.
                if (context == null) {
                    throw new IllegalStateException("Context not set!");
                }
                
                beginStep(prefix + "Loading model", false);
                
                // The summary document must be built after config.load, since it is taken from the
                // loaded context.
                config.load(context);
                Document doc = buildModelDocument(context);
                
                endStep(false);
                
                ProjectContext lp = context.getLangpack(true);
                ProjectModel provider = context.getProvider(true);
                Model m = provider.getModel();
                
                // The model's own option decides lite, overriding any setLite value, and the
                // result is sent to the server as a part.
                lite = m.options.isLite();
                parts.add(new StringPart(liteParam, "" + lite));
                
                // Archive files are copied before the data files, so their parts precede the data
                // parts in the upload.
                writeArchiveFiles(provider, model, snapshot, parts);
                
                OutputStream os;
                
                beginStep(prefix + "Writing elementary data", true);
                // A non-null snapshot selects its lite or full base component; otherwise a temp
                // part is created under the matching component name.
                os = snapshot != null ? snapshot.getXBaseComponent(lite).getOutputStream() : createEntry(Snapshot.getXBaseComponentName(lite), parts);
                
                ModelWriter writer = lp.getXBReaderWriter().getWriter();
                writer.write(m, os, progress.getOptions());
                
                IoUtils.closeQuietly(os);
                endStep(true);
                
                // The same writer instance is passed on for the offenders file.
                writeOffenders(lp, snapshot, parts, writer);
                
                beginStep(prefix + "Writing builder data", true);
                // Builder settings go to a fixed component name "settings.hsx" in both modes.
                os = snapshot != null ? snapshot.getComponent("settings.hsx").getOutputStream() : createEntry("settings.hsx", parts);
                
                Element ee = provider.getSettings().toXml();
                
                XmlUtil.OUTPUTTER.output(new Document(ee), os);
                
                IoUtils.closeQuietly(os);
                endStep(true);
                
                beginStep(prefix + "Writing summary data", true);
                
                os = snapshot != null ? snapshot.getComponent("summary.hsx").getOutputStream() : createEntry("summary.hsx", parts);
                
                XmlUtil.OUTPUTTER.output(doc, os);
                
                IoUtils.closeQuietly(os);
                endStep(true);
                
                // The collaboration graph is built once here and reused for every slice and for
                // the node count sent at the end.
                Graph graphSlicer = context.getHv(true);
                
                com.miretra.foundation.graph.Graph graph = graphSlicer.getOrBuild(lp.getCollaborationSlicer(), true);
                
                // An extra lite base component is written only when this publish is full but the
                // model asks for a lite version; a lite publish has no second copy.
                if (!lite && m.options.isLiteVersion()) {
                    
                    com.miretra.foundation.graph.Graph liteGraphSlicer = lp.buildGraph(graphSlicer, true);
                    
                    beginStep(prefix + "Writing lite version", true);
                    
                    os = snapshot != null ? snapshot.getXBaseComponent(true).getOutputStream() : createEntry(Snapshot.getXBaseComponentName(true), parts);
                    
                    lp.getXBReaderWriter().getWriter().write(liteGraphSlicer, os, progress.getOptions());
                    
                    IoUtils.closeQuietly(os);
                    endStep(true);
                    
                }
                
                // One output per dicer, named from its lower-cased name: a dicer named "Package"
                // writes "package-slice.hsx".
                AbstractCounter[] dicers = lp.getDicers();
                
                for (int i = 0; i < dicers.length; i++) {
                    
                    Dicer dicer = dicers[i];
                    
                    beginStep("Writing " + dicer.getName() + " slice", true);
                    
                    String fn = dicer.getName().toLowerCase() + "-slice." + "hsx";
                    os = snapshot != null ? snapshot.getComponent(fn).getOutputStream() : createEntry(fn, parts);
                    
                    new XmlWriter(dicer).write(dicer.slice(graph), os);
                    
                    IoUtils.closeQuietly(os);
                    
                    endStep(true);
                    
                }
                
                // The node count of the collaboration graph is stored and sent as a form part.
                collabGraphSize = graph.getNodes().size();
                parts.add(new StringPart(collabGraphSizeParam, "" + collabGraphSize));
                
            }
            
            // Tests the LocalRepository parameter, not the job's field: the remote path passes
            // null, so no snapshot info is written there.
            if (model instanceof LocalRepository) {
                LocalRepository store = model;
                store.writeSnapshotInfo(snapshot, lite, collabGraphSize);
                store.save();
            }
            
            return snapshot;
            
        }
        
        /**
         * Does nothing when the project context cannot persist offenders; otherwise writes them to
         * "xs-offenders.hsx" with the shared writer.
         */
        private void writeOffenders(ProjectContext lp, Snapshot snapshot, List parts, ModelWriter writer) throws Exception {
            
            if (!lp.canPersistOffenders()) {
                return;
            }
            
            beginStep(prefix + "Writing xs offenders", true);
            
            ItemXmlPersister offs = lp.getOffenders(context.getHv(true), context.getThresholdMetric(true));
            
            OutputStream bos = snapshot != null ? snapshot.getComponent("xs-offenders.hsx").getOutputStream() : createEntry("xs-offenders.hsx", parts);
            
            offs.save(bos, progress.getOptions(), writer);
            
            IoUtils.closeQuietly(bos);
            
            endStep(true);
            
        }
        
        /**
         * Copies files listed in the builder settings into the snapshot, doing nothing when
         * archiving is off or no list exists. A missing source file aborts the publish with a
         * PublishException.
         */
        private void writeArchiveFiles(ProjectModel provider, LocalRepository model, Snapshot snapshot, List parts) throws Exception {
            
            if (!archiveFiles) {
                return;
            }
            
            String[] afs = provider.getSettings().getArchiveFiles();
            if (afs == null) {
                return;
            }
            
            // The list is read in pairs, source path then target name, with ++i stepping over the
            // target: {"in/a.cfg", "a.cfg"} copies in/a.cfg to a.cfg, so the array needs an even
            // length.
            for (int i = 0; i < afs.length; i++) {
                
                File input = new File(afs[i]);
                
                if (!input.exists()) {
                    throw new PublishException("cannot archive required file: " + afs[i]);
                }
                
                System.out.println("++ archiving to snapshot: " + input);
                
                // Local publishes copy into the snapshot directory; remote ones copy into a new
                // temp file part.
                if (snapshot != null) {
                    File dir = model.getSnapshotDirectory(snapshot);
                    File output = new File(dir, afs[++i]);
                    new FileBackup(input, output);
                } else {
                    new FileBackup(input, createEntry(afs[++i], parts));
                }
                
            }
            
        }
        
        /**
         * Creates a temp file, registers it both as an upload part and for later deletion, and
         * returns a stream for writing it.
         */
        protected OutputStream createEntry(String fn, List parts) throws Exception {
            
            // The marker in the temp name lets writeModel on the receiving side strip the random
            // suffix and recover fn.
            File temp = File.createTempFile(fn + PublishJob.brandMarker, ".tmp");
            temp.deleteOnExit();
            
            // The part is added before any data is written; the file is read only when the upload
            // runs, after the stream has been closed.
            parts.add(new FilePart(temp.getName(), temp));
            
            tempFiles.add(temp);
            
            // The stream is wrapped by Depot.getDeflaterOutputStream over a buffered file stream;
            // callers must close it to flush the file.
            return Depot.getDeflaterOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
            
        }
        
        private void writeSlice(com.miretra.foundation.graph.Graph model, String title, ZipOutputStream zos) throws IOException {
            
            beginStep("Writing " + title + " slice", true);
            
            zos.putNextEntry(new ZipEntry(title.toLowerCase() + "-slice.xml"));
            new XmlWriter().write(model, zos);
            zos.closeEntry();
            
            endStep(true);
            
        }
        
        /**
         * Takes the "hiview" element out of the context summary with every attribute removed and
         * makes it the root of a new document.
         */
        private Document buildModelDocument(PageRegistry context) {
            
            Element e = XmlUtil.findElement(context.getSummary(), "hiview");
            
            if (e == null) {
                throw new IllegalStateException("Failed to find 'hiview' element in summary report!");
            }
            
            // JDOM lets an element have only one parent, so it must be detached from the summary
            // before it can become a document root.
            e.detach();
            
            // Removing through the iterator avoids a concurrent modification error while the
            // attribute list is cleared.
            Iterator it = e.getAttributes().iterator();
            while (it.hasNext()) {
                it.next();
                it.remove();
            }
            
            return new Document(e);
            
        }
        
    }
    
    /**
     * Publishes to a remote repository by writing each output to temp files and posting them all
     * in one multipart request.
     */
    class FileRepositoryPublisher extends PublishJob.Publisher {
        
        public FileRepositoryPublisher(Repository model) {
            super(model);
        }
        
        @Override
        public Snapshot publish() throws Exception {
            
            Snapshot snapshot = null;
            
            // The test post runs first so a 401 prompt can set remoteKey before buildUrl builds
            // the upload URL.
            postToServer((RemoteRepository) model, promptOnUnauthorized);
            
            // The settings parts come first; writeModel and createEntry append data and file parts
            // after them.
            ArrayList parts = buildParts();
            
            try {
            
                // Cleared before writing so the finally block deletes only files from this
                // publish.
                tempFiles.clear();
                
                if (isPublishSnapshot()) {
                    // Null repository and snapshot route every output through createEntry, and the
                    // returned snapshot is null.
                    snapshot = writeModel(null, null, parts);
                }
                
                if (isPublishArchitecture()) {
                    OutputStream os = createEntry(Depot.ARCHITECTURE_FILENAME, parts);
                    writeArchitecture(os);
                }
                
                if (isPublishActions()) {
                    OutputStream os = createEntry(Depot.ACTIONS_FILENAME, parts);
                    writeActions(os);
                }
                
                // Runs inside the try so temp files are deleted even when the upload or
                // checkResponse throws.
                upload((RemoteRepository) model, parts);
            
            } finally {
                
                for (File file : (List<File>)tempFiles) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                
                tempFiles.clear();
                
            }
            
            return snapshot;
            
        }
        
        /**
         * Depot, the three flags and the marker are always sent; label and date only when set, the
         * date as epoch milliseconds.
         */
        private ArrayList buildParts() {
            
            ArrayList parts = new ArrayList();
            
            parts.add(new StringPart(remotePublishParam, okValue));
            parts.add(new StringPart(depotParam, depotName));
            if (label != null) {
                parts.add(new StringPart(labelParam, label));
            }
            if (date != null) {
                parts.add(new StringPart(dateParam, "" + date.getTime()));
            }
            parts.add(new StringPart(publishSnapshotParam, "" + isPublishSnapshot()));
            parts.add(new StringPart(publishArchitectureParam, "" + isPublishArchitecture()));
            parts.add(new StringPart(publishActionsParam, "" + isPublishActions()));
            
            return parts;
            
        }
        
        /**
         * Posts every collected part in one multipart request, reloads the remote repository and
         * then checks the status.
         */
        private void upload(RemoteRepository rr, ArrayList parts) throws Exception {
            
            String url = buildUrl(rr);
            
            HttpClient client = new HttpClient();
            PostMethod post = new PostMethod(url);
            
            int status;
            
            try {
                
                post.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler(5, false));
                
                // The raw list is copied into an array because MultipartRequestEntity takes
                // Part[].
                Part[] data = new Part[parts.size()];
                for (int i = 0; i < parts.size(); i++) {
                    data[i] = (Part) parts.get(i);
                }
                
                post.setRequestEntity(new MultipartRequestEntity(data, post.getParams()));
                status = client.executeMethod(post);
                
            } finally {
                post.releaseConnection();
                // Reloading in finally refreshes the repository view even when the post failed.
                rr.load();
            }
            
            // Checked after the reload so an error still leaves the repository refreshed.
            checkResponse(status);
            
        }
        
    }
    
    /**
     * Publishes into a local repository by writing straight into its snapshot and depot files.
     */
    class DirectRepositoryPublisher extends PublishJob.Publisher {
        
        public DirectRepositoryPublisher(Repository storageModel) {
            super(storageModel);
        }
        
        @Override
        public Snapshot publish() throws Exception {

            Snapshot snapshot = null;
            
            
            // The snapshot step runs first and creates the depot when missing, so a combined
            // publish with architecture or actions finds it afterwards.
            if (isPublishSnapshot()) {
                
                snapshot = publishSnapshot((LocalRepository) model);
                
            }
            
            if (isPublishArchitecture() ) {
                
                // Unlike publishSnapshot, this step does not create a missing depot.
                Depot depot = model.findDepot(depotName);

                if (depot == null) {
                    throw new IllegalArgumentException("Cannot publish architecture because the depot " + depotName + " was not found");
                }
                
                publishArchitecture((LocalRepository) model, depot);
                
            }
            
            if (isPublishActions() ) {
                
                Depot depot = model.findDepot(depotName);

                if (depot == null) {
                    throw new IllegalArgumentException("Cannot publish actions because the depot " + depotName + " was not found");
                }
                
                publishActions((LocalRepository) model, depot);
                
            }
            
            return snapshot;
            
        }
        
        /**
         * Finds or creates the depot, fills a missing label and date, then creates a new snapshot
         * or replaces the one with the same label before writing the model.
         */
        protected Snapshot publishSnapshot(LocalRepository storage) throws Exception {
            
            Depot depot = storage.findDepot(depotName);

            if (depot == null) {
                depot = storage.createDepot(depotName);
            }

            // The defaults are written back into the job's fields, so getLabel and getDate report
            // them afterwards.
            if (label == null) {
                label = depot.suggestLabel();
            }

            if (date == null) {
                date = new Date();
            }

            // A matching label goes to replaceSnapshot with the replaceExisting flag, which
            // decides what happens to the existing snapshot.
            Snapshot snapshot = depot.findSnapshotByLabel(label);

            if (snapshot == null) {
                snapshot = storage.createSnapshot(depot, label, date);
            } else {
                snapshot = storage.replaceSnapshot(snapshot, replaceExisting);
            }
            
            return writeModel(storage, snapshot, new ArrayList());
            
        }
        
        /**
         * Stores an uploaded architecture file in the depot directory or generates one from the
         * context through the depot's diagram stream.
         */
        protected void publishArchitecture(LocalRepository storage, Depot depot) throws Exception {
            
            if (fileItems != null) {

                File dir = storage.getDepotDirectory(depot);

                for (int i = 0; i < fileItems.size(); i++) {
                    FileItem item = (FileItem) fileItems.get(i);
                    
                    File file = new File(item.getName());
                    String name = file.getName();

                    // Only the first matching upload is written, under the fixed file name; with
                    // no match nothing is written and no error is raised.
                    if (name.startsWith(Depot.ARCHITECTURE_FILENAME)) {
                        item.write(new File(dir, Depot.ARCHITECTURE_FILENAME));
                        return;
                    }
                    
                }

            } else {
                
                // writeArchitecture closes this stream when done.
                OutputStream os = depot.getDiagramsWriteStream();
                writeArchitecture(os);
                
            }
            
        }
        
        /**
         * Same as publishArchitecture but for the actions file: the first upload whose name starts
         * with the actions file name is stored, otherwise the actions are generated into the
         * depot's actions stream.
         */
        protected void publishActions(LocalRepository storage, Depot depot) throws Exception {
            
            if (fileItems != null) {

                File dir = storage.getDepotDirectory(depot);
                
                for (int i = 0; i < fileItems.size(); i++) {
                    
                    FileItem item = (FileItem) fileItems.get(i);
                    
                    File file = new File(item.getName());
                    String name = file.getName();
                    
                    if (name.startsWith(Depot.ACTIONS_FILENAME)) {
                        item.write(new File(dir, Depot.ACTIONS_FILENAME));
                        return;
                    }
                    
                }

            } else {
                
                OutputStream os = depot.getActionsWriteStream();
                writeActions(os);
                
            }
            
        }
        
    }
    
}

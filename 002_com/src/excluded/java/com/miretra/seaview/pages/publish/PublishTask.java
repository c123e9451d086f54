/*
 * Holds the write steps shared by concrete publish tasks, each bracketed by the job's beginPublish
 * and endPublish calls. publishTo works in one of two ways. It either copies files uploaded to the
 * job into the snapshot directory, or it loads the page context's model and writes the model,
 * settings, summary, architecture report, lite graph and slices. Each of those goes to a snapshot
 * view, or to a temp upload part when there is no snapshot. The model-writing steps require
 * job.publishResult to be set.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.SliceWriter;
import com.miretra.foundation.hinode.AbstractFilter;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.xb.XBDicer;
import com.miretra.foundation.xb.XBWriter;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Application;
import com.miretra.seaview.DirectoryRepository;
import com.miretra.seaview.ItemXmlSerializer;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.Repository;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.PageContext;
import com.miretra.util.StreamUtils;
import com.miretra.util.io.FileCopier;
import com.miretra.util.xml.XmlUtil;

import java.io.File;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.jdom.Document;
import org.jdom.Element;

/**
 * This implements the steps for writing state to the filesystem
 * 
 */
abstract class PublishTask {

	final Repository repository;
	final PublishJob job;

	/**
	 * @param job The publish job to configure the operation
	 * @param repository Where to write
	 */
	public PublishTask(PublishJob job, Repository repository) {

		this.job = job;
		this.repository = repository;

	}

	/**
	 * This publishes the current architecture contained in the page context
	 * 
	 * @return The snapshot created or updated
	 */
	public abstract Snapshot publish();

	/**
	 * This writes the current architecture to an output stream. This just
	 * writes the msld xml
	 * 
	 * @param os The output stream to send to
	 */
	protected void writeArchitecture(OutputStream os) {

		job.beginPublish(job.label + "Publishing architecture", false);

		if (job.publishResult == null)
			throw new IllegalStateException("Context not set!");

		LayeringModel lmd = job.publishResult.getLayeringSystem(true);

		// The layering model is serialized relative to job.projectPath, and the langpack's
		// show-module-icon flag is added as an attribute.
		Element e = lmd.toElement(0, job.projectPath);
		boolean b = job.publishResult.getLangpack(true).isShowModuleIcon();
		XmlUtil.setBooleanAttribute(e, "show-module-icon", b);

		// The stream is always closed, even when output fails, so callers hand in a fresh stream
		// they do not reuse.
		try {
			XmlUtil.OUTPUTTER.output(new Document(e), os);
		} finally {
			StreamUtils.closeQuietly(os);
		}

		job.endPublish(false);

	}

	/**
	 * This writes the current restructuring system to a file
	 * 
	 * @param os The output stream to send to
	 */
	protected void writeActions(OutputStream os) {

		job.beginPublish(job.label + "Publishing actions", false);

		if (job.publishResult == null)
			throw new IllegalStateException("Context not set!");

		Element e = job.publishResult.getRestructuringSystem(true).toElement("restructuring", false);

		try {
			XmlUtil.OUTPUTTER.output(new Document(e), os);
		} finally {
			StreamUtils.closeQuietly(os);
		}

		job.endPublish(false);

	}

	/**
	 * This writes the snapshot data, either into the snapshot directory of the
	 * repository or into temp files that are attached to the given parts.
	 * 
	 * @param rmt The repository to publish to
	 * 
	 * @param mps The snapshot to write into, or null to write temp files
	 * 
	 * @param parts The partial contents to build upon
	 */
	protected Snapshot publishTo(DirectoryRepository rmt, Snapshot mps,
			List parts) {

		// Uploaded files mean this side is receiving a publish. The files are stored as they
		// arrive instead of being regenerated from a model.
		if (job.uploadedFiles != null) {

			File dir = rmt.getSnapshotDirectory(mps);

			for (int i = 0; i < job.uploadedFiles.size(); i++) {
				FileItem file = (FileItem) job.uploadedFiles.get(i);

				String name = new File(file.getName()).getName();
				// Files named with the architecture prefix are not copied into the snapshot
				// directory by this loop.
				if (name.startsWith(SnapshotSeries.archFileName))
					continue;

				// Names are cut at the brand marker or, failing that, at separator. For example,
				// summary.hsx plus separator plus generated characters plus .tmp becomes
				// summary.hsx. A marker at position 0, or no marker at all, aborts the whole
				// publish.
				int n = name.indexOf(PublishHelper.brandSeparator);
				if (n == -1)
					n = name.indexOf(PublishHelper.separator);

				if (n > 0) {
					name = name.substring(0, n);
				} else {
					String msg = "[WARN] File \"" + name
							+ "\" not saved due to substring \""
							+ PublishHelper.separator + "\" not being found. "
							+ "Are you using the latest publisher?";
					HeadwayLogger.warning(msg);
					throw new IllegalStateException(msg);
				}

				File out = new File(dir, name);
				try {
					file.write(out);
				} catch (Exception x) {
					throw rethrow(x);
				}
			}

		} else {

			if (job.publishResult == null)
				throw new IllegalStateException("Context not set!");

			// Loading happens first. The summary, langpack and current model below are all read
			// from this same context afterwards.
			job.beginPublish(job.label + "Loading model", false);

			job.publisher.loadModel(job.publishResult);
			PageContext context = job.publishResult;
			Document summary = extractSummary(context);

			job.endPublish(false);

			Application app = context.getLangpack(true);
			ModelRegistry msldProvider = context.getProvider(true);
			XBaseModel source = msldProvider.getCurrentModel();

			// publishMode records whether the source builder is lite. It picks the default view
			// file name, is sent as PARAM_LITE, decides whether a separate lite version is
			// written, and is saved in the snapshot attributes.
			job.publishMode = source.builder.isLite();
			parts.add(new StringPart(PublishJob.PARAM_LITE, job.publishMode
					+ ""));

			// Required files are archived before any model data. A missing one throws
			// PublishException, and nothing further is written.
			archiveRequiredFiles(msldProvider, rmt, mps, parts);

			job.beginPublish(job.label + "Writing elementary data", true);

			OutputStream os = null;

			// Every output below follows the same pattern: a compressed snapshot view when mps is
			// set, otherwise a compressed temp file added to parts and job.history.
			if (mps != null)
				os = mps.getDefaultView(job.publishMode).openCompressedStream();
			else
				os = PublishHelper.createTempStream(Snapshot
						.getViewFileName(job.publishMode), parts, job.history);

			XBWriter writer = app.getModelFormat().createWriter();

			writer.writeModel(source, os, job.task.getMonitor());
			StreamUtils.closeQuietly(os);

			job.endPublish(true);

			// now go write the xs offenders if available 

			writeXsOffenders(app, mps, parts, writer);

			job.beginPublish(job.label + "Writing builder data", true);

			if (mps != null)
				os = mps.getView("settings.hsx").openCompressedStream();
			else
				os = PublishHelper.createTempStream("settings.hsx", parts,
						job.history);

			Element e = msldProvider.getRepository().openStream(null, false);
			XmlUtil.OUTPUTTER.output(new Document(e), os);
			StreamUtils.closeQuietly(os);

			job.endPublish(true);

			job.beginPublish(job.label + "Writing summary data", true);

			if (mps != null)
				os = mps.getView("summary.hsx").openCompressedStream();
			else
				os = PublishHelper.createTempStream("summary.hsx", parts,
						job.history);

			XmlUtil.OUTPUTTER.output(summary, os);
			StreamUtils.closeQuietly(os);

			job.endPublish(true);

			// The architecture report is produced only when the job allows creation. job.writable
			// is passed as the batch flag that sets the canvases' trial mode.
			if (job.allowCreate) {

				job.beginPublish(job.label + "Writing architecture data", true);

				PublishHelper.writeArchitecture(job.publishResult, mps, parts,
						job.history, job.writable);

				job.endPublish(true);

			}

			// always build up the rollup
			HierarchyModel hm = job.publishResult.getHv(true);
			// The same rolled-up graph feeds every dicer and gives the node count reported as
			// graph size.
			Graph master = hm.getRollup(app.getRollupLevel(), true);

			// A lite copy is written only for a full publish whose builder offers one. In a lite
			// publish, the default view written above already is the lite view.
			if (!job.publishMode && source.builder.hasLiteVersion()) {
				Graph smaster = app.createLiteGraph(hm, true);

				job.beginPublish(job.label + "Writing lite version", true);

				if (mps != null)
					os = mps.getDefaultView(true).openCompressedStream();
				else
					os = PublishHelper.createTempStream(Snapshot
							.getViewFileName(true), parts, job.history);

				app.getModelFormat().createWriter().writeGraphTo(smaster, os, job.task.getMonitor());
				StreamUtils.closeQuietly(os);

				job.endPublish(true);
			}

			AbstractFilter[] dicers = app.getDicers();

			for (int i = 0; i < dicers.length; i++) {

				final XBDicer dicer = dicers[i];

				job.beginPublish("Writing "
						+ ((XBDicer) dicers[i]).getName() + " slice", true);

				// Each dicer gets its own file named from its lowercased name. For example, a
				// dicer named Packages writes packages-slice.hsx.
				String fn = dicer.getName().toLowerCase() + "-slice."
						+ "hsx";

				OutputStream dos;
				if (mps != null)
					dos = mps.getView(fn).openCompressedStream();
				else
					dos = PublishHelper
							.createTempStream(fn, parts, job.history);

				final SliceWriter colouring = new SliceWriter(dicer);
				Graph g = dicer.dice(master);
				colouring.write(g, dos);
				StreamUtils.closeQuietly(dos);

				job.endPublish(true);

			}

			// let's report graph size
			job.graphSize = master.getNodes().size();

			parts.add(new StringPart(PublishJob.PARAM_COLLAB_GRAPH_SIZE,
					job.graphSize + ""));
		}

		// rmt is declared as DirectoryRepository, so this only filters out null. Remote publishing
		// passes null and so skips saving attributes.
		if (rmt instanceof DirectoryRepository) {
			DirectoryRepository dr = rmt;
			dr.setSnapshotAttributes(mps, job.publishMode, job.graphSize);
			dr.save();
		}

		// Returns the snapshot that was passed in, which is null for temp-file publishing.
		return mps;
	}

	private void writeXsOffenders(Application app, Snapshot mps, List parts,
			XBWriter writer) {

		// Nothing is written, and no progress step is opened, when the application has no xs
		// offenders.
		if (app.hasXsOffenders()) {
			job.beginPublish(job.label + "Writing xs offenders", true);

			ItemXmlSerializer serializer = app.createXsOffenders(
					job.publishResult.getHv(true), job.publishResult
							.getThresholdMetric(true));

			OutputStream os;
			if (mps != null)
				os = mps.getView("xs-offenders.hsx").openCompressedStream();
			else
				os = PublishHelper.createTempStream("xs-offenders.hsx", parts,
						job.history);

			serializer.writeItemsWithMonitor(os, job.task.getMonitor(), writer);

			StreamUtils.closeQuietly(os);

			job.endPublish(true);

		}

	}

	private void archiveRequiredFiles(ModelRegistry mp,
			DirectoryRepository rmt, Snapshot mps, List parts) {
		try {

			// Skipped entirely unless the job validates its target, and also when the repository
			// lists no required files.
			if (job.validateTarget == false)
				return;

			// pairs of source file path and name within the snapshot
			String[] paths = mp.getRepository().getRequiredFiles();
			if (paths == null)
				return;

			// The ++i inside each branch takes the second entry of the pair as the destination, so
			// each pass consumes two entries. For example, {"/lib/a.jar", "a.jar"} checks
			// /lib/a.jar, targets a.jar and ends with i at 2.
			for (int i = 0; i < paths.length; i++) {
				File f = new File(paths[i]);
				if (!f.exists())
					throw new PublishException("cannot archive required file: "
							+ paths[i]);

				HeadwayLogger.info("++ archiving to snapshot: " + f);

				if (mps != null) {
					File dir = rmt.getSnapshotDirectory(mps);
					File dof = new File(dir, paths[++i]);
					@SuppressWarnings("unused")
					FileCopier cc = new FileCopier(f, dof);
				} else {
					@SuppressWarnings("unused")
					FileCopier cc = new FileCopier(f, PublishHelper.createTempStream(
							paths[++i], parts, job.history));
				}
			}

		} catch (Throwable x) {
			// Any failure, including the PublishException above, leaves this method unchanged and
			// unchecked.
			throw rethrow(x);
		}

	}

	private Document extractSummary(PageContext ctx) {
		// Only the hiview element of the summary report is kept. It is detached so it can become
		// the root of a new document, which JDOM allows only for elements without a parent.
		Element e = XmlUtil.findElement(ctx.getSummaryReport(), "hiview");

		if (e == null)
			throw new IllegalStateException(
					"Failed to find 'hiview' element in summary report!");

		e.detach();

		// remove all attributes

		for (Iterator niter = e.getAttributes().iterator(); niter.hasNext();) {
			niter.next();
			niter.remove();
		}

		return new Document(e);
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}

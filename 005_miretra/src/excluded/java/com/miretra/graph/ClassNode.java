package com.miretra.graph;

import com.miretra.foundation.graph.vol.Graph;
import com.miretra.foundation.graph.vol.Node;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.util.options.Options;
import com.miretra.util.xml.XmlWriter2;

import java.util.Collections;
import java.util.Random;
import java.util.Set;

/**
 * A node in the build dependency graph. Represents a single class file.
 */
public class ClassNode extends Node {

	/**
	 * This is the percentage, from 0 to 100, of nodes with unchanged timestamps that are reported
	 * as changed anyway. 0 turns sampling off, and the value is shared by all nodes.
	 */
	public static int sampleThreshold = 0;

	/**
	 * A fixed seed makes the sampled choices repeat in the same order on every run.
	 */
	private final static Random random = new Random(99);

	protected final ClassName className;

	/**
	 * the sources for the class and their timestamp
	 */
	private ClassSourceSet sources;

	/**
	 * a copy of the previous sources
	 */
	private ClassSourceSet previousSources;

	public ClassNode(Graph graph, ClassName className) {
		super(graph);
		this.className = className;
	}

	/**
	 * Deserialize from XML. Should be kept up to date with writeXml().
	 * 
	 */
	public ClassNode(Graph graph, Options options) {
		super(graph, options);
		// The attribute names "de" and "la" must match the ones writeXml writes.
		this.className = ClassName.fromInternalName(options.getString("de"));

		String timestampstr = options.getString("la");
		if (timestampstr != null) {
			// Only the timestamp is restored, and the file list stays empty until a scan adds
			// files.
			sources = new ClassSourceSet((new Long(timestampstr)).longValue());
		}
	}

	@Override
	public void writeXml(XmlWriter2 out) {
		super.writeXml(out);

		out.writeAttribute("de", className.getInternalName());
		if (sources != null)
			out.writeAttribute("la", (new Long(sources.getTimestamp()))
					.toString());
	}

	@Override
	public Object getKey() {
		return className;
	}

	@Override
	public String getLabel() {
		return className.getDottedName();
	}

	public ClassName getClassName() {
		return className;
	}

	public boolean hasSources() {
		return sources != null;
	}

	@Override
	public String toString() {
		return className.getDottedName();
	}

	/**
	 * Keeps the current sources as the previous ones and clears them
	 */
	void stashSources() {
		// This is called before a rescan, and resolveState then compares the new sources with this
		// copy.
		previousSources = sources;
		sources = null;
		setDefaultState(3);
	}

	ClassSourceSet getOrCreateSources(boolean create) {
		if (sources == null && create) {
			sources = new ClassSourceSet();
		}
		return sources;
	}

	/**
	 * The state is 0 when sources appeared and 1 when they disappeared. It is 2 when isChanged
	 * reports a change and 3 otherwise. previousSources is cleared, so a second call without
	 * stashSources treats a node with sources as added.
	 */
	void resolveState() {

		if (sources != null) {
			if (previousSources == null) {
				// ADDED
				setState(0);
			} else {
				// compare sources to determine if changed or not
				setState(isChanged() ? 2 : 3);
			}
		} else {
			if (previousSources != null) {
				// DELETED
				setState(1);
			} else {
				setState(3);
			}
		}
		previousSources = null;
	}

	private boolean isChanged() {
		// if timestamps differ then assume the file has changed
		if (sources.getTimestamp() != previousSources.getTimestamp()) {
			return true;
		} else {
			// check sample
			if (sampleThreshold > 0) {
				// generate (0-99)
				int i = Math.abs(random.nextInt() % 100);
				return i < sampleThreshold;
			} else {
				return false;
			}
		}
	}

	@Override
	public Set getDependencies() {
		// A node without sources has no outgoing dependencies, for example a class that is only
		// referenced by others.
		if (sources != null)
			return sources.collectDependencies(className);
		else
			return Collections.EMPTY_SET;
	}

}

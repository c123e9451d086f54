package com.miretra.graph;

import com.miretra.bytecode.model.ReferenceSet;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.a.a.d.asm.AsmParser;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.IoUtils;
import com.miretra.util.files.SourceFile;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A set of sources for a single class in a dependency graph.
 * 
 * 
 */
public class ClassSourceSet {

	/**
	 * This holds every class file that DependencyGraph folds into one outermost class. The
	 * capacity of 1 fits the usual single file.
	 */
	private final List files = new ArrayList(1);

	/**
	 * One parser is shared by all instances.
	 */
	private final static AsmParser parser = new AsmParser();

	// TIMESTAMP of sources in milliseconds.

	// 0 means that it hasnt been set.
	private long timestamp = 0;

	public ClassSourceSet() {

	}

	public ClassSourceSet(long ts) {
		timestamp = ts;
	}

	void addFile(SourceFile u) {
		files.add(u);
		// Only the first file added sets the timestamp, and later files such as inner classes do
		// not change it. A set that was restored with a nonzero timestamp keeps it.
		if (timestamp == 0)
			timestamp = u.lastModified();
	}

	public int getFileCount() {
		return files.size();
	}

	public SourceFile getFile(int i) {
		return (SourceFile) files.get(i);
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * analyze the source for all classes in the source set and collect
	 * dependencies
	 */
	public Set collectDependencies(ClassName className) {
		ReferenceSet refset = new ReferenceSet();
		Iterator<SourceFile> it = files.iterator();
		while (it.hasNext()) {
			SourceFile sf = it.next();
			InputStream input = null;
			try {
				// A file that fails to parse is logged and skipped, so the result holds only the
				// references of the files that did parse.
				input = sf.open();
				refset.addFromClass(parser.parse(input));
			} catch (Exception e) {
				HeadwayLogger.warning("Error parsing " + sf.getRelativePath() + ". Stack trace follows");
				HeadwayLogger.logStackTrace(e);
			} finally {
				IoUtils.close(input);
			}
		}
		return refset.ownerSet(true);
	}

}

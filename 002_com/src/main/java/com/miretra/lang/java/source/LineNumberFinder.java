package com.miretra.lang.java.source;

import com.brix.jsrcparser.ParseException;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classviewer.SourceIndex;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.MemberRef;
import com.miretra.util.path.SourceEntry;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Finds the line of a class, or of one of its members, in the source file a SourceLocator found.
 * The file is parsed once, on the first lookup.
 */
public class LineNumberFinder {

	private final SourceLocator locator;

	private final SourceEntry sourceFile;

	private SourceIndex index = null;

	public LineNumberFinder(SourceLocator locator, SourceEntry sourceFile) {
		this.locator = locator;
		this.sourceFile = sourceFile;
	}

	public SourceLocator getLocator() {
		return locator;
	}

	/**
	 * The line of the member's declaration when the member is found, else that of the class; -1
	 * when the class is not in the file.
	 */
	public int getLineNumberFor(ClassKey className, MemberRef member) throws IOException, ParseException {

		// Parsed on the first call only; later calls, for any class, reuse the same index.
		if (index == null) {
			index = new SourceIndex(new FileInputStream(sourceFile.getPathEntry().getPath()));
		}

		// Class keys are internal names, hence the conversion before the index lookup.
		SourceIndex.ClassEntry classEntry = index.getEntry(ClassName.fromInternalName(className.getName()));

		// -1 tells that the class is absent; a class that is found always yields a line.
		if (classEntry == null) {
			return -1;
		}

		int line = classEntry.line;

		// A member that is not found falls back to the line of the class rather than to -1.
		if (member != null) {
			SourceIndex.MemberEntry memberEntry = classEntry.findMember(member.toKey());
			if (memberEntry != null) {
				line = memberEntry.line;
			}
		}

		return line;

	}

}

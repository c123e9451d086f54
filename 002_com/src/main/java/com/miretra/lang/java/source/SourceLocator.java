package com.miretra.lang.java.source;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.lang.java.classpath.ClassPathEntry;
import com.miretra.util.path.FileEntry;
import com.miretra.util.path.PathEntry;
import com.miretra.util.path.PathList;
import com.miretra.util.path.SourceEntry;

import java.io.File;
import java.io.PrintStream;
import java.util.List;

/**
 * Finds the source file of a top level class: first under each source path, then guessed beside
 * the classpath entry that holds the class, under each of the given source folder names.
 */
public class SourceLocator {

	private final ClassKey className;

	private final ClassCollection classpath;

	public SourceLocator(ClassKey className, ClassCollection classpath) {
		this.className = className;
		this.classpath = classpath;
	}

	public ClassKey getClassName() {
		return className;
	}

	public ClassCollection getClasspath() {
		return classpath;
	}

	/**
	 * Returns the source found for the class, or null. Each path tried is printed to the debug
	 * stream when one is given.
	 */
	public SourceEntry findSourceFile(PathList sourcePaths, String[] srcRoots, PrintStream debugStream) {

		// The class's source path, relative to a root, which is tried under every root below.
		String sourcePath = className.getSourceFile();

		if (sourcePaths != null) {
			List entries = sourcePaths.getEntries();
			for (int i = 0; i < entries.size(); i++) {
				// Source paths win over guesses; the first file that exists is taken.
				File found = tryFile(new File(((PathEntry) entries.get(i)).getPath()), sourcePath, debugStream, "Trying ");
				if (found != null) {
					return new SourceEntry(new FileEntry(found.getPath()));
				}
			}
		}

		// try to guess from the classpath entry holding the class
		ClassPathEntry entry = findClasspathEntry();

		// Guessing needs both an entry holding the class and root names; without either the result
		// is null.
		if (entry != null && srcRoots != null) {

			File entryDir = entry.getFile();

			// Only a class folder has sibling source roots; an archive entry is no directory and
			// is skipped.
			if (entryDir != null && entryDir.isDirectory() && entryDir.getParentFile() != null) {

				for (int i = 0; i < srcRoots.length; i++) {
					// e.g. classes in project/bin with root src give project/src followed by the
					// source path.
					File found = tryFile(new File(entryDir.getParentFile(), srcRoots[i]), sourcePath, debugStream, "Guessing ");
					if (found != null) {
						return new SourceEntry(new FileEntry(found.getPath()));
					}
				}

			}

		}

		return null;

	}

	private ClassPathEntry findClasspathEntry() {
		if (classpath != null) {
			// Class names are internal and slash-separated, so this is the resource path of the
			// class file.
			String resourceName = className.getName() + ".class";
			for (int i = 0; i < classpath.size(); i++) {
				ClassPathEntry entry = classpath.get(i);
				// The first entry that holds the class wins, as on a classpath.
				if (entry != null && entry.findResource(resourceName) != null) {
					return entry;
				}
			}
		}
		return null;
	}

	private File tryFile(File root, String sourcePath, PrintStream debugStream, String debugPrefix) {

		File file = new File(root, sourcePath);

		if (debugStream != null) {
			debugStream.print(debugPrefix);
			// Backslashes become slashes, so the debug output reads the same on every platform.
			debugStream.println(file.getPath().replace('\\', '/'));
		}

		// Only an existing regular file counts; a directory of that name does not.
		return file.isFile() ? file : null;

	}

}

/*
 * Loads a top-level class file from a class path, parses it and then, recursively, every inner
 * class it lists, keeping one parsed reader per class name. The first class-path root holding the
 * .class resource wins, and the outer class's entry is kept for locating its source.
 * getNestedModels reads the map to rebuild the nesting. getSourcePath and findSource turn the
 * class's SourceFile attribute into a file found in a path list or guessed next to the class-path
 * root.
 */
package com.miretra.classviewer;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.a.classpath.FilePathEntry;
import com.miretra.a.classpath.PathEntry;
import com.miretra.a.classpath.PathList;
import com.miretra.bytecode.model.ClassFormatException;
import com.miretra.bytecode.reader.ClassFileReader;
import com.miretra.classpath.ClassFile;
import com.miretra.classpath.ClassPath;
import com.miretra.classpath.ClassRoot;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JClassModel {

	private final ClassName className;

	/**
	 * Entry for the outer class only, or null when no root holds it; findSource uses its root to
	 * guess where the source is.
	 */
	private final ClassFile classpathEntry;

	/**
	 * Holds the outer class and each inner class that was found and parsed; a class that was not
	 * found or failed to parse has no entry.
	 */
	private final Map<ClassName, ClassFileReader> parsedModels = new HashMap<ClassName, ClassFileReader>();

	public JClassModel(ClassName className, ClassPath classpath) {

		// Inner classes are reached through the outer class's model, so only top-level names are
		// accepted.
		if (className == null || className.isNested()) {
			throw new IllegalArgumentException("JClassModel only accepts valid OUTER classes!");
		}

		this.className = className;
		this.classpathEntry = parseClass(className, classpath);

	}

	private ClassFile parseClass(ClassName className, ClassPath classPath) {

		ClassFile entry = null;

		try {

			classPath.open();

			// The resource name is the internal name plus .class, e.g. com/x/Foo becomes
			// com/x/Foo.class.
			entry = findInClasspath(classPath, className.getInternalName() + ".class", null, null);

			if (entry != null) {

				InputStream in = null;

				try {

					in = entry.openStream();

					ClassFileReader model = new ClassFileReader(in);

					// Stored before recursing, so a name met again during the recursion is skipped
					// by the containsKey check.
					parsedModels.put(className, model);

					for (ClassName innerClass : model.getInnerClasses()) {
						if (!parsedModels.containsKey(innerClass)) {
							parseClass(innerClass, classPath);
						}
					}

				} catch (ClassFormatException e) {

					// continue

				} catch (Exception ex) {

					// Other errors are logged together with the entry, which is still returned.
					HeadwayLogger.logStackTrace(ex);
					HeadwayLogger.info("[JClassModel::parse] Unexpected error (" + ex + ") reading " + entry);

				} finally {

					try {
						in.close();
					} catch (Exception ex) {
					}

				}

			}

		} catch (Exception e) {

			HeadwayLogger.logStackTrace(e);
			HeadwayLogger.info("[JClassModel::classpath.open] Unexpected error (" + e + ")");

		} finally {

			try {
				classPath.close();
			} catch (Exception e) {

			}

		}

		// Returned even when parsing failed, so an entry can exist while getModel returns null.
		return entry;

	}

	public ClassName getClassName() {
		return className;
	}

	public ClassFile getClasspathEntry() {
		return classpathEntry;
	}

	public ClassFileReader getModel() {
		return getModel(className);
	}

	public ClassFileReader getModel(ClassName className) {
		return parsedModels.get(className);
	}

	/**
	 * Searches this model data for nested classes that are defined within
	 * <code>enclosingClass</code>.
	 * 
	 * @param enclosingClass
	 * @return the list of sub-models (nested classes)
	 */
	public List<ClassFileReader> getNestedModels(ClassName enclosingClass) {
		List<ClassFileReader> nested = new ArrayList<ClassFileReader>();
		for (ClassName name : parsedModels.keySet()) {
			// Only direct children match, because the outer name must equal enclosingClass; the
			// order follows the HashMap.
			if (name.isNested() && name.getOuterClass().equals(enclosingClass)) {
				nested.add(getModel(name));
			}
		}
		return nested;
	}

	public int findIndex(String memberName) {
		return -1;
	}

	@Override
	public String toString() {
		return className.getDottedName();
	}

	public String getSourcePath() {

		ClassFileReader model = getModel();

		// Without a SourceFile attribute, a file name derived from the class name is used.
		if (model == null || model.sourceFile() == null) {
			return className.getSourceFileName();
		}

		StringBuffer path = new StringBuffer(model.sourceFile());

		// if the path has no '/', then add the package, if any
		if (path.indexOf("/") == -1) {
			// A bare file name gets the package directory in front, e.g. Foo.java in com/x becomes
			// com/x/Foo.java; a name that contains a slash is kept as it is.
			String packagePath = className.getPackageInternalName();
			if (packagePath != null) {
				path.insert(0, "/");
				path.insert(0, packagePath);
			}
		}

		return path.toString();

	}

	public PathEntry findSource(PathList sourceSet, String[] srcRoots, PrintStream debugStream) {

		PathEntry sourceEntry = null;

		String sourcePath = getSourcePath();

		// First try: the configured source path list.
		sourceEntry = sourceSet.resolve(sourcePath, 0, null, debugStream, "Trying ");

		if (sourceEntry == null && classpathEntry != null) {

			// try to guess
			PathEntry sourceRoot = new FilePathEntry(classpathEntry.getRoot().getFile());

			// Second try: the class-path root itself, treated as a source directory.
			sourceEntry = PathList.resolveIn(sourceRoot, sourcePath, 0, null, debugStream, "Guessing ");

			if (sourceEntry == null && srcRoots != null) {

				/*
				 * didn't find. Try using the dir off the classpath entry,
				 * resolving the src-roots as guesses
				 */

				File entryDir = classpathEntry.getRoot().getFile();

				// Third try, for directory roots only: each src root is tried under the root's
				// parent, e.g. root /p/bin with src root src gives /p/src/com/x/Foo.java, and the
				// first hit is returned.
				if (entryDir != null && entryDir.isDirectory() && entryDir.getParentFile() != null) {

					try {

						sourceRoot = new FilePathEntry(entryDir.getParentFile());

						for (int i = 0; i < srcRoots.length; i++) {

							sourceEntry = PathList.resolveIn(sourceRoot, srcRoots[i] + "/" + sourcePath, 0, null, debugStream, "Guessing ");

							if (sourceEntry != null) {
								return sourceEntry;
							}

						}

					} catch (Exception e) {
					}

				}

			}

		}

		return sourceEntry;

	}

	private ClassFile findInClasspath(ClassPath classpath, String resourceName, PrintStream debugStream,
			String debugPrefix) {
		if (classpath != null) {
			ClassFile result = null;
			// Roots are tried in order and the first match wins.
			for (int i = 0; i < classpath.size(); i++) {
				result = tryClasspathEntry(classpath.getRoot(i), resourceName, debugStream, debugPrefix);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	private ClassFile tryClasspathEntry(ClassRoot cpItem, String resourceName, PrintStream debugStream,
			String debugPrefix) {

		ClassFile result = cpItem.getEntry(resourceName);

		// With a debug stream, each attempt prints the prefix, the root with forward slashes and
		// the resource, tagged [FAILED] or [SUCCEEDED].
		if (debugStream != null) {
			try {
				debugStream.print(debugPrefix);
				debugStream.print(cpItem.toString().replace('\\', '/'));
				debugStream.print("/");
				debugStream.print(resourceName);
				if (result == null) {
					debugStream.println(" [FAILED]");
				} else {
					debugStream.println(" [SUCCEEDED]");
				}
			} catch (Exception e) {
			}
		}

		return result;

	}

}

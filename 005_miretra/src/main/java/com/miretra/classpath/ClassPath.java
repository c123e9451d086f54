package com.miretra.classpath;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * An ordered list of {@link ClassRoot}s: the directories and archives that classes are read from.
 * A path element is a directory, a jar or zip file, a war or an ear; one that is none of these,
 * or does not exist, is held by a {@link PlaceholderRoot}.
 */
public class ClassPath {

    /**
     * Whether the roots load the archives nested in the archives they hold.
     */
    public final boolean recursive;

    private final List roots = new ArrayList();

    private ClassPath(boolean recursive) {
        this.recursive = recursive;
    }

    /**
     * A class path with no roots.
     */
    public static ClassPath empty() {
        // parse and create build on this, so their paths are always recursive.
        return new ClassPath(true);
    }

    /**
     * Parses a class path string, whose elements are separated by the platform's path separator
     * or by ';'. Relative elements are taken from baseDir, or from the working directory when
     * baseDir is null.
     */
    public static ClassPath parse(String path, File baseDir) throws IOException {
        List elements = new ArrayList();
        if (path != null) {
            // ';' splits on every platform as well, so on Unix both ':' and ';' separate elements.
            StringTokenizer tokens = new StringTokenizer(path, File.pathSeparator + ";");
            while (tokens.hasMoreTokens()) {
                String element = tokens.nextToken().trim();
                // Elements are trimmed, and empty ones such as the middle of "a::b" are skipped.
                if (element.length() > 0) {
                    elements.add(element);
                }
            }
        }
        return create(elements, baseDir);
    }

    /**
     * Makes a class path of the given path elements (Strings or Files), in their order; a root
     * that cannot be opened fails with an UncheckedIOException.
     */
    public static ClassPath create(Collection elements, File baseDir) {
        ClassPath result = empty();
        for (Iterator i = elements.iterator(); i.hasNext();) {
            Object element = i.next();
            File file = element instanceof File ? (File) element : new File(String.valueOf(element));
            // An absolute file, or any file when baseDir is null, is kept as it is.
            if (!file.isAbsolute() && baseDir != null) {
                file = new File(baseDir, file.getPath());
            }
            try {
                // The root is named by the element as given, not by the resolved file; toString
                // shows these names.
                result.roots.add(result.createRoot(file, String.valueOf(element)));
            } catch (IOException e) {
                // The first root that fails ends the whole call, and no path is returned.
                throw new UncheckedIOException(e);
            }
        }
        return result;
    }

    private ClassRoot createRoot(File file, String name) throws IOException {
        // Directories are checked first, so a directory named "x.jar" becomes a DirectoryRoot.
        if (file.isDirectory()) {
            return new DirectoryRoot(this, file, name);
        }
        if (file.isFile()) {
            // The extension test ignores case, so "A.JAR" is a jar.
            String lower = file.getName().toLowerCase();
            if (lower.endsWith(".jar") || lower.endsWith(".zip")) {
                return new JarRoot(this, file, name);
            }
            if (lower.endsWith(".war")) {
                return new WarRoot(this, file, name);
            }
            if (lower.endsWith(".ear")) {
                return new ArchiveRoot(this, file, name);
            }
        }
        // A missing file or an unknown extension gets a placeholder instead of an error.
        return new PlaceholderRoot(this, name);
    }

    public int size() {
        return roots.size();
    }

    public ClassRoot getRoot(int index) {
        return (ClassRoot) roots.get(index);
    }

    public int indexOf(ClassRoot root) {
        return roots.indexOf(root);
    }

    /** Opens the jars of the path, whose entries are read only while they are open. */
    public void open() throws IOException {
        for (int i = 0; i < roots.size(); i++) {
            // Only roots that are JarRoots are opened or closed.
            if (getRoot(i) instanceof JarRoot) {
                ((JarRoot) getRoot(i)).open();
            }
        }
    }

    public void close() {
        for (int i = 0; i < roots.size(); i++) {
            if (getRoot(i) instanceof JarRoot) {
                ((JarRoot) getRoot(i)).close();
            }
        }
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) {
                // Uses the platform separator, so parse reads the output back on the same
                // platform.
                buff.append(File.pathSeparatorChar);
            }
            buff.append(getRoot(i).getName());
        }
        return buff.toString();
    }
}

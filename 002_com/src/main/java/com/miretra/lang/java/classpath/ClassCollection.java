package com.miretra.lang.java.classpath;

import com.miretra.util.files.Locator;
import com.miretra.util.io.FilePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.ZipFile;

/**
 * A class path is an ordered list of entries. The elements can be directories,
 * jars or class files.
 */
public class ClassCollection {
    /**
     * passed to every entry when a ClassSpace is populated; archive entries
     * then also scan nested archives
     */
    public boolean relative = false;

    /**
     * Order is classpath order. It decides which class wins in ClassSpace, because the first
     * resource added for a key is kept.
     */
    private final List entries = new ArrayList();

    private File baseDir;

    /**
     * @return an empty ClassPath
     */
    public static final ClassCollection createEmpty() {
        return new ClassCollection();
    }

    /**
     * See {@link ClassCollection#fromListChecked(List, File, boolean)}
     */
    public static ClassCollection fromList(List paths, File baseDir) {
        return fromListChecked(paths, baseDir, true);
    }

    /**
     * @param paths a list of path Strings
     * @param baseDir all relative paths are relative to this directory
     * @param trust whether paths that don't exist relative to baseDir are kept
     * @return A ClassCollection representing the parameters
     */
    public static ClassCollection fromListChecked(List paths, File baseDir, boolean trust) {
        return new ClassCollection(paths, baseDir, trust);
    }

    /**
     * @return A ClassCollection that contains all directory paths and all archive entries of the classpath String
     * @param classpath a String as stored in a the Java CLASSPATH environment variable
     * @param baseDir files with relative paths will be assumed to stem from
     *            that directory
     */
    public static ClassCollection fromString(String classpath, File baseDir) {
        // Entries render through their own toString, so relative paths come back canonical and
        // absolute. Empty tokens vanish too, so "a::b" comes back as "a:b" and triggers the
        // warning.
        ClassCollection cp = new ClassCollection(classpath, baseDir);

        // check it
        if (!classpath.equals(cp.toString())) {
            System.out.println("[WARNING] Potential classpath mangle:");
            System.out.println("          FROM: " + classpath);
            System.out.println("          TO:   " + cp.toString());
        }

        return cp;
    }

    /**
     * Creates an array containing all entries of a classpath string
     * 
     * @param classpath the path-separator delimited classpath
     * @return an array containing all entries of the classpath string
     */
    private static String[] splitPath(String classpath) {
        if (classpath != null) {
            // StringTokenizer skips empty tokens, so doubled, leading or trailing separators yield
            // no entry.
            StringTokenizer st = new StringTokenizer(classpath, File.pathSeparator);
            String[] res = new String[st.countTokens()];

            for (int i = 0; i < res.length; i++) {
                res[i] = st.nextToken();
            }

            return res;
        } else {
            return new String[0];
        }
    }

    private static String[] toArray(List pathEntries) {
        String[] res = new String[pathEntries.size()];

        for (int i = 0; i < res.length; i++) {
            res[i] = (String) pathEntries.get(i);
        }

        return res;
    }

    private ClassCollection() {
        this.baseDir = null;
    }

    private ClassCollection(String pPath, File baseDir) {
        this(splitPath(pPath), baseDir, true);
    }

    /**
     * Creates a new ClassCollection
     * 
     * @param model the ClassCollection to copy
     */
    public ClassCollection(ClassCollection model) {
        // Rebuilt from the names, not the entry objects. Names made relative by setBaseDirectory
        // resolve again against the same baseDir.
        this(model.getPaths(), model.baseDir, true);

        this.relative = model.relative;
    }

    private ClassCollection(List pathEntries, File baseDir, boolean trust) {
        this(toArray(pathEntries), baseDir, trust);
    }

    /**
     * Creates a new ClassCollection
     * 
     * @param pathEntries the String array of all path entries to add to this
     *            classpath
     * @param baseDir if this classpath will contain relative path entries, they
     *            assume this dir as their base
     * @param trust may we trust the String elements to be paths to the
     *            filesystem? If not, paths that don't exist are recorded as
     *            missing entries
     */
    public ClassCollection(String[] pathEntries, File baseDir, boolean trust) {
        for (int i = 0; i < pathEntries.length; i++) {
            String path = pathEntries[i];

            try {
                File file = null;
                // The path is tried as given first, either absolute or relative to the working
                // directory. baseDir is only a fallback.
                file = new File(path);

                // if it did not succeed, assume we can make a new File with
                // respect to baseDir
                if (!file.exists() && baseDir != null) {
                    file = new File(baseDir, path);
                    if (!trust && !file.exists()) {
                        // A null file becomes a MissingClassPathEntry in addEntry.
                        file = null;
                    }
                }

                // Appending keeps input order. A path that throws, such as a null element, is
                // dropped without any entry.
                addEntry(entries.size(), file, path);
            } catch (Exception ex) {
            }
        }

        // Runs after all entries exist so their names can be rewritten relative to baseDir.
        setBaseDirectory(baseDir);
    }

    public synchronized void setBaseDirectory(File baseDir) {
        this.baseDir = baseDir;

        // A null or nonexistent base directory leaves every name as it was.
        if (this.baseDir == null) {
            return;
        } else if (!this.baseDir.exists()) {
            // base dir is stale
            return;
        }

        for (int ix = 0; ix < entries.size(); ix++) {
            // for all entries check if they are relative to the new base dir
            if (get(ix).getFile() != null && get(ix).getFile().exists()) {
                // Only entries with an existing file are renamed. Missing entries keep the name
                // they were given.
                String relName = FilePaths.relativePath(this.baseDir, get(ix).getFile());
                get(ix).name = relName;
            } else {
                continue;
            }
        }
    }

    /**
     * Creates ClassPathEntry on File file and registers it in this
     * ClassCollection at the given index
     * 
     * @param entryName the name of the new entry
     * @see ClassPathEntry
     */
    private ClassPathEntry addEntry(int index, File file, String entryName) {
        ClassPathEntry e = null;

        try {
            if (file != null && file.exists()) {
                if (file.isDirectory()) {
                    e = new DirectoryEntry(ClassCollection.this, file, entryName);
                } else if (file.getName().endsWith(".class")) { 
                    e = new ClassFileEntry(ClassCollection.this, file);
                } else {
                    // open as zip to check that it is an archive
                    ZipFile zf = new ZipFile(file);
                    // now create a ClassPathEntry from that
                    e = ClassPathEntryFactory.create(ClassCollection.this, file, entryName);
                    try { // and close the zipfile
                        zf.close();
                    } catch (Exception ze) {
                        System.err.println("[ClassPath] Error closing zipfile " + file);
                    }
                }
            }
        } catch (Exception ex) {
            // unreadable entry, recorded as missing below
        }

        if (e == null) {
            // A missing entry still takes the slot so indices and the rendered path keep the
            // original entry. The return value is null in that case.
            entries.add(index, new MissingClassPathEntry(this, entryName));
        } else {
            entries.add(index, e);
        }

        return e;
    }

    public int size() {
        return entries.size();
    }

    public ClassPathEntry get(int ix) {
        return (ClassPathEntry) entries.get(ix);
    }

    /**
     * @return the index of cpe in this ClassCollection. -1 if not found
     */
    public int indexOf(ClassPathEntry cpe) {
        for (int ix = 0; ix < entries.size(); ix++) {
            // Identity comparison, not equals.
            if (entries.get(ix) == cpe) {
                return ix;
            }
        }

        return -1;
    }

    /**
     * @return the names of all entries of this ClassCollection
     */
    public String[] getPaths() {
        String[] res = new String[entries.size()];

        for (int i = 0; i < entries.size(); i++) {
            res[i] = ((ClassPathEntry) entries.get(i)).name;
        }

        return res;
    }

    @Override
    public String toString() {
        // write out Path
        StringBuffer buff = new StringBuffer();

        for (int i = 0; i < size(); i++) {
            // separate entries with pathSeparatorChar
            if (i > 0) {
                // Platform path separator, the same one splitPath uses to split.
                buff.append(File.pathSeparatorChar);
            }

            // Canonical path for real files, the given name for missing entries.
            buff.append(get(i));
        }

        return buff.toString();
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both use the rendered string.
        return toString().hashCode();
    }

    /**
     * @return true, if cp is not null, it is of instanceof ClassCollection and
     *         their toStrings() valuate equally. false else
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object cp) {
        if (cp == null || !(cp instanceof ClassCollection)) {
            return false;
        }

        // Equal when the rendered paths match in order. baseDir and the relative flag are not
        // compared.
        return toString().equals(((ClassCollection) cp).toString());
    }

    /**
     * @return true, if there is already a ClassPathEntry representing File target
     */
    public boolean contains(File target) {
        if (findEntry(target) != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * @param file the file to look for
     * @return the ClassPathEntry that represents the File file
     */
    public ClassPathEntry findEntry(File file) {
        for (int ix = 0; ix < entries.size(); ix++) {
            // File.equals compares path strings, so a differently written path to the same file is
            // not found. target must not be null.
            if (file.equals(((ClassPathEntry) entries.get(ix)).getFile())) {
                return (ClassPathEntry) entries.get(ix);
            }
        }

        return null;
    }

    /**
     * Adds entry to this ClassCollection - if o is a File, it will not just be
     * added but also represented as a ClassPathEntry
     * 
     * @see ClassCollection#insert(int, Object)
     */
    public void add(Object o) {
        insert(entries.size(), o);
    }

    /**
     * Adds o at position index to the ClassCollection. If o is a File that is
     * already contained in this ClassCollection (see
     * {@link ClassCollection#contains(File)}) NOP!
     * 
     * @param o - a {@link ClassPathEntry} or {@link File}
     */
    public void insert(int index, Object o) {
        if (o instanceof File) {
            File f = (File) o;
            // A File already present is ignored. A new one is named by its absolute path.
            if (!contains(f)) {
                addEntry(index, f, f.getAbsolutePath());
            }
        } else if (o instanceof ClassPathEntry) {
            // A ClassPathEntry is inserted without any duplicate check. Objects of other types are
            // ignored.
            entries.add(index, o);
        }
    }

    /**
     * Removes the representation of o.
     * 
     * @param o - a {@link ClassPathEntry} or {@link File}
     */
    public void remove(Object o) {
        if (o instanceof File) {
            ClassPathEntry dpe = findEntry((File) o);
            if (dpe != null) {
                // Removes only the first entry whose File matches.
                entries.remove(dpe);
            }
        } else if (o instanceof ClassPathEntry) {
            // List.remove uses equals, which means same class and same toString. The first equal
            // entry is removed, not necessarily this instance.
            entries.remove(o);
        }
    }
    
    public void openJars() {
      for (int i=0; i<size(); i++) {
        // Only JarClassPathEntry needs opening. ZipClassPathEntry opens its archive during
        // populate.
        if (get(i) instanceof JarClassPathEntry) {
          ((JarClassPathEntry)get(i)).open();
        }
      }
    }
    
    public void closeJars() {
      for (int i=0; i<size(); i++) {
        if (get(i) instanceof JarClassPathEntry) {
          ((JarClassPathEntry)get(i)).close();
        }
        // ZipClassPathEntry keeps its archive open after populate, so it is closed here too.
        if (get(i) instanceof ZipClassPathEntry) {
        	((ZipClassPathEntry)get(i)).close();
        }
      }      
    }

     public Locator findLocator(String classFileName) {
      for (int i=0; i<size(); i++) {
        ClassPathEntry entry = get(i);
        
        // The first entry in order wins. JarClassPathEntry throws if closed, so openJars must come
        // first. Zip, class-file and missing entries always return null.
        if (entry.findResource(classFileName) != null) {
          return entry.getLocator();
        }
      }
      
      return null;
    }
}

package com.miretra.lang.java.classmodel;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.c.classfile.ClassFileReader;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.lang.java.classpath.ClassPathEntry;
import com.miretra.lang.java.classpath.ClassPathResource;
import com.miretra.lang.java.model.ModelException;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.sources.DirectorySourceRoot;
import com.miretra.util.sources.ListItem;
import com.miretra.util.sources.StringCollection;

import java.io.EOFException;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Parsed class-file model of an outer Java class together with its inner
 * classes.
 *
 */
public class ClassModel {

    /**
     * The top-level class key for which this model was built.
     */
    private final ClassKey outerClass;

    // resource the outer class file was found in; used to guess source locations
    private final ClassPathResource classResource;

    // all parsed classes, by class key.
    private final Map parsedClasses = new HashMap();

    /**
     * Creates a new model for an outer class in the project. The class file and
     * the class files of its inner classes are looked up on the given classpath
     * and parsed.
     * 
     * @param key An outer class in the project, whose structure is to be 
     *        read from the class file, for later referral.
     * 
     * @param classpath Set of classpath entries to search for class files.
     */
    public ClassModel(ClassKey key, ClassCollection classpath) {
        // Nested keys are rejected because inner classes are only reached through the inner-class
        // list of their outer class file. A null key is rejected too.
        if (key == null || key.isNested())
            throw new IllegalArgumentException("JClassModel only accepts valid OUTER classes!");

        outerClass = key;
        // This is null when no classpath entry holds the class file. The model is still built, and
        // getOuterClass then returns null.
        classResource = parseClass(key, classpath);
    }

    /**
     * Recursive method to parse individual classes. Stores parsed classes by
     * key, and attempts to read any inner classes as well.
     */
    private ClassPathResource parseClass(ClassKey key, ClassCollection classpath) {

        ClassPathResource retval = null;

        try {
            // Jars are opened on every call, including each recursive one for an inner class, and
            // closed again in the finally block below.
            classpath.openJars();           
            
            // Entries are searched in classpath order and the first hit wins, so earlier entries
            // shadow later ones.
            retval = findInClasspath(classpath, key.getName() + ".class", null, null);
            if (retval != null) {
                InputStream r = null;

                try {
                    r = retval.open();

                    ClassFileReader parsed = new ClassFileReader(r);

                    // The reader is stored before its inner classes are visited, so a class listed
                    // again further down the recursion is found in the map and not parsed twice.
                    parsedClasses.put(key, parsed);

                    // any inner classes require further parsing...
                    ClassKey[] innerClasses = parsed.getInnerClasses();

                    for (int i = 0; i < innerClasses.length; i++) {
                        // avoid cyclic incursions
                        if (!parsedClasses.containsKey(innerClasses[i]))
                            parseClass(innerClasses[i], classpath);
                    }

                } catch (EOFException e) {
                    // reached end of data.
                } catch (ModelException e) {
                    // class file could not be parsed; ignored
                } catch (Exception e) {
                    // Unexpected errors are logged and not rethrown. Classes parsed before the
                    // failure stay in the map.
                    HeadwayLogger.logStackTrace(e);
                    HeadwayLogger.info("[JClassModel::parse] Unexpected error " +
                                       "(" + e + ") reading " + retval);
                } finally {
                    try {
                        r.close();
                    } catch (Exception e) {
                        HeadwayLogger.info("[JClassModel::parse] failed to close stream " + e);
                    }
                }
            }

        } catch (Exception e) {
            HeadwayLogger.logStackTrace(e);            
            HeadwayLogger.info("[JClassModel::classpath.open] Unexpected error (" + 
                           e + ")");
        } finally {
            try {
                classpath.closeJars();
            } catch (Exception e){
                // ignore errors closing JARs
            }
        }
        
        // This may be non-null while no reader was stored for the key, when the file was found but
        // could not be parsed.
        return retval;
    }
    
    
    /**
     * Returns the model of this class, as parsed from the constructor.
     * @return the parsed class model, outer class, if available.
     */
    public ClassFileReader getOuterClass() {
        // Null when the outer class file was not found or could not be parsed.
        return getParsedClass(outerClass);
    }

    /**
     * Retrieves a pre-parsed class file within this model, if available.
     * @param key composite key of the class file to find
     * @return the parsed class, if available.
     */
    public ClassFileReader getParsedClass(ClassKey key) {
        return (ClassFileReader) parsedClasses.get(key);
    }

    public String toString() {
        return outerClass.getDottedName();
    }

    /**
     * The source path (package-relative path of the source file) for this
     * class, preferring the source file name recorded in the class file.
     * @return the path.
     */
    public String getSourcePath() {

        // after parsing, we may have a new source file value to use (PARSED instead of INFERRED)
        ClassFileReader parsedOuter = getOuterClass();
        if (parsedOuter != null && parsedOuter.getSourceFileName() != null) {

            StringBuffer retval = new StringBuffer(parsedOuter.getSourceFileName());

            // A name without '/' gets the package name prepended. For example, package P and
            // "Foo.java" give "P/Foo.java".
            if (retval.indexOf("/") == -1) {
                // we have a stripped "SourceFile" result

                String pack = outerClass.getPackageName();
                // For a null package the bare file name is used.
                if (pack != null) {
                    retval.insert(0, "/");
                    retval.insert(0, pack);
                }
            }

            return retval.toString();

        } else {
            // Without a parsed SourceFile value, the path the key itself gives is used.
            return outerClass.getSourceFile();
        }
    }
    
    
    
    // looks up the source file of this class in the given search roots.
    public ListItem locateSource(StringCollection searchRoots, 
                                 String[] safestDirs,
                                 PrintStream debugOut) {
        
        ListItem retval = null;
        
        String sourcePath = getSourcePath();
        // The configured search roots are always tried before any guess next to the class file.
        retval = searchRoots.find(sourcePath, 0, null, debugOut, "Trying ");
        
        if (retval == null) {
            if (classResource != null) {
                // failing that, guess the source location relative to where
                // the class file was found.
                retval = StringCollection.find(new DirectorySourceRoot(classResource.getFile()),
                                                        sourcePath, 
                                                        0,
                                                        null, 
                                                        debugOut,
                                                        "Guessing ");

                if (retval == null && safestDirs != null) {
                    // try each of the given directories as a sibling of the
                    // classpath directory, e.g. classes/ next to src/.
                    File classDir = classResource.getEntry().getFile();
                    // Only directory classpath entries that have a parent directory are tried. Jar
                    // entries are skipped.
                    if (classDir != null && classDir.isDirectory() && classDir.getParentFile() != null) {
                        
                        try {
                            // Each safest dir is tried under the parent, e.g. "src/" + sourcePath.
                            // The first one found wins. Exceptions here end the search with null.
                            DirectorySourceRoot root = new DirectorySourceRoot(classDir.getParentFile());
                            
                            for (int i = 0; i < safestDirs.length; i++) {
                                retval = StringCollection.find(root,
                                        safestDirs[i] + "/" + sourcePath,
                                        0,
                                        null,
                                        debugOut,
                                        "Guessing ");
                                
                                if (retval != null)
                                    return retval;
                            }
                            
                        } catch (Exception ignored) {}
                    }
                    
                }
            }
            
        }        
        
        // Null when no root and no guess found the source.
        return retval;
    }   
    

    // does the initial lookup magic; will optionally log explicit lookup stages to loggy if
    // requested.
    private ClassPathResource findInClasspath(ClassCollection c, String name, PrintStream loggy, String prefix) {
        // A null collection finds nothing.
        if (c != null) {
            for (int i = 0; i < c.size(); i++) {
                ClassPathEntry nextEntry = c.get(i);

                ClassPathResource retval = findInEntry(nextEntry, name, loggy, prefix);
                if (retval != null) {
                    return retval;
                }
            }

            return null;

        } else
            return null;

    }

    private ClassPathResource findInEntry(ClassPathEntry nextEntry,
                                  String name,
                                  PrintStream loggy,
                                  String prefix) {

        // In this class findInClasspath is only called with a null stream, so nothing is printed.
        ClassPathResource retval = nextEntry.findResource(name);

        if (loggy != null) {
            try {
                loggy.print(prefix);
                // Backslashes are turned into '/' so logged paths look the same on every platform.
                loggy.print(nextEntry.toString().replace('\\', '/'));
                loggy.print("/");
                loggy.print(name);

                if (retval == null)
                    loggy.println(" [FAILED]");
                else
                    loggy.println(" [SUCCEEDED]");

            } catch (Exception e) {
                // ignore failures writing the log
            }
        }

        return retval;
    }
    

}

package com.miretra.classfile.descriptor;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Classname mapping utility. Reads a simple tab-delimited list of classname mapping
 * instructions from a text file. e.g.
 * <code>
 *    # replace ugly obfucated name
 *    xyz.abc.ij    xyz.abc.IteratorJoin
 *    # replace ugly obfucated name
 *    xyz.abc.c.q   xyz.abc.StringBuilder 
 * </code>
 * (names can be specified with '.' or '/' separators and as fully qualified classnames,
 * in either source or inner-class format -- internally, the name map uses object file
 * format and specific transformations are made at all entry/exit points to allow the
 * map to be implemented efficiently)
 */
public class NameMap {

    /** well-known name of the global name-map file */
    public static final String FILE_NAME = "namemap.txt";

    /** forward name map */
    private static HashMap forwardMap = null;

    /** reverse name map */
    private static HashMap reverseMap = null;

    /**
     * Field SEPARATOR the character that separates the source and destination within each mapping
     * instruction (a tab).
     */
    protected static final char SEPARATOR = '\t';

    /**
     * Loads name mappings from the given file. Failures are logged, not thrown.
     * @param fileOrDir the name-map file to read
     * @param build whether or not build the reverse name map
     */
    public void load(File fileOrDir, boolean build) {

        try {

            readEntries(fileOrDir, new BufferedReader(new FileReader(fileOrDir)), build);

        } catch (Exception e) {
            HeadwayLogger.warning(" Failed to load Namemap "+e.getMessage());
        }
    }
    
    /**
     * Loads name mappings from the given stream. Failures are logged, not thrown.
     *
     * @param fileOrDir the file the stream comes from, used only for logging (may be null)
     * @param in the stream to read the mappings from
     * @param build whether or not build the reverse name map
     */
    public void load(File fileOrDir, InputStream in, boolean build) {

        try {

            readEntries(fileOrDir, new BufferedReader(new InputStreamReader(in)), build);

        } catch (Exception e) {
            HeadwayLogger.warning(" Failed to load Namemap "+e.getMessage());
        }
    }

    /**
     * Read name mappings from the given reader.
     *
     * @param fileOrDir - used only in order to print a nice message.. no other reason except nicety.
     * @param in the reader/input stream
     * @param build whether or not build the reverse name map
     */
    private void readEntries(File fileOrDir, BufferedReader in, boolean build)
            throws Exception {

        try {

            String line;
            while ((line = in.readLine()) != null) {

                // skip empty lines and comments
                if (line.length() == 0 || line.startsWith("#")) continue;
                // Only tabs split a line, so names containing spaces stay whole.
                StringTokenizer toks = new StringTokenizer(line, String.valueOf(SEPARATOR));

                // Lines with fewer than two tab-separated tokens are skipped; tokens after the
                // second are ignored.
                if (!toks.hasMoreTokens()) continue;
                String original = toks.nextToken();

                if (!toks.hasMoreTokens()) continue;
                String replacement = toks.nextToken();

                if (forwardMap == null) {
                    forwardMap = new HashMap();
                }

                // Both sides are stored with '/' separators, so lookups must pass internal-format
                // names.
                forwardMap.put(original.replace('.', '/'), replacement.replace('.', '/'));
                // The reverse map is created only when a load asks for it; once created it keeps
                // being filled by later loads, whatever their flag.
                if (reverseMap == null) {
                    if (build) {
                        reverseMap = new HashMap();
                    }
                }
                if (reverseMap != null) {
                    reverseMap.put(replacement.replace('.', '/'), original.replace('.', '/'));
                }
            }

            if (forwardMap != null) {
                HeadwayLogger.info(" Namemap loaded with " + forwardMap.size() + " entries");
                if (fileOrDir != null) HeadwayLogger.info(" from " + fileOrDir.getAbsolutePath());
                HeadwayLogger.info(".");
            }

        } finally {
            // The reader is closed even when reading fails, and the failure then reaches load,
            // which logs it.
            StreamUtils.closeQuietly(in);
        }

    }

    /**
     * Clear the forward name map loaded so far.
     */
    public void clear() {
        // Only the forward map is dropped; reverse entries survive and unmap keeps using them.
        forwardMap = null;
    }

    /**
     * If present, removes any name mappings and returns the original unmapped name. If
     * not present, returns the given name intact.
     *
     * @param name the name to unmap
     * @return the unmapped name or the name originally provided
     */
    public String unmap(String name) {

        if (reverseMap != null) {

            String mapped = (String) reverseMap.get(name);
            if (mapped != null) {
                name = mapped;
            } else {
                // can we unravel an inner class?
                int pos = name.indexOf("$");
                if (pos > -1) {
                    String rootName = (String) reverseMap.get(name.substring(0, pos));
                    if (rootName != null) {
                        name = rootName + name.substring(pos, name.length());
                    }
                }
            }

        }
        return name;
    }

    /**
     * If present, provides a name-map, otherwise just returns the given name intact.
     *
     * @param name the name to map
     * @return the mapped name
     */
    public String map(String name) {

        if (forwardMap != null) {

            String mapped = (String) forwardMap.get(name);
            if (mapped != null) {
                name = mapped;
            } else {
                // can we unravel an inner class?
                int pos = name.indexOf("$");
                if (pos > -1) {
                    String rootName = (String) forwardMap.get(name.substring(0, pos));
                    if (rootName != null) {
                        name = rootName + name.substring(pos, name.length());
                    }
                }
            }

        }
        return name;
    }
}

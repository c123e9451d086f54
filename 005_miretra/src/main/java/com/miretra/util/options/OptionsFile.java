/*
 * Reads and writes a NestedOptions tree in an INI-like text format of "key=value" lines under
 * "[dotted.path]" section headers. write emits a section's plain values sorted by key before
 * recursing into its subsections, so each header is directly followed by its own values. read
 * rebuilds the tree by resolving every header from the root and assigning the following lines to
 * that section; load and save wrap these around the configured file, which both require.
 */
package com.miretra.util.options;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * <p>Description: Utility class for persistence of user preferences and options</p>
 */
public class OptionsFile {

    /** 
     * The options storage file.
     */
    public final File file;

    public OptionsFile() {
        this((File) null);
    }

    public OptionsFile(File file) {
        this.file = file;
    }

    /**
     * Requires a file. An IOException comes from opening it, or from writing to it: PrintStream
     * records write errors in checkError rather than throwing, so checkError is consulted.
     */
    public void save(NestedOptions options) throws IOException {
        if (file == null) {
            throw new IllegalStateException();
        }

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            PrintStream ps = new PrintStream(out);
            write(options, ps);
            if (ps.checkError()) {
                throw new IOException("Error writing options to " + file);
            }
        } finally {
            IoUtils.closeQuietly(out);
        }

    }

    public void write(NestedOptions options, PrintStream out) {
        // The root gets no header, so its values come first in the output.
        if (!options.isRoot()) {
            out.println();
            out.print('[');
            out.print(options.toString());
            out.println(']');
        }

        String[] keys = options.getKeys();
        // Sorting makes the output order independent of the map's iteration order.
        Arrays.sort(keys);

        // write out values
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            Object value = options.getValue(key);
            // Null values are skipped, so such keys are absent after a reload.
            if (value != null && !(value instanceof NestedOptions)) {
                out.print(key);
                out.print('=');
                out.print(value.toString());
                out.println();
            }
        }

        // then write out nested (section) values
        for (int i = 0; i < keys.length; i++) {
            Object value = options.getValue(keys[i]);
            if (value != null && value instanceof NestedOptions) {
                // Each subsection prints its full dotted header, so nesting is flattened into
                // consecutive header blocks.
                write((NestedOptions) value, out);
            }
        }
    }

    public NestedOptions load() {
        if (file == null) {
            throw new IllegalStateException();
        }

        // A missing file is not an error: an empty root bound to this file is returned so a later
        // save can create it.
        if (!file.exists()) {
            return new NestedOptions(this);
        }


        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return read(in);
        } catch (IOException ioe) {
            // Read failures are logged and yield an empty tree instead of propagating.
            HeadwayLogger.info("Error reading options. Stack trace follows:");
            HeadwayLogger.logStackTrace(ioe);
            return new NestedOptions(this);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public NestedOptions read(InputStream in) throws IOException {

        final NestedOptions parent = new NestedOptions(this);
        NestedOptions section = parent;

        String line;


        // The reader uses the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(in));

        while ((line = br.readLine()) != null) {

            // Only lines whose first character is ";" or "#" are comments; indented ones are
            // parsed.
            if (line.startsWith(";") || line.startsWith("#")) {
                // comment lines
                continue;
            }

            if (line.startsWith("[")) {
                // lookout for section headers
                final int closingPos1 = line.indexOf("]");

                // A header without "]" is ignored, and following values keep going to the previous
                // section.
                if (closingPos1 != -1) {
                    String sectionName = line.substring(1, closingPos1);
                    // StringTokenizer drops empty tokens, so "[a..b]" resolves like "[a.b]" and
                    // "[]" selects the root.
                    StringTokenizer keysTok = new StringTokenizer(sectionName, ".");
                    String[] keys = new String[keysTok.countTokens()];

                    int i = 0;
                    while (keysTok.hasMoreTokens()) {
                        keys[i] = keysTok.nextToken();
                        i++;
                    }

                    // Paths are resolved from the root, not the current section, so a repeated
                    // header adds to the earlier section.
                    section = parent.getSectionPath(keys);
                }

            } else {
                final int equalsPos = line.indexOf('=');

                if (equalsPos != -1) {
                    // Only the first "=" splits, e.g. "url=a=b" gives key "url" and value "a=b";
                    // both are trimmed and stored as strings, and lines without "=" are dropped.
                    String key = line.substring(0, equalsPos).trim();
                    String value = line.substring(equalsPos + 1).trim();
                    section.setValue(key, value);
                }

            }


        }

        return parent;
    }

}

/*
 * Stores an Options tree in an INI-like text file. Sections appear as "[a.b]" headers and values
 * as "key=value" lines. write prints a section's plain values sorted by key, then recurses into
 * its subsections. read rebuilds the tree by sending each key=value line to the section named by
 * the latest header. save and load wrap these around the bound file, and every tree that load
 * produces is bound back to this OptionsFile so Options.save can reach it.
 */
package com.miretra.util.properties;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Reads Options from and writes them to a file
 */
public class OptionsFile {

    public final File file;

    public OptionsFile() {
        this(null);
    }

    public OptionsFile(File file) {
        this.file = file;
    }

    //// WRITE.......................................................................

    /**
     * Write an Options to a file
     *
     * @param options Options
     * @throws FileNotFoundException if the file exists, but is a directory rather
     *                               than a regular file, does not exist but cannot be created, or cannot be
     *                               opened for any other reason, or if writing to it fails
     */
    public void save(Options options) throws FileNotFoundException {
        // A file is required here, but write and read work on any stream.
        if (file == null) {
            throw new IllegalStateException();
        }
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates any existing file. PrintStream swallows IOExceptions,
            // so checkError is the only way a failed write shows up. It is reported as
            // FileNotFoundException so the declared exception type stays the same.
            fos = new FileOutputStream(file);
            PrintStream ps = new PrintStream(fos);
            write(options, ps);
            if (ps.checkError()) {
                throw new FileNotFoundException("Error writing options to " + file);
            }
        } finally {
            StreamUtils.closeQuietly(fos);
        }
    }

    public void write(Options options, PrintStream ps) {
        // The root gets no header, so its values are the first lines of the file. A blank line
        // separates each following section.
        if (!options.isRoot()) {
            ps.println();
            ps.print('[');
            ps.print(options.toString());
            ps.println(']');
        }

        String keys[] = options.keys();
        Arrays.sort(keys);

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            Object value = options.get(key);
            // Nulls are skipped, and subsections are deferred to the second loop.
            if (value == null || value instanceof Options) {

            } else {
                ps.print(key);
                ps.print('=');
                ps.print(value.toString());
                ps.println();
            }
        }

        // Values must come before child sections, because read puts each key=value line into the
        // section of the most recent header. If a child came first, the parent's later values
        // would be read back into that child.
        for (int i = 0; i < keys.length; i++) {
            Object value = options.get(keys[i]);
            if (value != null && value instanceof Options) {
                write((Options) value, ps);
            }
        }

    }

    //// READ.......................................................................

    /**
     * Reads an Options object from file
     * <br>
     * <br><b>Note: If an IOException is encountered this method still returns an
     * Options object, albeit an empty one.</b>
     *
     * @return Options
     */
    public Options load() {
        if (file == null) {
            throw new IllegalStateException();
        }

        // A missing file gives an empty tree that is still bound to this file, so a later save
        // creates it.
        if (!file.exists()) {
            return new Options(this);
        }

        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            return read(fin);

        } catch (IOException ioe) {
            HeadwayLogger.info("Error reading options. Stack trace follows:");
            HeadwayLogger.logStackTrace(ioe);
            return new Options(this);

        } finally {
            StreamUtils.closeQuietly(fin);
        }
    }

    public Options read(InputStream fin) throws IOException {
        Options root = new Options(this);
        Options current = root;
        // The reader uses the platform default charset. Lines are not trimmed before the prefix
        // checks below.
        BufferedReader r = new BufferedReader(new InputStreamReader(fin));
        String line;
        while ((line = r.readLine()) != null) {

            if (line.startsWith(";") || line.startsWith("#")) {
                continue;

            } else if (line.startsWith("[")) {
                // A header with no closing bracket is skipped. The current section stays
                // unchanged.
                int i = line.indexOf("]");
                if (i != -1) {
                    String part = line.substring(1, i);
                    // Header paths are always resolved from the root, never from the current
                    // section. StringTokenizer drops empty parts, so "[a..b]" means a.b, and "[]"
                    // yields no keys and returns to the root.
                    StringTokenizer st = new StringTokenizer(part, ".");

                    String[] keys = new String[st.countTokens()];
                    int index = 0;
                    while (st.hasMoreTokens()) {
                        keys[index] = (String) st.nextToken();
                        index++;
                    }

                    current = root.section(keys);
                }
                continue;


            } else {
                // The line is split at the first '=' and both sides are trimmed, so "k = a=b"
                // stores key "k" with value "a=b". Values stay Strings, and typed getters parse
                // them on demand. Lines without '=' are ignored.
                int i = line.indexOf('=');
                if (i != -1) {
                    String key = line.substring(0, i).trim();
                    String value = line.substring(i + 1).trim();
                    current.put(key, value);
                } else {
                    continue;
                }

            }
        }

        return root;
    }

}

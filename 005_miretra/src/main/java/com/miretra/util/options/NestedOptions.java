/*
 * Builds a tree of option sections: each section is a MapOptions whose child sections are stored
 * as ordinary values under their own key, so a section's keys mix plain values and subsections.
 * Dotted paths such as "a.b" are resolved or created one step at a time, and each section keeps
 * its parent and name so toString yields the dotted path used in file headers. The OptionsFile is
 * passed to every section created below; saveAll first lets attached OptionsStore objects write
 * their state in, then writes through that file. Rectangles are held in a wrapper whose text is
 * "x,y,width,height" and are parsed again when read back as text.
 */
package com.miretra.util.options;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * <p>Description: Utility class for persistence of user preferences and options</p>
 */
public class NestedOptions extends MapOptions {

    private final String name;
    private final NestedOptions parent;
    private final List children = new ArrayList();

    /**
     * Handed to each child section at creation; null when there is no backing file, in which case
     * saveAll throws after running the stores.
     */
    OptionsFile file;


    public NestedOptions() {
        this(null);
    }

    NestedOptions(OptionsFile file) {
        this(file, null, null);
    }

    private NestedOptions(OptionsFile file, NestedOptions parent, String name) {
        this.file = file;
        this.parent = parent;
        this.name = name;
    }

    public NestedOptions getOrCreateSection(String key) {
        if (key == null) {
            throw new IllegalArgumentException("Options key cannot be null");
        }

        // For "a.b.c" the first "." splits off "a", whose section is found or created, and "b.c"
        // recurses on that section.
        int dotPos = key.indexOf(".");
        if (dotPos == -1) {
            // this is a key in the current section
            // so look for it
            NestedOptions section = (NestedOptions) super.getValue(key);
            if (section == null) {
                // doesn't exist, so create a new section
                section = new NestedOptions(file, this, key);
                // Stored as a plain value, so the section shows up in getKeys and
                // OptionsFile.write tells it apart by its type.
                setValue(key, section);
            }
            // either existing or newly created 'section'
            return section;
        } else {
            // we need to recurse on the nested section
            return getOrCreateSection(key.substring(0, dotPos)).getOrCreateSection(key.substring(dotPos + 1));
        }
    }


    /**
     * Each element goes through getOrCreateSection, so an element containing dots descends
     * further; an empty array returns this section.
     */
    public NestedOptions getSectionPath(String[] keys) {

        NestedOptions section = this;

        for (int i = 0; i < keys.length; i++) {
            section = section.getOrCreateSection(keys[i]);
        }

        return section;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public String toString() {
        StringBuffer name = new StringBuffer();

        // The root adds nothing to the path, so section "dolly" under "hallo" prints as
        // "hallo.dolly".
        if (parent != null && !parent.isRoot()) {
            name.append(parent.toString()).append(".");
        }

        name.append(this.name);

        return name.toString();
    }

    public void setRectangle(String key, Rectangle rect) {
        // Plain Rectangles are wrapped so their text, as written to the file, is
        // "x,y,width,height"; null and already wrapped values are stored unchanged.
        if (rect != null && !(rect instanceof RectangleValue)) {
            super.setValue(key, new RectangleValue(rect));
        }
        else // then it is already wrapped, or is null
        {
            super.setValue(key, rect);
        }
    }

    public Rectangle getRectangle(String key) {
        Object value = super.getValue(key);

        if (value instanceof Rectangle) {
            if (value instanceof RectangleValue) {
                return (Rectangle) value;
            } else {
                return (Rectangle) value;
            }
        } else if (value instanceof String)  // it may be as a result of a purely textual import (eg Prefs)
        {
            // Text such as "10,20,300,200" is parsed and the parsed rectangle replaces the string,
            // so later reads skip parsing; unparseable text yields null.
            try {
                RectangleValue rect = new RectangleValue((String) value);
                setRectangle(key, rect);
                return rect;
            } catch (Exception nfe) {
                return null;
            }
        } else
            return null;
    }


    public void attach(OptionsStore store) {
        // The store is restored from this section immediately and is asked to save into it on
        // every saveAll until detached.
        children.add(store);
        store.restore(this);
    }

    public void detach(OptionsStore store) {
        children.remove(store);
    }

    public File getFile() {
        return file != null ? file.file : null;
    }

    public void saveAll() throws IOException {
        // Stores write first so the file receives their current state.
        for (Iterator childrenIt = children.iterator(); childrenIt.hasNext();) {
            OptionsStore store = (OptionsStore) childrenIt.next();
            store.save(this);
        }

        if (file == null) {
            throw new IllegalStateException("OptionsReaderWriter not available!");
        } else {
            file.save(this);
        }
    }

    private class RectangleValue extends java.awt.Rectangle {

        RectangleValue(Rectangle rect) {
            super(rect);
        }

        RectangleValue(String descriptor) throws IllegalArgumentException {
            try {
                StringTokenizer tok = new StringTokenizer(descriptor, ",");
                // Fewer than four comma-separated parts make nextToken throw; extra parts are
                // ignored; every failure becomes IllegalArgumentException.
                x = Integer.parseInt(tok.nextToken());
                y = Integer.parseInt(tok.nextToken());
                width = Integer.parseInt(tok.nextToken());
                height = Integer.parseInt(tok.nextToken());
            } catch (Exception e) {
                throw new IllegalArgumentException("Not a valid rectangle: " + descriptor);
            }
        }

        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append(x).append(',');
            sb.append(y).append(',');
            sb.append(width).append(',');
            sb.append(height);
            return sb.toString();
        }

    }

    /**
     * Builds a two-level tree, writes it to memory, reads that text back and prints the reread
     * tree to standard output.
     */
    public static void demo(String[] args) throws IOException {
        NestedOptions root = new NestedOptions();
        NestedOptions hallo = root.getOrCreateSection("hallo");
        hallo.setValue("Hallo", "World");
        NestedOptions dolly = hallo.getOrCreateSection("dolly");
        dolly.setValue("Number", "1");
        dolly.setValue("Color", "brown");
        hallo.setValue("Number", "27");

        OptionsFile optionsFile = new OptionsFile();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        optionsFile.write(root, new PrintStream(bos));

        optionsFile.write(optionsFile.read(new ByteArrayInputStream(bos.toByteArray())), System.out);

    }

}

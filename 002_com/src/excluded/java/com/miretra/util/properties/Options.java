/*
 * A tree of named option sections, where each section is a MapPropertyMap and nested sections are
 * stored as values under their own names. Every section created through section() shares the
 * root's OptionsFile. Listeners registered with addListener are filled from the options at once.
 * They get a beforeSave callback before save() hands the tree to the file for writing. Rectangles
 * are kept as RectangleValue so that they write and read back as "x,y,width,height" text.
 */
package com.miretra.util.properties;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Options is a smart Map that can depend AND notify one or more external sources
 */
public class Options extends MapPropertyMap {
    /**
     * This is null only for the root, which is what isRoot tests.
     */
    private final Options parent;
    private final String name;
    private final List listeners = new ArrayList();
    /**
     * This is package-visible so OptionsFile can bind a tree to itself. Sections copy the
     * reference when they are created.
     */
    OptionsFile file;

    public Options() {
        this(null);
    }

    Options(OptionsFile file) {
        this(file, null, null);
    }

    private Options(OptionsFile file, Options sup, String name) {
        this.file = file;
        this.parent = sup;
        this.name = name;
    }

    /**
     * A dotted key is resolved one part at a time, creating missing sections on the way. For
     * example, "a.b.c" becomes section("a").section("b.c"), then .section("c"). The key must not
     * already hold a plain value, because the stored value is cast to Options.
     */
    public Options section(String key) {
        if (key == null) {
            throw new IllegalArgumentException("Options key cannot be null");
        }
        int i = key.indexOf(".");
        if (i == -1) {
            Options options = (Options) super.get(key);
            if (options == null) {
                options = new Options(file, this, key);
                put(key, options);
            }
            return options;
        } else {
            String part1 = key.substring(0, i);
            String part2 = key.substring(i + 1);
            return section(part1).section(part2);
        }
    }

    /**
     * An empty array returns this section.
     */
    public Options section(String names[]) {
        Options result = this;
        for (int i = 0; i < names.length; i++) {
            result = result.section(names[i]);
        }
        return result;
    }

    public boolean isRoot() {
        if (parent == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the dotted path that OptionsFile writes inside brackets. A section directly under the
     * root prints only its name. Deeper sections prefix their parent's path, so
     * section("a.b").toString() gives "a.b".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (parent == null || parent.isRoot()) {
            ;
        } else {
            sb.append(parent.toString()).append(".");
        }
        sb.append(name);
        return sb.toString();
    }

// RECTANGLE START

    /**
     * Stores a value as a rectangle
     *
     * @param key   String
     * @param value Rectangle
     */
    public void setRectangle(String key, Rectangle value) {
        // Wrapping a plain Rectangle matters because its own toString is not the comma form, and
        // OptionsFile.write stores value.toString().
        if (value != null && !(value instanceof RectangleValue)) {
            super.put(key, new RectangleValue(this, value));
        } else {
            super.put(key, value);
        }
    }

    /**
     * Return's a value as a rectangle. If the value is a string it will be
     * converted to a rectangle object
     *
     * @param key String
     * @return Rectangle
     */
    public Rectangle getRectangle(String key) {
        Object object = super.get(key);
        if (object instanceof Rectangle) {
            return (Rectangle) object;
        } else if (object instanceof String) { // we try to convert
            try {
                RectangleValue r = new RectangleValue(this, (String) object);
                setRectangle(key, r);
                return r;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;

        }
    }

// RECTANGLE END

    public void addListener(OptionsListener listener) {
        listeners.add(listener);
        // The listener sees the current values right away, so register it after the options have
        // been loaded.
        listener.loadFrom(this);
    }

    public File getFile() {
        return file != null ? file.file : null;
    }

    public void save() throws FileNotFoundException {
        // Listeners run before the file check, so they can write their state into the tree even
        // when save then fails for lack of a file.
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            OptionsListener listener = (OptionsListener) it.next();
            listener.beforeSave(this);
        }
        if (file == null) {
            throw new IllegalStateException("OptionsReaderWriter not available!");
        }
        file.save(this);
    }

}

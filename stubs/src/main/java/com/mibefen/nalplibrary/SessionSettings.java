/*
 * Stand-in for the outside licensing library (com.mibefen.nalplibrary: its native library and its
 * licence server), which cannot be had here. Only the members that the project calls. It always
 * refuses: no licence is ever granted through it, and no key is made.
 */
package com.mibefen.nalplibrary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Registration settings of a session (the field h.s), kept in its settings file.
 */
public class SessionSettings {

    private final File file;

    final SortedProperties properties = new SortedProperties();

    SessionSettings(File file) {
        this.file = file;
        load();
    }

    /** The value of a setting, or null. */
    public String a(String name) {
        return properties.getProperty(name);
    }

    /** The names of the settings. */
    public String[] names() {
        return properties.stringPropertyNames().toArray(new String[0]);
    }

    File getFile() {
        return file;
    }

    void load() {
        if (file == null || !file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            LoggerWrapper.catching(e);
        }
    }

    void save() {
        if (file == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            LoggerWrapper.catching(e);
        }
    }
}

package com.miretra.seaview;

import java.io.File;
import java.io.IOException;

/**
 * Makes the client helpers of the programs that run without a project of their own (the
 * headless command runner).
 */
public class ClientHelperFactory {

    /**
     * Makes a new helper on every call. Its project file is a new temporary file, so the helper
     * creates the project there from the language pack's default settings, which it leaves as
     * they are.
     */
    public static ClientHelper create() {
        File projectFile;
        try {
            // Each call gets its own unique file name, so two helpers never share a project.
            projectFile = File.createTempFile("client", ".hsp");
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot make a temporary project file: " + ex.getMessage(), ex);
        }
        // the helper creates the project when its file does not exist
        projectFile.delete();
        // Registers the path, so the project the helper writes there is removed when the JVM
        // exits.
        projectFile.deleteOnExit();
        return new ClientHelper(projectFile, null) {
            @Override
            protected void applyProjectSettings(ModelSettings ms) {
                // the default settings stand
            }
        };
    }
}

/*
 * Abstract base that stores the JVM temporary directory on construction and leaves model settings
 * to subclasses.
 */
package com.miretra.seaview;

public abstract class CodeMapWindowlet {

    protected String tempDir = null;

    public CodeMapWindowlet() {
        this.tempDir = findTempDir();
    }


    protected abstract ModelSettings getModelSettings();

    private String findTempDir() {
        String tempDir = System.getProperty("java.io.tmpdir");

        return tempDir;
    }

}

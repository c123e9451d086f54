package com.miretra.assemblies.plugin;

/**
 * Hands out the build data that a build wrote into a directory. Each call gives a reader of the
 * directory's files, so the data is read afresh on every load.
 */
public class BuildDataFactory {

    private BuildDataFactory() {
    }

    /**
     * Each call returns a new reader, so nothing is cached between calls.
     */
    public static IBuildData getInstance(String dataDir) {
        return new FileBuildData(dataDir);
    }
}

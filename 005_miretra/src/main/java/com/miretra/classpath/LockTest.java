package com.miretra.classpath;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.IOException;

/**
 * A class that opens up a zip then proceeds to read its contents and even tries to rename it.
 */
public class LockTest {


    /**
     * Constructor for LockTest.
     * @param path
     */
    public LockTest(String path) throws IOException {

        // Only the first root is checked; any other path type only logs a warning.
        ClassPath classPath = ClassPath.parse(path, null);
        if (classPath.getRoot(0) instanceof JarRoot) {

            JarRoot jt = (JarRoot) classPath.getRoot(0);
            final ClassSpace cm = new ClassSpace(classPath);

            cm.populate();

            HeadwayLogger.info(cm);

            // populate has finished by now, so any handle it left on the jar is still held. Where
            // open files cannot be renamed, a failed rename shows that.
            File f = jt.getFile();
            if (f.renameTo(new File(f.getParentFile(), "renamed.jar")))
                HeadwayLogger.info("Successfully renamed file");
            else
                HeadwayLogger.info("Unable to rename file, presumably cos its open");
        } else
            HeadwayLogger.warning("Bad test case - first token is not a zip");

    }

    public static void main(String[] args) throws Exception {
        // Needs this jar to exist; a successful run renames it to renamed.jar in the same
        // directory.
        new LockTest("c:/locktest/locktest.jar");
    }
}

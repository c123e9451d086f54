/*
 * Extracts a library stored as a class-path resource under dlls/ to a file on disk and returns
 * that file's absolute path, skipping the copy when a file with that name already exists.
 */
package com.mibefen.nalplibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DLLHelper {
    public static String unpack(boolean timeStamp, String targetDir, String source, String dest) {
        try {
            if (timeStamp) {
                // A millisecond prefix gives each call a new name, e.g. "x.dll" becomes
                // "s101-<millis>-x.dll", so the exists check never reuses earlier copies.
                dest = "s101-" + System.currentTimeMillis() + "-" + dest;
            }

            File tmpDll = new File(System.getProperty("java.io.tmpdir") + File.separator + dest);
            if (tmpDll.getParentFile() != null) {
                tmpDll.getParentFile().mkdirs();
            }

            if (targetDir != null) {
                // A non-null targetDir replaces the temp-dir location, with dest still appended.
                tmpDll = new File(targetDir + File.separator + dest);
            }

            if (!tmpDll.exists()) {
                InputStream fis = DLLHelper.class.getResourceAsStream("dlls/" + source);
                FileOutputStream fos = new FileOutputStream(tmpDll);
                tmpDll.deleteOnExit();
                LoggerWrapper.info("Extracting DLL to: " + tmpDll.getAbsolutePath());
                // copies the bundled library into the target file
                new a(fis, fos);
                fis.close();
                fos.close();
            }

            return tmpDll.getAbsolutePath();
        } catch (Exception e) {
            LoggerWrapper.info(e.getMessage());
            // Failures are logged, then rethrown unchecked, so no path is returned.
            throw new RuntimeException(e);
        }
    }
}

package com.miretra.seaview;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.net.MalformedURLException;

/**
 * A proxy used to reference a project. It may be a file or a locator string.
 */

public abstract class ProjectProxy {

    public static ProjectProxy fromProxyString(String proxyString) {

        // try a ModelLocator
        try {
            // Tried first, so any string that parses as a ModelLocator wins over a file of the
            // same name.
            return new ModelLocator(proxyString);
        } catch (MalformedURLException e) {
        }

        // try a FileLocator
        try {

            File file = new File(proxyString);

            // Only an existing regular file qualifies; a directory or a missing path is rejected.
            if (file.exists() && file.isFile()) {
                FileLocator loc = new FileLocator(file);
                return loc;
            }

        } catch (Exception e) {
            // do nothing
        }

        HeadwayLogger.info("Bad project proxy string: " + proxyString);

        // Returns null instead of throwing; callers must check for it.
        return null;

    }

    public abstract String getLocation();

}

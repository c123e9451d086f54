/*
 * Filename filter that accepts a name ending in any format name that ImageIO reports it can read,
 * such as "png".
 */
package com.miretra.seaview.browser;

import java.io.File;
import java.io.FilenameFilter;

class ImageFileFilter implements FilenameFilter {

    ImageFileFilter(OSXAdapterTest parent) {
        this.adapter = parent;
    }

    public boolean accept(File dir, String name) {
        String[] aFileTypes = javax.imageio.ImageIO.getReaderFormatNames();

        for (int i = 0; i < aFileTypes.length; i++) {
            // This is a case-sensitive suffix test with no dot required, so "photo.png" and "xpng"
            // both match "png".
            if (name.endsWith(aFileTypes[i])) {
                return true;
            }
        }
        return false;
    }

    final OSXAdapterTest adapter;
}

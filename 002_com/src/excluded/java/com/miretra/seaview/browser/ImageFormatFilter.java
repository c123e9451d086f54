/*
 * Accepts a file name when it ends with any format name that ImageIO can read; the match is
 * case-sensitive and needs no dot.
 */
package com.miretra.seaview.browser;

import java.io.File;
import java.io.FilenameFilter;

import javax.imageio.ImageIO;

class ImageFormatFilter implements FilenameFilter {
   final OSXAdapterTest test;

   ImageFormatFilter(OSXAdapterTest test) {
      this.test = test;
   }

   @Override
   public boolean accept(File dir, String name) {
      String[] formats = ImageIO.getReaderFormatNames();

      for (int i = 0; i < formats.length; i++) {
         // For example, "photo.png" matches "png", and so would "photopng".
         if (name.endsWith(formats[i])) {
            return true;
         }
      }

      return false;
   }
}

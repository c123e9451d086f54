/*
 * Returns a URL's last-modified time in milliseconds, or 0 when it cannot be found. The raw header
 * is first read as a number; if that fails, URLConnection's own parsed date is used.
 */
package com.miretra.util;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UrlLastModified {

    public static long getLastModified(URL url) {
        URLConnection con = null;
        InputStream in = null;
        try {
            try {
                con = url.openConnection();
                con.setUseCaches(
                        false);
                in = con.getInputStream();
                String f = con.getHeaderField("last-modified");
                // The header is normally date text, or null when absent, so parseLong usually
                // throws and control falls to the catch.
                long last = Long.parseLong(f);
                if (last != 0)
                    return last;
                last = con.getLastModified();
                if (last != 0)
                    return last;
                return 0;
            } catch (Exception e) {
                try {
                    // con is still null if openConnection failed; the resulting exception is
                    // caught below and gives 0.
                    long last = con.getLastModified();
                    if (last != 0)
                        return last;
                    return 0;
                } catch (Exception ee) {
                    return 0;
                }
            }
        } finally {
            // in stays null when getInputStream failed, which closeQuietly tolerates.
            StreamUtils.closeQuietly(in);
        }
    }

}

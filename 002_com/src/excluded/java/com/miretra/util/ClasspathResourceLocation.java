/*
 * Resource location that looks up names on the classpath through this class, putting a fixed
 * prefix in front of each name.
 */
package com.miretra.util;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

class ClasspathResourceLocation extends ResourceLocation {
    final String prefix;

    ClasspathResourceLocation() {
        this.prefix="";
    }

    ClasspathResourceLocation(String prefix) {
        this.prefix=prefix;
    }

    @Override
    public String getBasePath() {
        return prefix;
    }

    @Override
    public URL getURL(String name) throws FileNotFoundException {
        // Class.getResource resolves a name without a leading slash against this class's package,
        // so prefix "img/" with name "a.png" looks up com/miretra/util/img/a.png.
        final URL resource=this.getClass().getResource(prefix+name);

        if(resource==null)
            throw new FileNotFoundException(name);

        return resource;
    }

    @Override
    public InputStream openStream(String name) throws FileNotFoundException {
        final InputStream is=this.getClass().getResourceAsStream(prefix+name);

        if(is==null)
            throw new FileNotFoundException(name);

        return is;
    }

    @Override
    public ResourceLocation resolve(String name) {
        // Plain concatenation adds no separator: prefix "img" resolved with "x/" gives "imgx/", so
        // a prefix needs its own trailing slash.
        return new ClasspathResourceLocation(prefix+name);
    }
}

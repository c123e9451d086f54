package com.miretra.seaview;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.jdom.Document;

/**
 * Represents a resource stored under a snapshot of a repository project.
 */
public class Resource {

    /**
     * The snapshot which owns this resource
     */
    private final Snapshot owner;

    /**
     * The path, relative to the owner's path
     */
    private final String path;


    /**
     * Creates a new Resource.
     *
     * @param owner the owner
     * @param path the path, relative to the owner's path
     */
    Resource(Snapshot owner, String path) {
        this.owner = owner;
        this.path = path;
    }


    /**
     * Returns the full resource path.
     * 
     * @return The path.
     */
    public String getKey() {
        // The key is the owner's location path, a slash, then the relative path. For example,
        // location "repo/proj" and path "data.xml" give "repo/proj/data.xml".
        return owner.getLocationPath() + "/" + path;
    }


    /**
     * Returns an input stream that reads the resource content. The stream
     * assumes compressed content, and uncompresses it.
     *
     * @return The stream.
     */
    public InputStream read() {
        return read(true);
    }


    /**
     * Returns an input stream that reads the resource content. 
     * 
     * @param uncompress if <code>true</code>, the stream will assume
     * the resource is saved in compressed format, and uncompress it
     * accordingly.
     * @return The stream.
     */
    public InputStream read(boolean uncompress) {
        // The repository stream is buffered before any inflater wraps it. The caller must close
        // the returned stream; closing it also closes the wrapped streams.
        InputStream is = new BufferedInputStream(owner.getProject().getRepository().openProjectStream(this));
        // With uncompress false, the raw stored bytes are returned unchanged.
        if (uncompress) is = new InflaterInputStream(is);
        return is;
    }


    /**
     * Returns an output stream that writes the resource, compressing the data.
     * 
     * @return The stream.
     */
    public OutputStream write() {
        return write(true);
    }


    /**
     * Returns an output stream that writes the resource.
     * 
     * @param compress if <code>true</code>, the stream will compress the
     * contents.
     * @return The stream.
     */
    public OutputStream write(boolean compress) {
        // The caller must close the returned stream. Closing a DeflaterOutputStream writes the
        // remaining compressed data, so dropping it unclosed leaves the resource truncated.
        OutputStream os = new BufferedOutputStream(owner.getProject().getRepository().openProjectWriter(this));
        // Use compress false only if the resource will be read back with read(false).
        if (compress) os = new DeflaterOutputStream(os);
        return os;
    }


    /**
     * Returns a document built from the compressed resource content.
     * 
     * @return The document.
     */
    public Document getDocument() {
        return getDocument(true);
    }


    /**
     * Returns a document built from the resource content, with
     * optional decompression.
     * 
     * @return The document.
     */
    public Document getDocument(boolean compressed) {
        // Parsing is left to the repository. The flag is passed through as given.
        return owner.getProject().getRepository().parseProject(this, compressed);
    }
}

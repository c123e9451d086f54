package com.miretra.seaview;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.jdom2.Document;

/**
 * Entry resource.
 */
public class EntryResource {

  /**
   * the depot entry to which the resource belongs to
   */
  private final DepotEntry owner;

  /**
   * the name of the resource, e.g., settings.hsx
   */
  private final String name;

  /**
   * @param pDepotEntry  the owner
   * @param pName the name, e.g., settings.hsx
   */
  EntryResource(DepotEntry pDepotEntry, String pName) {
    owner = pDepotEntry;
    name = pName;
  }

  public String getPath() {
    return owner.getPath() + "/" + name;
  }

  /**
   * performs the above as decompression is applied
   */
  public InputStream openStream() {
    // Resources are stored deflate-compressed by default.
    return openStreamOf(true);
  }

  public InputStream openStreamOf(boolean pDeflated) {
    // access the repository
    InputStream in = new BufferedInputStream(owner.getDepot().getRepository().openStreamFor(this));

    // decompress stream
    if (pDeflated)
      in = new InflaterInputStream(in);

    return in;
  }

  /**
   * performs the above as compression is applied
   */
  public OutputStream openOutput() {
    // The stream must be closed to flush the deflater trailer, or the stored resource is
    // truncated.
    return openOutputStream(true);
  }

  public OutputStream openOutputStream(boolean pDeflated) {
    // access the repository
    OutputStream out = new BufferedOutputStream(owner.getDepot().getRepository().openOutputStreamFor(this));

    // compress stream
    if (pDeflated)
      out = new DeflaterOutputStream(out);

    return out;
  }

  /**
   * performs the above as the resource is deflated and built to a document
   */
  public Document readDocument() {
    return readDocumentOf(true);
  }

  public Document readDocumentOf(boolean pDeflated) {
    // Parsing is delegated to the repository, which sees the resource and the compression flag.
    try {
      return owner.getDepot().getRepository().parseDocument(this, pDeflated);
    } catch (Exception e) {
      throw new RuntimeException("Cannot read " + getPath(), e);
    }
  }
}

/*
 * Names one item inside a snapshot and opens it through the repository of the snapshot's depot.
 * Writes go through a buffered deflater and reads through a buffered inflater, so data written
 * with openOutputStream must be read back with openInputStream. readDocument leaves reading to the
 * repository.
 */
package com.miretra.seaview;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.jdom.Document;
import org.jdom.JDOMException;

public class SnapshotEntry {

  public static final String SETTINGS_FILE = "settings.hsx";
  public static final String SUMMARY_FILE = "summary.hsx";
  public static final String XS_OFFENDERS_FILE = "xs-offenders.hsx";
  public static final String EXTENSION = "hsx";
  
  private final Snapshot snapshot;
  private final String name;
  
  SnapshotEntry(Snapshot snapshot, String name) {
    this.snapshot = snapshot;
    this.name = name;
  }
  
  public Snapshot getSnapshot() {
    return snapshot;
  }
  
  public String getName() {
    return name;
  }
  
  public String getFullPath() {
    // Joins the snapshot path and the item name with a slash; for example, path a/b and name
    // settings.hsx give a/b/settings.hsx.
    return snapshot.getPath() + "/" + name;
  }
  
  public InputStream openInputStream() throws IOException {
    InputStream in = new BufferedInputStream(snapshot.getDepot().getRepository().openItemInput(this));
    return new InflaterInputStream(in);
  }
  
  public OutputStream openOutputStream() throws IOException {
    OutputStream out = new BufferedOutputStream(snapshot.getDepot().getRepository().openItemOutput(this));
    // The caller must close this stream; closing a DeflaterOutputStream finishes the compressed
    // data.
    return new DeflaterOutputStream(out);
  }
  
  public Document readDocument() throws IOException, JDOMException {
    return snapshot.getDepot().getRepository().readDocument(this);
  }
}

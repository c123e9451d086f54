/*
 * Names one entry inside a snapshot and routes every read and write through the repository reached
 * via the snapshot's depot. With compress true, which is the default, streams are wrapped in
 * inflater and deflater filters, so an entry must be read with the same flag that was used to
 * write it. readDocument hands the flag to the repository, which parses the entry itself.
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

/**
 * The name for a single file/entry in a repository.
 * 
 */
public class SnapshotFile {

private final Snapshot snapshot;
private final String entryName;

SnapshotFile(Snapshot snapshot, String entryName) {
	this.snapshot = snapshot;
	this.entryName = entryName;
}

public Snapshot getSnapshot() {
	return snapshot;
}

public String getEntryName() {
	return entryName;
}

public String getFullPath() {
	// The snapshot path and the entry name are joined with '/'.
	return snapshot.getPath() + "/" + entryName;
}

public InputStream openInputStream() throws IOException {
	return openInputStream(true);
}

public InputStream openInputStream(boolean compress) throws IOException {
	InputStream raw = new BufferedInputStream(snapshot.getDepot().getRepository().openEntryInput(this));
	if (compress)
		return new InflaterInputStream(raw);
	else
		return raw;
}

public OutputStream openOutputStream() throws IOException {
	return openOutputStream(true);
}

/**
 * The caller must close the returned stream; a deflating stream writes its final compressed block
 * only on finish or close.
 */
public OutputStream openOutputStream(boolean compress) throws IOException {

	OutputStream raw = new BufferedOutputStream(snapshot.getDepot().getRepository().openEntryOutput(this));
	if (compress)
		return new DeflaterOutputStream(raw);
	else
		return raw;
}

public Document readDocument() throws IOException, JDOMException {
	return readDocument(true);
}

/**
 * Passes the compression flag to the repository instead of opening a stream here.
 */
public Document readDocument(boolean compress) throws IOException, JDOMException {
	return snapshot.getDepot().getRepository().readEntry(this, compress);
}

/**
 * Entry names used within a snapshot.
 */
public static final String SETTINGS_FILE = "settings.hsx";
public static final String SUMMARY_FILE = "summary.hsx";
public static final String VIOLATIONS_FILE = "violations.xml";
public static final String OFFENDERS_FILE = "xs-offenders.hsx";

public static final String EXTENSION = "hsx";

}

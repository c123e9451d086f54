/*
 * Builds and sends a multipart/form-data body over a URLConnection. The constructor fixes a random
 * boundary and sets the request headers; addField, addFileStream, addFile and addPart each write
 * one part straight to the connection's output stream, opened lazily on the first write. finish
 * writes the closing boundary, closes the output and returns the response stream, so every part
 * must be added before it. Header changes such as setAcceptLanguage must come before the first
 * part, since opening the output connects. The post and static postTo helpers run this
 * add-then-finish sequence for maps, arrays or up to four named parts.
 */
package com.miretra.seaview.pages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class MultipartRequest {

	/**
	 * Shared by all instances to build boundaries.
	 */
	private static Random random = new Random();

	private URLConnection connection;

	/**
	 * Stays null until the first write, so request headers can still be changed until then.
	 */
	private OutputStream output = null;

	/**
	 * Filled by addParameter and addParameters; the parts written to the body come from the maps
	 * and arrays given to the add and post methods.
	 */
	private Map parameters = new HashMap();

	/**
	 * Three base-36 tokens after 27 dashes; being random, it is very unlikely to appear inside
	 * field values or file content.
	 */
	private String boundary = "---------------------------" + randomToken()
			+ randomToken() + randomToken();

	private void openOutput() throws IOException {
		if (null == output) {
			this.output = connection.getOutputStream();
		}
	}

	private void writeChar(char c) throws IOException {
		this.openOutput();
		this.output.write(c);

	}

	protected void write(String s) throws IOException {
		this.openOutput();

		// getBytes uses the platform default charset, so names and values are encoded with it.
		this.output.write(s.getBytes());
	}

	protected void writeNewline() throws IOException {
		this.openOutput();

		// Multipart lines end with CR LF.
		this.write("\r\n");
	}

	protected void writeLine(String s) throws IOException {
		this.openOutput();

		this.write(s);
		this.writeNewline();
	}

	protected static String randomToken() {
		// Base 36 of a random long, e.g. 35 gives "z"; negative values keep a leading '-'.
		return Long.toString(random.nextLong(), 36);
	}

	/**
	 * Writes no line ending, so the caller must follow with one, as writeDisposition and finish
	 * do.
	 */
	private void writeBoundary() throws IOException {
		this.write("--");
		this.write(this.boundary);
	}

	public MultipartRequest(URLConnection connection) throws IOException {
		this.connection = connection;

		// setDoOutput(true) is needed before getOutputStream can be used for the body.
		this.connection.setUseCaches(false);
		this.connection.setDoOutput(true);

		// The boundary is sent in the header so the server can split the body; this must be set
		// before the output is opened, because URLConnection rejects request properties once
		// connected.
		this.connection.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + this.boundary);
	}

	public MultipartRequest(URL url) throws IOException {
		this(url.openConnection());
	}

	public MultipartRequest(String url) throws IOException {
		this(new URL(url));
	}

	public void addParameter(String name, String value) throws IOException {
		this.parameters.put(name, value);
	}

	public void addParameters(Map parameters) throws IOException {
		if (null == parameters) {
			return;
		}
		this.parameters.putAll(parameters);
	}

	public void addParameters(String pairs[]) throws IOException {
		if (null == pairs) {
			return;
		}
		// Reads name-value pairs; with an odd length the last element has no partner and is
		// ignored, e.g. length 5 takes pairs 0-1 and 2-3.
		for (int i = 0; i < pairs.length - 1; i += 2) {
			this.addParameter(pairs[i], pairs[i + 1]);
		}
	}

	public void setAcceptLanguage(String language) {
		this.connection.setRequestProperty("Accept-Language", language);
	}

	private void writeDisposition(String name) throws IOException {
		// The leading CR LF ends the boundary line written just before.
		this.writeNewline();
		this.write("Content-Disposition: form-data; name=\"");
		this.write(name);
		this.writeChar('"');
	}

	/**
	 * Produces "--boundary", CR LF, the disposition header, CR LF, an empty line, then the value
	 * and CR LF.
	 */
	public void addField(String name, String value) throws IOException {
		this.writeBoundary();
		this.writeDisposition(name);

		this.writeNewline();
		this.writeNewline();
		this.writeLine(value);
	}

	private static void copyStream(InputStream in, OutputStream out)
			throws IOException {
		// Copies in 500000-byte chunks until read returns -1.
		byte[] bytes = new byte[500000];
		int numRead = 0;
		int numWritten = 0;
		// Holds the input stream's lock for the whole copy so other readers on the same stream
		// cannot interleave.
		synchronized (in) {
			while (((numRead = in.read(bytes, 0, bytes.length)) >= 0)) {
				out.write(bytes, 0, numRead);
				numWritten += numRead;
			}
		}
		out.flush();
		bytes = null;
	}

	public void addFileStream(String name, String filename, InputStream in)
			throws IOException {
		this.writeBoundary();
		this.writeDisposition(name);
		this.write("; filename=\"");
		this.write(filename);
		this.writeChar('"');
		this.writeNewline();
		this.write("Content-Type: ");

		// Guessed from the file name's extension; when nothing matches the type falls back to
		// application/octet-stream.
		String type = URLConnection.guessContentTypeFromName(filename);
		if (type == null) {
			type = "application/octet-stream";
		}

		this.writeLine(type);
		this.writeNewline();

		// Uses output directly; the header writes above have already opened it.
		copyStream(in, this.output);

		this.writeNewline();
	}

	public void addFile(String name, File file) throws IOException {
		try (FileInputStream in = new FileInputStream(file)) {
			// The file's path is sent as the filename, and try-with-resources closes the input
			// even when writing fails.
			this.addFileStream(name, file.getPath(), in);
		}
	}

	public void addPart(String name, Object content) throws IOException {
		// A File is uploaded as a file part; any other value is sent as its toString(), and a null
		// value throws NullPointerException.
		if (content instanceof File) {
			this.addFile(name, (File) content);
		} else {
			this.addField(name, content.toString());
		}
	}

	public void addParts(Map parameters) throws IOException {
		if (parameters == null) {
			return;
		}

		for (Iterator i = parameters.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			this.addPart(entry.getKey().toString(), entry.getValue());
		}

	}

	public void addPartsArray(Object[] parameters) throws IOException {
		if (parameters == null) {
			return;
		}

		// Odd-length arrays drop the last element, as in addParameters.
		for (int i = 0; i < parameters.length - 1; i += 2) {
			this.addPart(parameters[i].toString(), parameters[i + 1]);
		}

	}

	/**
	 * After this the output is closed, so no more parts can be added; getInputStream sends the
	 * request and reads the response, throwing IOException on failure.
	 */
	public InputStream finish() throws IOException {
		this.writeBoundary();
		this.writeLine("--");

		this.output.close();

		return this.connection.getInputStream();
	}

	public InputStream postMap(Map parameters) throws IOException {
		this.addParts(parameters);
		return this.finish();
	}

	public InputStream postArray(Object parameters[]) throws IOException {
		this.addPartsArray(parameters);
		return this.finish();
	}

	/**
	 * Parameters and files both become parts; addParameters also keeps the parameters in the
	 * stored map.
	 */
	public InputStream postMaps(Map parameters, Map files) throws IOException {
		this.addParameters(parameters);
		this.addParts(parameters);
		this.addParts(files);
		return this.finish();
	}

	public InputStream postStringsAndArray(String parameters[], Object files[])
			throws IOException {
		// The string pairs are both stored and written as parts, and then the files array follows
		// as further parts.
		this.addParameters(parameters);
		this.addPartsArray(parameters);
		this.addPartsArray(files);
		return this.finish();
	}

	public InputStream postField(String name, Object part) throws IOException {
		this.addPart(name, part);
		return this.finish();
	}

	public InputStream postFields(String name1, Object part1, String name2,
			Object part2) throws IOException {
		// Each overload writes its first part then delegates, so parts reach the body in argument
		// order.
		this.addPart(name1, part1);
		return this.postField(name2, part2);
	}

	public InputStream postFields(String name1, Object part1, String name2,
			Object part2, String name3, Object part3) throws IOException {
		this.addPart(name1, part1);
		return this.postFields(name2, part2, name3, part3);
	}

	public InputStream postFields(String name1, Object part1, String name2,
			Object part2, String name3, Object part3, String name4, Object part4)
			throws IOException {
		this.addPart(name1, part1);
		return this.postFields(name2, part2, name3, part3, name4, part4);
	}

	/**
	 * Each static helper opens a new connection and sends exactly one request.
	 */
	public static InputStream postTo(URL url, Map parameters)
			throws IOException {
		return new MultipartRequest(url).postMap(parameters);
	}

	public static InputStream postTo(URL url, Object parameters[])
			throws IOException {
		return new MultipartRequest(url).postArray(parameters);
	}

	public static InputStream postTo(URL url, Map parameters, Map files)
			throws IOException {
		return new MultipartRequest(url).postMaps(parameters, files);
	}

	public static InputStream postTo(URL url, String parameters[],
			Object files[]) throws IOException {
		return new MultipartRequest(url).postStringsAndArray(parameters, files);
	}

	public static InputStream postTo(URL url, String name, Object part)
			throws IOException {
		return new MultipartRequest(url).postField(name, part);
	}

	public static InputStream postTo(URL url, String name1, Object part1,
			String name2, Object part2) throws IOException {
		return new MultipartRequest(url).postFields(name1, part1, name2, part2);
	}

	public static InputStream postTo(URL url, String name1, Object part1,
			String name2, Object part2, String name3, Object part3)
			throws IOException {
		return new MultipartRequest(url).postFields(name1, part1, name2, part2,
				name3, part3);
	}

	public static InputStream postTo(URL url, String name1, Object part1,
			String name2, Object part2, String name3, Object part3,
			String name4, Object part4) throws IOException {
		return new MultipartRequest(url).postFields(name1, part1, name2, part2,
				name3, part3, name4, part4);
	}

	public static void testUpload(String args[]) {
		try {
			URL url = new URL("http://localhost:8080/structure101/upload");
			URLConnection con = url.openConnection();
			con.connect();
			InputStream is = con.getInputStream();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

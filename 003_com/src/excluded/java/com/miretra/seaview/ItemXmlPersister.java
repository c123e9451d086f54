package com.miretra.seaview;

import com.miretra.common.settings.Settings;
import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.RootNode;
import com.miretra.foundation.filter.TerminalVertex;
import com.miretra.foundation.structure.PathKey;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An abstract base class for reading and writing lists of items (each item being
 * represented by a node) to and from XML.
 */
public abstract class ItemXmlPersister implements com.miretra.common.xml.XmlElementHandler {

	/**
	 * The monitor and progress task are held in fields rather than locals because the parse
	 * callbacks, not read() itself, begin, advance and end the reading task.
	 */
	private com.miretra.common.progress.ProgressMonitor monitor = null;
	private com.miretra.common.progress.ProgressTask progress = null;

	/**
	 * Filled by startElement() and handed out directly by readList(), so each read() clears it
	 * before parsing and the list from an earlier call is cleared along with it.
	 */
	private List items = new ArrayList();
	protected Object currentItem = null;
	/**
	 * Keyed by the restored business key, so a second item with an equal key replaces the first in
	 * the map while both stay in the list.
	 */
	private Map itemMap = new HashMap();

	/**
	 * Implemented by subclasses to define the list of items to be saved.
	 *
	 * @return the List of items to be saved
	 */
	abstract protected List listItems();

	/**
	 * Implemented by subclasses to write any additional metadata for an item,
	 * after the attributes written by {@link #writeAttributes}.
	 *
	 * @param output the writer to use for output
	 * @param node   the item node
	 */
	protected abstract void writeItem(com.miretra.common.xml.XmlWriter output, HierarchyNode node);

	/**
	 * Implemented by subclasses to translate information obtained from startElement
	 * into some Object representing an item on the list.
	 *
	 * @param key      the business key for the item
	 * @param settings any additional metadata of this item will be available in the settings
	 * @return an Object representing the item in whatever terms are required
	 */
	protected abstract Object createItem(Object key, Settings settings);

	/**
	 * Runs the write under a fresh progress monitor that shows the given task description.
	 */
	public final void save(OutputStream out, String taskDescription, com.miretra.foundation.core.TypeMapper mapper) throws Exception {

		write(out, new com.miretra.common.progress.DefaultProgressMonitor(taskDescription, true, true), mapper);
	}

	/**
	 * Writes an "items" element with a count attribute, then one "item" element per node, in the
	 * order listItems() returns them. Every listed item must be a HierarchyNode, or the cast in
	 * the loop fails.
	 */
	public void write(OutputStream out, com.miretra.common.progress.ProgressMonitor monitor, com.miretra.foundation.core.TypeMapper mapper) throws Exception {

		List items = listItems();

		// start output
		com.miretra.common.xml.XmlWriter output = new com.miretra.common.xml.XmlWriter(out);

		// The task size is the item count, matching the single advance per item made when reading
		// back.
		com.miretra.common.progress.ProgressTask progress = new com.miretra.common.progress.ProgressTask(monitor, "Writing items", items.size());
		monitor.beginTask(progress);

		// tag open
		output.openElement("items");

		// store item count
		output.writeAttribute("count", items.size());

		for (Iterator it = items.iterator(); it.hasNext();) {
			HierarchyNode item = (HierarchyNode) it.next();

			output.openElement("item");

			// The key attributes go first, so the settings passed to createItem() when reading
			// always hold the otype and its key fields, whatever writeItem() adds.
			writeAttributes(output, mapper, item);

			writeItem(output, item);

			output.closeElement("item");
		}

		output.closeElement("items");

		monitor.endTask(progress);
	}

	/**
	 * Used to load a saved list of items from the supplied stream.
	 *
	 * @param in       the stream to load from
	 * @param dep      the project context containing the required graph(s)
	 * @param rootNode the root node, used to restore root items
	 * @return a Map containing the loaded items, keyed by their business keys
	 * @throws Exception
	 */
	public final Map readMap(InputStream in, ProjectContext dep, HierarchyNode rootNode) throws Exception {

		return (Map)read(in, dep, rootNode, true);
	}

	/**
	 * Used to load a saved list of items from the supplied stream.
	 *
	 * @param in       the stream to load from
	 * @param dep      the project context containing the required graph(s)
	 * @param rootNode the root node, used to restore root items
	 * @return a List containing the loaded items
	 * @throws Exception
	 */
	public final List readList(InputStream in, ProjectContext dep, HierarchyNode rootNode) throws Exception {

		return (List)read(in, dep, rootNode, false);
	}

	/**
	 * Used to load a saved list of items from the supplied stream.
	 *
	 * @param in        the stream to load from
	 * @param dep       the project context containing the required graph(s)
	 * @param rootNode  the root node, used to restore root items
	 * @param mapOrList true to return a Map, false to return a List
	 * @return either a Map or a List, depending on the value of mapOrList
	 * @throws Exception
	 */
	private final Object read(InputStream in, ProjectContext dep, HierarchyNode rootNode, boolean mapOrList) throws Exception {

		// Each read gets a new monitor, so a cancellation from an earlier read does not carry
		// over.
		monitor = new com.miretra.common.progress.DefaultProgressMonitor("Reading items", true, true);

		// All parse state is reset, because the same persister may be read from more than once and
		// the result collections are reused.
		progress = null;
		currentItem = null;
		items.clear();
		itemMap.clear();

		// These fields must be set before parsing starts, since startElement() passes them to
		// restoreItem().
		context = dep;
		xbReader = context.getXBReaderWriter().getReader();
		this.rootNode = rootNode;

		// load the file
		try {
			// The parse drives startElement() and endElement() on this object.
			com.miretra.common.xml.XmlParser.parse(new InputSource(in), ItemXmlPersister.this);
		}
		catch (SAXException e) {
			// only ignore if cause is a cancellation
			if (!(e.getCause() instanceof com.miretra.common.progress.CancelledException || e.getException() instanceof com.miretra.common.progress.CancelledException))
				throw e;
		}

		// return a map or list, depending on the value of the parameter
		return mapOrList ? itemMap : (Object)items;
	}

	/* (non-Javadoc)
	 * @see com.miretra.common.xml.XmlElementHandler#startElement(java.lang.String, com.miretra.common.settings.Settings)
	 */
	public void startElement(String tag, Settings s) throws Exception {

		// A cancelled monitor throws here, inside the parse callback; read() then treats that as a
		// normal stop and returns the items loaded so far.
		monitor.checkCancelled();

		if ("items".equals(tag)) {
			// Used only to size the progress task. An "item" element that comes before "items"
			// advances a null progress task.
			int total = s.getInt("count");
			progress = new com.miretra.common.progress.ProgressTask(monitor, "Reading items", total);
			monitor.beginTask(progress);
		} else if ("item".equals(tag)) {

			// A null key, as for a root item read with no root node, skips the item but still
			// advances the progress count.
			Object key = restoreItem(context, xbReader, rootNode, s);

			if (key != null) {

				// create the item object
				currentItem = createItem(key, s);

				// add the item to the list
				items.add(currentItem);

				// and to the map, keyed by the business key
				itemMap.put(key, currentItem);
			}
			// Advances once per "item" element, whether or not an item was created.
			monitor.advance(progress, true);

		}
	}

	/* (non-Javadoc)
	 * @see com.miretra.common.xml.XmlElementHandler#endElement(java.lang.String)
	 */
	public final void endElement(String tag) throws Exception {

		// Ends the task begun for "items" and drops it, so a later "items" element starts a fresh
		// task.
		if ("items".equals(tag)) {

			monitor.endTask(progress);
			progress = null;
		}
	}

// fields initialised by read()

	private ProjectContext context = null;
	/**
	 * Used to turn edge ("e") attributes back into nodes.
	 */
	private com.miretra.foundation.core.NodeReader xbReader = null;
	private HierarchyNode rootNode = null;

// static utility methods

	/**
	 * Used to write a simple xml elment containing the attributes of an item's
	 * business key.
	 *
	 * @param e    the xml element to write to
	 * @param map  the type mapper to use
	 * @param item the item node
	 * @throws Exception
	 */
	public static void writeToElement(Element e, com.miretra.foundation.core.TypeMapper map, HierarchyNode item) throws Exception {

		// Produces the same attribute set that writeAttributes() writes, so either form can be
		// read back by restoreItem().
		Settings sat = buildAttributes(map, item);

		String[] keys = sat.getKeys();
		for (int i = 0; i < keys.length; i++)
			com.miretra.common.xml.XmlUtils.setAttribute(e, keys[i], sat.get(keys[i]));
	}

	public static void writeAttributes(com.miretra.common.xml.XmlWriter output, com.miretra.foundation.core.TypeMapper map, HierarchyNode item) throws Exception {

		Settings sat = buildAttributes(map, item);

		String[] keys = sat.getKeys();
		for (int i = 0; i < keys.length; i++)
			output.writeAttribute(keys[i], sat.get(keys[i]));
	}

	/**
	 * Builds the key attributes for one item, with "otype" set to "e", "r" or "v". For "v" the
	 * "type" attribute selects how restoreItem() rebuilds the key. GraphBackedNode is tested
	 * first, so a node that is also a RootNode or TerminalVertex is stored as an edge. Any other
	 * node or user-object type throws IllegalStateException.
	 */
	public static Settings buildAttributes(com.miretra.foundation.core.TypeMapper map, HierarchyNode item) throws Exception {
		Settings sat = new com.miretra.common.settings.BasicSettings();

		// we store an edge for the business key if possible
		if (item instanceof GraphBackedNode) {

			// For edges, the type mapper writes whatever fields identify the edge, and
			// NodeReader.readNode() reads them back.
			com.miretra.foundation.core.EdgeCore t = ((GraphBackedNode)item).getCore();

			sat.put("otype", "e"); // e for edge (v for vertex handled below)

			// store the element type mapper fields and the signature of this item
			map.write(sat, t);

		} else if (item instanceof RootNode) {

			sat.put("otype", "r"); // r for root
		} else if (item instanceof TerminalVertex) {

			// stores the vertex type in 'type' - this will be used on restore
			if (item.getUserObject() instanceof String) {

				sat.put("otype", "v");
				sat.put("type", "str");
				// The user object string is put here; restoreItem() reads the value back as a String.
				sat.put("value", item.getUserObject());

			} else if (item.getUserObject() instanceof PathKey) {

				PathKey key = (PathKey)item.getUserObject();

				sat.put("otype", "v");
				sat.put("type", "fkey");

				// The kind and path are enough for the project context to rebuild the key when
				// loading.
				sat.put("ftype", key.getKind());
				sat.put("fname", key.getPath());

			} else if (item.getUserObject() instanceof com.miretra.common.files.FileKey) {

				com.miretra.common.files.FileKey key = (com.miretra.common.files.FileKey)item.getUserObject();

				sat.put("otype", "v");
				sat.put("type", "pfile");
				sat.put("fname", key.getFilePath());
				// Written for file keys but not read by restoreItem(), which rebuilds the key from
				// "fname" alone.
				sat.put("lname", key.getLocalName());

			} else {
				// Reached only for a TerminalVertex whose user object is not a String, PathKey or
				// FileKey. A null user object throws NullPointerException here instead.
				throw new IllegalStateException("Cannot persist (unsupported) key " + item.getUserObject().getClass().toString());
			}

		} else
			throw new IllegalStateException("Cannot persist (unsupported) node " + item.getClass().toString());

		return sat;
	}

	/**
	 * Used to load a vertex or edge from xml attributes.
	 *
	 * @param context  the project context
	 * @param from     the reader to load edges from
	 * @param rootNode the root node, used to restore root items
	 * @param sat      the attributes
	 * @return the business key of the restored item
	 * @throws Exception
	 */
	public static Object restoreItem(ProjectContext context, com.miretra.foundation.core.NodeReader from, HierarchyNode rootNode, Settings sat) throws Exception {

		// Returns the business key, that is the user object for edges and roots. An otype or vtype
		// other than those written by buildAttributes() throws IllegalStateException.
		String otype = sat.getString("otype");

		if ("e".equals(otype)) { // e for edge, v for vertex

			// The key is the user object of the node the reader returns.
			return from.readNode(sat).getUserObject();
		} else if ("r".equals(otype)) // r for root
			return rootNode != null ? rootNode.getUserObject() : null;

		else if ("v".equals(otype)) {

			Object o = null;

			String vtype = sat.getString("type");

			if (vtype.equals("fkey")) {

				// Resolved against the root node. A null result is an error rather than a skipped
				// item.
				o = context.newKeyForTypeAndPattern(sat.getString("ftype"), rootNode, sat.getString("fname"), false);
				if (o == null)
					throw new IllegalStateException("Cannot determine key for " + vtype);
			} else if (vtype.equals("str")) {

				o = sat.getString("value");

			} else if (vtype.equals("pfile")) {

				o = com.miretra.common.files.FileKey.forFile(new File(sat.getString("fname")));

			} else {
				throw new IllegalStateException("Trying to restore unsupported vtype " + vtype);
			}

			return o;
		} else {
			throw new IllegalStateException("Trying to restore unsupported otype " + otype);
		}
	}

}

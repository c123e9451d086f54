/*
 * Writes tree nodes as an XML list of item elements, and reads such lists back as objects built by
 * a subclass. On writing, nodes come from getItems, each is described as attributes by
 * describeNode, and writeItem adds the subclass's part. On reading, the stream is parsed with this
 * object as the element handler; resolveObject turns each item's attributes back into a key
 * object, which buildItem turns into the result. Reading state lives in instance fields that
 * readItems resets on each call, so one instance should read only one stream at a time.
 */
package com.miretra.seaview;

import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.scope.ScopeKey;
import com.miretra.foundation.hinode.LeafNode;
import com.miretra.foundation.hinode.RootNode;
import com.miretra.foundation.xb.XBReader;
import com.miretra.foundation.xb.XBWriter;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.util.io.FilePath;
import com.miretra.util.job.PseudoJob;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobCancelledException;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.properties.InvalidPropertyFormatException;
import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.ElementHandler;
import com.miretra.util.xml.XMLPrinter;
import com.miretra.util.xml.XmlParser;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>
 * Handles the persistence of either a set of Objects which correspond to items
 * in the HiView, or of HiViewNodes corresponding to the same Objects.
 * </p>
 * 
 */
public abstract class ItemListPersister implements ElementHandler {

	/**
	 * Every element returned must be a HiNode, because writeItems casts each one.
	 */
	abstract protected List getItems();

	/**
	 * Called inside the open item tag, after the descriptive attributes, and receives the same
	 * attribute map.
	 */
	abstract protected void writeItem(XMLPrinter out, HiNode nd,
                                            PropertyMap properties);

	/**
	 * Receives the resolved key object and all of the item's attributes; its result is what
	 * readList and readMap return.
	 */
	abstract protected Object buildItem(Object modelItem, PropertyMap attributes);

	/**
	 * Dump the list of items to the OutputStream.
	 */
	public final void writeItemsNamed(OutputStream destination, String name,
			XBWriter writer) {
		Job monitor = new PseudoJob(name,
				true, true);
		writeItems(destination, monitor, writer);
	}

	/**
	 * Dump the list of items to the OutputStream.
	 */
	public void writeItems(OutputStream destination, Job monitor, XBWriter writer) {

		List list = getItems();

		XMLPrinter out = new XMLPrinter(destination);

		// The step is started and ended around the loop, but no tick is sent per item while
		// writing.
		ProgressTask progress = new ProgressTask(monitor, "Writing items",
				list.size());
		monitor.onProgressStart(progress);

		out.openTag("items");
		// The reader requires this count and uses it as the total of its progress step.
		out.writeAttribute("count", list.size());
		for (Object item: list) {
			HiNode nd = (HiNode) item;

			out.openTag("item");
			PropertyMap properties = writeItemProperties(out, writer, nd);
			writeItem(out, nd, properties);
			out.closeTag("item");
		}
		out.closeTag("items");

		// Ends the progress step with onProgressEnd, on success as well as at the end.
		monitor.onProgressEnd(progress);
	}



	// state for reading
	private Job monitor = null;
	private ProgressTask itemsProgress = null;
	/**
	 * readList and readMap return these very collections, so the next read clears what an earlier
	 * caller holds.
	 */
	private List items = new ArrayList();

	/**
	 * The item built for the most recent item element; reset to null at the start of each read,
	 * and left unchanged when an item cannot be resolved.
	 */
	protected Object currentItem = null;



	/**
	 * Reads the saved items and returns them as a Map keyed by the object
	 * each item refers to.
	 */
	public final Map readMap(java.io.InputStream input, LanguagePack project,
			HiNode root) {
		// The map is keyed by the resolved object. When two items resolve to the same key, the
		// later one wins in the map, but both remain in the list.
		return (Map) readItems(input, project, root, true);
	}

	/**
	 * Reads the saved items as a list.
	 */
	public final List<Object> readList(java.io.InputStream input,
			LanguagePack project,
			HiNode root) {
		return (List<Object>) readItems(input, project, root, false);
	}

	// keyed by the resolved object
	private Map itemsByObject = new HashMap();
	private XBReader xbContext = null;
	private LanguagePack project = null;
	private HiNode rootNode = null;

	// MAP is a Map of items. Otherwise it's a list
	@SneakyThrows
	private final Object readItems(java.io.InputStream input, LanguagePack projectContext,
			HiNode root, boolean asMap) {

		// A fresh job and progress state for each read, so nothing carries over from an earlier
		// one.
		monitor = new PseudoJob("Reading items", true, true);

		itemsProgress = null;

		currentItem = null;
		items.clear();
		itemsByObject.clear();
		project = projectContext;
		// This reader rebuilds the "e" items.
		xbContext = projectContext.getModelLoader().getReader();
		rootNode = root;

		try {
			// The parse calls startElement and endElement on this instance for every element.
			XmlParser.parse(new InputSource(input), this);

		} catch (SAXException ex) {
			// ignore user cancelled
			if (ex.getCause() instanceof JobCancelledException) {
			} else if (ex.getException() instanceof JobCancelledException) {
			}

			else
				throw ex;
		}

		// A JobCancelledException wrapped in the SAXException is swallowed, so a cancelled read
		// still returns the items read up to that point.
		if (asMap)
			return itemsByObject;
		else
			return items;
	}

	/**
	 * Implements ElementHandler. Handles the list and its items.
	 */
	@Override
	public void startElement(String elem, PropertyMap attributes)
			throws InvalidPropertyFormatException {

		// Polled at every element start, before any item is resolved.
		monitor.checkInterrupted();

		if ("items".equals(elem)) {
			int count = attributes.getRequiredInt("count");

			itemsProgress = new ProgressTask(monitor, "Reading items", count);
			monitor.onProgressStart(itemsProgress);

		} else if ("item".equals(elem)) {

			Object target = resolveObject(project, xbContext, rootNode,
					attributes);
			// An item that resolves to null, such as a root item read without a root node, is
			// skipped but still ticked, so progress still reaches count.
			if (target != null) {
				currentItem = buildItem(target, attributes);

				items.add(currentItem);
				itemsByObject.put(target, currentItem);

			}

			monitor.tick(itemsProgress, true);

		}
	}

	/**
	 * Implements ElementHandler. Called when an element ends.
	 */
	@Override
	public final void endElement(String elem) {

		if ("items".equals(elem)) {
			monitor.onProgressEnd(itemsProgress);
			itemsProgress = null;
		}
	}

	// shared code, supporting both read and write

	public static PropertyMap writeItemProperties(XMLPrinter out, XBWriter writer,
			HiNode nd) {
		// Every property from describeNode is written as an attribute, and the same map is then
		// handed to writeItem.
		PropertyMap atts = describeNode(writer, nd);

		String[] names = atts.getPropertyNames();
		for (int i = 0; i < names.length; i++)
			out.writeAttribute(names[i], atts.getRequired(names[i]));

		return atts;

	}

	public static PropertyMap describeNode(XBWriter writer, HiNode nd) {
		PropertyMap atts = new MapPropertyMap();
		// Any node whose isLeaf is true is cast to ModelNode and written as an element ("e"); the
		// LeafNode branch below is reached only by nodes whose isLeaf is false.
		if (nd.isLeaf()) {

			XBaseElement model = ((ModelNode) nd).getSelf();

			atts.setProperty("otype", "e");
			writer.toProperties(atts, model);

		} else if (nd instanceof RootNode)
			atts.setProperty("otype", "r");
		else if (nd instanceof LeafNode) {
			// The key's type selects the value kind: String gives "str", ScopeKey gives "fkey",
			// FilePath gives "pfile", and any other key throws.
			if (nd.getKey() instanceof String) {

				atts.setProperty("otype", "v");
				atts.setProperty("type", "str");
				// The key string is stored as the value; reading gives back the string attribute
				// that was written.
				atts.setProperty("value", (String) nd.getKey());

			} else if (nd.getKey() instanceof ScopeKey) {

				ScopeKey item = (ScopeKey) nd.getKey();

				atts.setProperty("otype", "v");
				atts.setProperty("type", "fkey");

				atts.setProperty("ftype", item.typeName());
				atts.setProperty("fname", item.getFullName());

			} else if (nd.getKey() instanceof FilePath) {
				FilePath fp = (FilePath) nd.getKey();

				atts.setProperty("otype", "v");
				atts.setProperty("type", "pfile");

				// lname is written but not read back; resolveObject rebuilds the FilePath from
				// fname alone.
				atts.setProperty("fname", fp.getPath());
				atts.setProperty("lname", fp.getName());

			}

			else
				throw new IllegalStateException(
						"Cannot persist (unsupported) key "
								+ nd.getKey().getClass().toString());

		}

		else
			throw new IllegalStateException("Cannot persist (unsupported) node "
					+ nd.getClass().toString());

		return atts;
	}

	public static Object resolveObject(LanguagePack project, XBReader xbContext,
			HiNode nodes, PropertyMap properties) {
		// The otype written by describeNode picks the branch, so this method reverses it.
		String otype = properties.getRequiredString("otype"); // e=element, r=root, v=value

		if ("e".equals(otype)) {
			return xbContext.createGraphElement(properties).getKey();
		} else if ("r".equals(otype)) {
			// A null root makes a root item unresolvable, and startElement then skips it.
			return nodes != null ? nodes.getKey() : null;
		}

		else if ("v".equals(otype)) {

			Object ret = null;

			String vtype = properties.getRequiredString("type");

			if (vtype.equals("fkey")) // fkey=filekey(s)

			{
				String ftype = properties.getRequiredString("ftype");
				String fname = properties.getRequiredString("fname");
				// project.instantiate receives the stored type name, the root and the full name; a
				// null result throws instead of skipping the item.
				ret = project.instantiate(ftype, nodes, fname, false);
				if (ret == null)
					throw new IllegalStateException("Cannot determine key for "
							+ vtype);
			}

			else if (vtype.equals("str"))
				ret = properties.getRequiredString("value");
			else if (vtype.equals("pfile")) {
				String path = properties.getRequiredString("fname");
				// The stored path string is turned back into a FilePath.
				ret = FilePath.of(new File(path));
			}
			else
				throw new IllegalStateException(
						"Trying to restore unsupported vtype " + vtype);

			return ret;

		}

		else
			throw new IllegalStateException("Trying to restore unsupported otype "
					+ otype);
	}

}

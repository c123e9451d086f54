package com.miretra.assemblies.seaview;

import com.miretra.foundation.tree.TreeNode;
import com.miretra.util.Equality;
import com.miretra.util.xml.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Project settings that deal with a path.
 * <p>
 * By default a settings object can contain only one path;
 * a subclass that supports multiple paths must
 * override <tt>maxPathCount</tt>.
 *
 */
public class ProjectPathSettings extends ProjectSettings
{
	// fields persisted to xml

	private final SettingsContext context;
	/**
	 * Holds at most maxPathCount() entries; addPath is the only way entries are added one at a
	 * time.
	 */
	private final List<String> paths = new ArrayList<String>();

	/**
	 * Constructs an empty settings block.
	 */
	public ProjectPathSettings(SettingsContext context)
	{
		super(context.owner);

		this.context = context;

		// Only this constructor registers sharedState with the context; the XML constructor does
		// not.
		context.register(sharedState);
	}

	/**
	 * Constructs a settings block by copying fields from XML.
	 */
	@SuppressWarnings("unchecked")
	public ProjectPathSettings(SettingsContext context, Element xml, File fileForRelativePath)
	{
		super(context.owner, xml, fileForRelativePath);
		this.context = context;

		// A null element leaves the list empty, but an element with no path children throws.
		if (xml != null)
		{
			for (Iterator it = xml.getChildren("path").iterator(); it.hasNext();)
			{
				String value = ((Element) it.next()).getText();

				// Goes through addPath, so a second path element throws when maxPathCount() is 1.
				addPath(value.trim());
			}

			if (paths.size() == 0)
			{
				throw new IllegalStateException("Project settings must contain at least one path");
			}
		}
	}

	/**
	 * The max number of paths this settings object will accept.
	 * By default it returns 1.
	 * <p>
	 * Subclasses can override this function to make the size() limit greater than 1.
	 */
	public int maxPathCount()
	{
		return 1;
	}

	/**
	 * Adds a path. Throws if the new size() would exceed <tt>maxPathCount</tt>.
	 */
	public final void addPath(String path)
	{
		// The size limit is checked before the null check, so a full list throws
		// IllegalStateException even when the path is null.
		if (paths.size() >= maxPathCount())
		{
			throw new IllegalStateException("Project settings already has maximum number of paths");
		}

		if (path == null)
		{
			throw new IllegalArgumentException("Path cannot be null");
		}

		paths.add(path);
	}

	public final void clearPaths()
	{
		paths.clear();
	}

	public final int pathCount()
	{
		return paths.size();
	}

	/**
	 * Returns the path at the specified index.
	 */
	public final String pathAt(int i)
	{
		return (String) paths.get(i);
	}

	/**
	 * Sets the value of the path. Equivalent to:
	 * <ul>
	 * <li><tt>clearPaths()</tt>
	 * <li><tt>addPath(String)</tt>
	 * </ul>
	 *
	 * @param path the new path
	 */
	public final void setPath(String path)
	{
		clearPaths();
		addPath(path);
	}

	/**
	 * Returns the path at index 0. If the size() is 0
	 * this returns null.
	 * <p>
	 * This method is provided for convenience; client
	 * code that is bound to <tt>maxPathCount()==1</tt>
	 * can use it to access the "only" path.
	 *
	 * @return The path value.
	 */
	public final String firstPath()
	{
		return paths.size() == 0 ? null : pathAt(0);
	}

	/**
	 * Returns this settings object in node form, as built by the context.
	 */
	public final TreeNode toNode()
	{
		return context.createNode(this);
	}

	/**
	 * Copies fields from the given settings object.
	 */
	public final void copyFrom(ProjectPathSettings bs)
	{
		paths.clear();
		// Copies the other object's entries directly, without addPath, so maxPathCount() is not
		// checked.
		paths.addAll(bs.paths);

		sharedState.copyFrom(bs.sharedState);
	}

	/**
	 * Writes the paths to the xml element.
	 */
	@Override
	protected void writeFields(Element top)
	{
		for (Iterator<String> it = paths.iterator(); it.hasNext();)
		{
			XmlHelper.addChild(top, "path").setText(it.next().toString());
		}
	}

	/**
	 * Test for equality. Note that we omit <tt>sharedState</tt>.
	 */
	@Override
	protected final boolean fieldsEqual(ProjectSettings obj)
	{
		ProjectPathSettings that = (ProjectPathSettings) obj;

		// sharedState is left out of the comparison, so two blocks that differ only in it compare
		// equal.
		return Equality.equal(this.paths, that.paths);
	}
}

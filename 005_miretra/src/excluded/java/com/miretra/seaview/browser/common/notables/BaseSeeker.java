package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ChildlessItem;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.seaview.browser.common.columns.ItemColumn;
import com.miretra.seaview.browser.common.columns.ItemRowModel;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.table.MessageRow;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.Element;

/**
 * <p>Title: BaseSeeker </p>
 * <p>Description: Abstract base class for all notables seekers. This class incorporates the 
 * {@link ItemRowModel} that will contain all the notables and extracts the title,
 * story and help information from the configuration XML.</p>
 */
public abstract class BaseSeeker implements Seeker {

	/**
	 * Shared, unmodifiable one-row list shown when findMatches returns null, so views using it
	 * must never add to it.
	 */
	private static final List NO_RESULTS ;			// used when there are no results

	static {
		List list = new ArrayList(1);
		list.add(new MessageRow(" (not available for this hierarchy)"));
		NO_RESULTS = Collections.unmodifiableList(list);
		}

	protected ProjectBrowser model;		// save the model

	protected ItemRowModel view;			// a view onto the set of matches
	protected ItemTree currentRoot;		// the current root
	
	protected String name;					// the name of this seeker
	protected String description;			// the description
	protected String story;					// the story, in HTML
	protected String help;					// the name of the help page

	/**
	 * Configures with name, description and help id from the xml provided.
	 */
	public void configure(Element xml, ProjectBrowser model) {

		this.model = model;

		// Each attribute is copied only when present, so a second configure call keeps earlier
		// values for attributes it lacks.
		if(xml.getAttributeValue("name")!=null)
			this.name = xml.getAttributeValue("name");

		if(xml.getAttributeValue("description")!=null)
			this.description = xml.getAttributeValue("description");

		Element storyElmt = xml.getChild("story");
		if(storyElmt!=null)
			this.story = XmlUtils.getContent(storyElmt);

		if(xml.getAttributeValue("help")!=null)
			this.help = xml.getAttributeValue("help");

		}

	// METHODS TO IMPLEMENT ////////////////////////

	/**
	 * Called back by superclass when a tree is set. This method should identify all the matches
	 * in the scope of the current tree and return them in a list. Return null if there's
	 * nothing to display, or if this slot is not suitable for that tree.
	 */
	protected abstract List findMatches(ItemTree tree);

	/**
	 * Called back by superclass to enable this seeker to set up the view.
	 */
	protected abstract void buildView(ItemRowModel view);

	// ///////////////////////////////////

	/**
	 * Just goes with the name (for list headings etc.)
	 */
	public String toString() {
		return getName();
		}

	/**
	 * The label to use in the seeker box.
	 */
	public final String getName() {
		// getName never returns null; description, story and help may.
		return name != null ? name : "<untitled seeker>";
		}

	public final String getDescription() {
		return description;
		}


	public final String getStory() {
		return story;
		}

	public final String getHelp() {
		return help;
		}

    // //////////////////////////////////////

    /**
     * Returns a view onto all matches within the current scope; the
     * view gets created automatically when this method is first invoked.
     */
    public final ItemRowModel getView() {

        // The view is built lazily once: the item column comes first, then subclass columns from
        // buildView, so subclass column indexes start at 1.
        if(view==null) {
            view = new ItemRowModel();
            view.addColumn(new ItemColumn(new ElementRenderer(model, true, true)));
            buildView(view);
            }

        return view;
        }


    // SCOPE ///////////////////////////////////////

    /**
     * Which tree path are we working on?
     */
    public final void setRoot(ItemTree root) {
        // Setting the same tree again does nothing; call clearRoot first to force a fresh search.
        if(currentRoot!=root) {
            currentRoot = root;

			// locate the matches
			List matches = findMatches(root);
			// A null result shows the message row; an empty list shows an empty view.
			if(matches==null)		// no matches then set the no results list
				matches = NO_RESULTS;

            // configure the view
            getView().setItems(matches);
            }
        }


	public void reset() {
		clearRoot();
		}

	/**
	 * Just clears the current root, so that seeker contents are "out of date."
	 */
	public final void clearRoot() {
		// Clearing the root makes the next setRoot recompute matches even for the same tree.
		currentRoot = null;
		if(view!=null)
			view.clear();
		}

	// STATS ////////////////////////////////////////

	/**
	 * Override this if necessary.
	 */
	public String describeCount() {

		// Counts view items, so the message row of NO_RESULTS counts as 1.
		int count = getView().getItemCount();

		StringBuffer ans = new StringBuffer();
		ans.append('(');
		ans.append(NumberFormat.getInstance().format(count));
		ans.append(')');

		return ans.toString();
		}

	// STATE /////////////////////////////////////////

	/**
	 * Returns whether a root is currently set.
	 */
	public final boolean hasRoot() {
		return currentRoot!=null;
		}

	// UTILITY //////////////////////////

	/**
	 * Override this if necessary to apply more intelligence, such as taking particular
	 * notice of the breakdown of the item's children.
	 */
	protected boolean isSeekable(Item item) {
		return item.isContainer() || item instanceof ChildlessItem || item.isGroup();
		}

	/**
	 * Override this if necessary.
	 */
	protected boolean containsMatch(Item item) {
		// True only when the item is seekable and at least one direct child is seekable; deeper
		// descendants are not checked.
		if(isSeekable(item)) {
			ItemIterator iter = item.children();
			while(iter.hasNext())
				if(isSeekable(iter.next()))
					return true;
			}

		return false;
		}


}

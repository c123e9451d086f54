/*
 * Fills the tag popup with choices that fit what the user pointed at. One context is built per
 * popup, from the clicked object if there is one or else from the view's highlight selection. Each
 * menu item carries its own operation, already bound to that context and to tag or untag mode, and
 * choosing an item runs that operation in a TagTask.
 */
package com.miretra.seaview.browser.common.tag;

import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.common.BrowserPopupContext;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TagPopupMenu extends ActionHandler implements PopupContributor {
		
		private final Browser browser;
		
		private final BrowserView selection;
		
		public TagPopupMenu(Browser browser, BrowserView selection) {
			this.browser=browser;	
			this.selection = selection;
		}
		
		
		@Override
		public void populateMenu(JPopupMenu menu, PopupContext source) {						
			// With no loaded model the popup gets no tag items at all.
			if ((browser.getProject()==null) || (browser.getProject().getModel()==null)) 
				return;	
			TagContext context = new TagContext(browser.getProject());
			Object associatedObject = ((BrowserPopupContext)source).getAssociatedObject();
			boolean selected,isNodeScope, isEdgeScope;
			// A clicked object goes into the context without being walked and sets both scopes
			// false, so only the group branch below can add items.
			if (selected = associatedObject!=null) {
				context.add(associatedObject);
				isNodeScope = false;
				isEdgeScope = false;
			} else {
				context.addFromView(selection);
				isNodeScope = context.hasHiNodes();
				isEdgeScope = context.hasTaggable();
			}
			
			// A selection holding both nodes and taggable edges gets just the combined tag and
			// untag items.
			if (isNodeScope && isEdgeScope) {
				JMenuItem mia = createItemWithIcon (new CombinedTagger(), context, true, "Tag selected","tag.gif");
				menu.add(mia);
				mia = createItemWithIcon (new CombinedTagger(), context, false,  "Untag selected","untag.gif");
				menu.add(mia);
			} else if (!selected && (!isNodeScope && !isEdgeScope)) {
				;
			} else {				
				JMenu[] menus = {new JMenu("Tag"),new JMenu("Untag")};
				for (int i=0;i<menus.length;i++) {
					menu.add(menus[i]);
					// Pass 0 builds the Tag submenu and pass 1 the Untag submenu, with the same
					// items differing only in tag mode.
					boolean tagMode = (i==0)?true:false;
					String icon=tagMode?"tag.gif":"untag.gif";
					menus[i].setIcon(browser.getUiContext().getIconFactory().getImage(icon).getIcon());
					// Here either exactly one scope is true, or an object was clicked and both are
					// false, so one branch adds items on each pass.
					if (isNodeScope) {
						menus[i].add(createItem(new ItemTagger(),context,tagMode,"Selected"));
						JMenu submenu;
						menus[i].add(submenu = new JMenu("Uses selected"));
						submenu.add(createItem(new DependencyTagger((byte) 1,false), context,tagMode,"Directly"));
						submenu.add(createItem(new DependencyTagger((byte) 1,true), context,tagMode, "Indirectly"));
						menus[i].add(submenu = new JMenu("Used by selected"));
						submenu.add(createItem(new DependencyTagger((byte) 0,false), context,tagMode,"Directly"));
						submenu.add(createItem(new DependencyTagger((byte) 0,true), context,tagMode,"Indirectly"));						
					} else if (isEdgeScope) {
						menus[i].add(createItem(new ElementalEdgeTagger(), context,tagMode,"Selected"));
						menus[i].add(createItem(new DirectedEdgeTagger((byte) 0), context,tagMode,"'From' items"));
						menus[i].add(createItem(new DirectedEdgeTagger((byte) 1), context,tagMode,"'To' items"));
					} else if (selected) {
						menus[i].add(createItem(new GroupItemTagger(), context, tagMode, "Items in group '" + associatedObject.toString() + "'"));
						menus[i].add(createItem(new GraphEdgeTagger(), context, tagMode, "Dependencies in group '" + associatedObject.toString() + "'"));
					}
				}
			}
		}
		
		
		
		
		private JMenuItem createItem(TagOperation op,TagContext context, boolean tagMode,String name) {		
			return createItemWithIcon (op, context, tagMode,name,null);
		}
		
		/**
		 * Every item gets a new operation, yet all items in one popup share the same context
		 * object.
		 */
		private JMenuItem createItemWithIcon(TagOperation op,TagContext context, boolean tagMode,String name, String iconName) {
			HandlerAction action = browser.getUiContext().getActionFactory().createAction(name,iconName);
			action.setHandler(this);
			action.setUserObject(op);
			op.setTagSet(context);
			op.setTagValue(tagMode);
			JMenuItem mi=new JMenuItem(action);
			mi.setToolTipText(null);
			return mi;
		}
		
		
		private JMenuItem createObjectItem(ObjectTagger op, TagContext context, String name) {
			HandlerAction action = new HandlerAction(name);
			action.setHandler(this);
			action.setUserObject(op);
			op.setTagSet(context);
			JMenuItem mi=new JMenuItem(action);
			mi.setToolTipText(null);
			return mi;
		}
		
		
		@Override
		public void actionPerformed(Action a) {
			// The operation travels as the action's user object, so running it needs no lookup;
			// each choice starts a new TagTask.
			TagOperation op = (TagOperation)((HandlerAction)a).getUserObject();
			new TagTask(browser, op).start();
		}

}

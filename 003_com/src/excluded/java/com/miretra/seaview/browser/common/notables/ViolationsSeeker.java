/*
 * Lists, per layered diagram, the items that contain violating dependencies, shown as a count
 * column and an item column. The fields itemsIcon and pages are set in configure and read by the
 * columns, so configure is expected to run before buildSpec and before rows are rendered. Both
 * columns accept several row types (TableRow, ItemTally, DrillTally, NodeCountEntry) and choose
 * the count, label and icon by type. The single-argument seek always throws; the layered seek
 * walks every diagram, collects violations into a fresh map each time and concatenates the map
 * values.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.hiView.DesignModel;
import com.miretra.foundation.hiView.Node;
import com.miretra.foundation.hiView.entries.NodeCountEntry;
import com.miretra.foundation.layering.runtime.DrillTally;
import com.miretra.foundation.layering.runtime.ItemTally;
import com.miretra.foundation.layering.runtime.LayeredModel;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.table.NodeColumn;
import com.miretra.seaview.browser.common.table.TableSpec;
import com.miretra.seaview.browser.interaces.ClientLanguagePack;
import com.miretra.seaview.pages.PageIconSource;
import com.miretra.seaview.pages.PageIcons;
import com.miretra.widgets.table.BaseColumn;
import com.miretra.widgets.table.FormatRenderer;
import com.miretra.widgets.table.TableRow;

import java.awt.Component;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdom2.Element;

public class ViolationsSeeker extends AbstractNotablesSeeker {
	
	// icon key from the "items-icon" attribute
	private String itemsIcon = null;
	
	/**
	 * Page icon source used by ItemColumn for tally rows; it is created in configure.
	 */
	private PageIcons pages = null;
	
	@Override
	public void configure(Element specs, BrowserController controller) {
		super.configure(specs, controller);
		// The attribute is optional; when it is absent, itemsIcon stays null and the count column
		// gets no icon.
		if (specs.getAttributeValue("items-icon") != null)
			itemsIcon = specs.getAttributeValue("items-icon");
		
		ClientLanguagePack h = controller.getHost().getLanguagePack();
		// The icons come from the host language pack's icon factory; when the pack also implements
		// PageIconSource, it becomes the icon source as well.
		pages = new PageIcons(h, controller.getHost().getLanguagePack().getIconFactory(), true);
		if (h instanceof PageIconSource)	
			pages.setSource((PageIconSource)h);
	}
	
	protected void buildSpec(TableSpec spec) {
		spec.removeColumn(spec.getColumn(0));
		
		spec.addColumn(new CountColumn("#", "Number of violating dependencies"));
		spec.addColumn(new ItemColumn("Parent", "Item containing violations"));
		spec.setSort(true, 0);
	}
	
	/**
	 * Numeric column that reads its counts from the row object rather than from a node.
	 */
	class CountColumn extends NodeColumn {
		
		public CountColumn(String title, String description) {
			setType(Integer.class);
			setWidth(50);
			setMaxWidth(200);
			setRenderer(new FormatRenderer(NumberFormat.getInstance()));
			getSettings().setEnabled(false);
			setTitle(title);
			// A key that is blank or only whitespace counts as absent, so no icon lookup is
			// attempted.
			if (itemsIcon != null && !itemsIcon.trim().isEmpty())
				this.setIcon(controller.getHost().getLanguagePack().getIconFactory().getIconDef(itemsIcon).getImageIcon());
			setDescription(description);
		}
		
		// returns the count carried by the row object
		public Object getValue(Object obj) {
			// A TableRow goes through the inherited valueForRow; the tally and entry types yield
			// their count field; any other object is shown as itself, so an Integer 3 displays as
			// 3.
			if (obj instanceof TableRow) {
				return valueForRow((TableRow)obj);
			} else if (obj instanceof NodeCountEntry) {
				return ((NodeCountEntry)obj).count;
			} else if (obj instanceof ItemTally) {
				return ((ItemTally)obj).count;
			} else if (obj instanceof DrillTally) {
				return ((DrillTally)obj).count;
			} else {
				return obj;
			}
		}
		
		/**
		 * Counts never come from a node here, only from the row object handled in getValue.
		 */
		public Object valueForNode(Node node) { return null; }	
	}
	
	/**
	 * Column whose cell value is the row object itself, labelled and given an icon according to
	 * its type by the nested renderer.
	 */
	public class ItemColumn extends BaseColumn {
		public ItemColumn(String title,String description) {
			setTitle(title);
			setWidth(200);
			setRenderer(new ItemCellRenderer());
			setDescription(description);
		}
		
		public Object getValue(Object rowObj) {
			return rowObj;
		}
		public String getText(Object rowObj) {
			return textOf(rowObj);
		}
		
		// return the String used to sort the Column
		public Comparable getSortKey(Object rowObj) {
			// Sorting uses toString, not textOf, so the sort order can differ from the displayed
			// text.
			return (rowObj != null) ? rowObj.toString() : null;
		}
		
		private class ItemCellRenderer extends DefaultTableCellRenderer {
			public Component getTableCellRendererComponent(
					JTable table, Object value, boolean selected,
					boolean focused, int row, int column) {
			
				JLabel colLabel 
					= (JLabel) super.getTableCellRendererComponent(table,value,selected,focused,row,column);
				// A non-null value gets text and an icon chosen by its type; a null value clears
				// both, so the reused renderer label keeps no icon from the previous cell.
				if (value != null) {
					
					decorateLabel(colLabel,value);
					colLabel.setForeground(selected?table.getSelectionForeground():table.getForeground());
					
				} else {
					colLabel.setText(value != null ? value.toString() : null);
					colLabel.setForeground(selected?table.getSelectionForeground():table.getForeground());
					colLabel.setIcon(null);
				}
				return colLabel;
			}
		}
		
		// sets the label's text and icon for the object
		protected void decorateLabel(JLabel label,Object obj) {
			label.setText(textOf(obj));
			Icon icon = iconOf(obj);
			// The icon is cleared explicitly because the same JLabel is reused for every cell.
			if (icon != null) {
				label.setIcon(icon);
			} else {
				label.setIcon(null);
			}
		}

		/**
		 * Tallies supply their own label, node entries the node's display name with false passed,
		 * anything else its toString; null stays null.
		 */
		private String textOf(Object obj) {
			if (obj != null && obj instanceof ItemTally) {
				return ((ItemTally)obj).getLabel();
			} else if (obj != null && obj instanceof DrillTally) {
				return ((DrillTally)obj).getLabel();
			} else if (obj != null && obj instanceof NodeCountEntry) {
				return ((NodeCountEntry)obj).getNode().getDisplayName(false);
			} else {
				return obj != null ? obj.toString() : null;
			}
		}
		
		/**
		 * A tally with no item stands for the root and gets the "root" page icon; an item that is
		 * not excluded gets its page icon using the current model's expanded flag. Excluded items
		 * and unknown types fall through to null, while node entries take the language pack's icon
		 * for their node.
		 */
		public Icon iconOf(Object obj) {
			
			if (obj != null && obj instanceof ItemTally) {
				ItemTally pkg = (ItemTally)obj;
				if (pkg.getItem() == null) {
					return pages.iconFor("root",false);
				} else if (!pkg.getItem().isExcluded()) {
					return pages.iconFor(pkg.getItem(),controller.getCurrentModel().isExpanded());
				} 
			} else if (obj != null && obj instanceof NodeCountEntry) {
				NodeCountEntry element = (NodeCountEntry)obj;
				return controller.getHost().getLanguagePack().iconFor(element.getNode());
				
			} else if (obj != null && obj instanceof DrillTally) {
				DrillTally drill = (DrillTally)obj;
				if (drill.getItem() == null) {
					return pages.iconFor("root",false);
				} else if (!drill.getItem().isExcluded()) {
					return pages.iconFor(drill.getItem(),controller.getCurrentModel().isExpanded());
				}
			}
			 
			return null;
		}
	}
	
	protected List<?> seek(DesignModel designModel) {
		// Only the layered overload produces results; this one always throws.
		throw new RuntimeException("This seek() should never be called with out a LayeringManager");
	}
	
	protected List<?> seek(DesignModel designModel, LayeredModel layeredModel) {
		List list = new ArrayList();
		// A null layered model gives an empty list.
		if (layeredModel != null) {			
			for (int i = 0; i < layeredModel.getDiagramCount(); i++) {
				Map map = new HashMap();
				// Only the map's values are kept; if two diagrams report 3 and 2 entries, the list
				// ends with 5.
				layeredModel.getDiagram(i).collectViolations(designModel, null, map);
				list.addAll(map.values());
			}
		}
		return list;
	}
	
}

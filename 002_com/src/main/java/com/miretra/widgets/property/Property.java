package com.miretra.widgets.property;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Covers a field (with a <i>name</i> and value) on a dialog that has a tabular presentation. 
 * This includes facilities to keep track of whether the <code>Property</code> has (ever) been
 * modified or not. It is also used to customise the property table's display / editing 
 * via a <i>factory</i> pattern.
 */
public abstract class Property {

	/**
	 * Modified is set only by commit and cleared by reset; the table shows and edits only
	 * committed properties.
	 */
	protected final String name;
	private boolean modified;
	/**
	 * Despite its name, true lets an empty value pass isValid and false makes it invalid.
	 */
	private boolean required;
	private String tooltip = null;

	
	
	public Property(String name) {
		this(name, true);
	}
	
	

	public Property(String name, boolean required) {
		this.name = name;
		this.required = required;
	}
	
	
	/**
	 * Gets the (original or client-modified) value of this property.
	 */
	public abstract Object getValue();

	
	
	/**
	 * Edits from the table validate; commit and reset pass false.
	 */
	protected boolean setValue(Object value) {
		return setValue(value, true);
	}
	
	
	
	protected abstract boolean setValue(Object value, boolean validate);
	
	
	
	/**
	 * @return true if this property allows the editing of value
	 */
	public boolean isEditable() {
		return true;	
	}
	
	
	
	/**
	 * @return the cell editor for this property's value.  
	 */
	public TableCellEditor getCellEditor(JTable table) {
		return table.getDefaultEditor(String.class);
	}
	
	
	
	/**
	 * @return true if this property is valid for commit to the model.
	 * Default implementation calls <code>isRequired</code> and <code>getValue</code>
	 */
	public boolean isValid() {
		// Example: required=false with a null value gives invalid.
		return isRequired() || getValue()!=null; 
	}
	
	
	
	public String getDisplayText() {
		return getValue()==null ? null : getValue().toString();
	}
	
	
	// ---------------------------------------------------------------- views into the property object

	
	/**
	 * @return the fixed "field" name for this property.
	 */
	public final String getName() {
		return name;
	}

	
	/**
	 * Registers this <code>Property</code> with the new <code>value</code>.
	 */
	public final void commit(Object value) {
		// The value is set before the flag, and the setter's return value is ignored.
		setValue(value, false);
		this.modified = true;
	}
	
	
	
	/**
	 * Reverts this <code>Property</code>'s <code>value</code> to null 
	 * (and tracks the fact) 
	 */
	public final void reset() {
		this.modified = false;
		// Flag is cleared first; setValue(null) may leave subclasses such as BooleanProperty
		// unchanged.
		setValue(null, false);
	}
	
	
	
	/**
	 * @return true if a value has been committed since the last reset.
	 */
	public final boolean isModified() {
		return modified;
	}

	
	
	/**
	 * @return the flag given to the constructor; when false, an empty value
	 * is not valid and is shown with the required text
	 */
	public final boolean isRequired() {
		return required;
	}
	
	
	
	/**
	 * @return a <i>deterministic</i> string that highlights the 
	 * required property status to user.
	 */
	public final String getRequiredText() {
		return "(required)";
	}
			
	
	public String getTooltip() {
		return tooltip;
	}
	
	
	
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
	
	
	
	public String toString() {
		return new StringBuilder()
			.append("[Property: ")
			.append(name)
			.append("=")
			.append(getValue())
			.append("]").toString();
	}
	
	
}

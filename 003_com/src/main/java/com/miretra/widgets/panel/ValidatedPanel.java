package com.miretra.widgets.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

import com.miretra.util.properties.Options;
import com.miretra.widgets.wizard.BaseDialog;

/**
 * A JPanel that can be added to a BaseDialog.
 */
public abstract class ValidatedPanel extends JPanel
{
	/**
	 * The default padding between all four edges of the control and its border
	 */

	public static final int PADDING = 10;

	/**
	 * Holds PageListener instances; fireValidityChanged and refreshValidity cast each entry back
	 * to PageListener.
	 */
	private final List listeners = new ArrayList();

	private Icon icon;

	protected BaseDialog model;
	/**
	 * Last validity reported to listeners; refreshValidity fires only when getError's result flips
	 * this.
	 */
	private boolean valid;

	public ValidatedPanel()
	{
		// Panels start invalid unless a subclass passes true.
		this(false);
	}

	public ValidatedPanel(boolean valid)
	{
		super();

		setBorder(BorderFactory.createEmptyBorder(PADDING, PADDING, PADDING, PADDING));
		
		this.valid = valid;
	}

	/** Abstract methods **********************************************************/

	

	/**
	 * get the title for this panel.
	*/
	public abstract String getTitle();

	
	/**
	 * get the message for this panel.
	 */
	public abstract String getMessage();

	/**
	 * incoming data.
	 */
	public abstract void update(Object data);
	protected void onValueChanged(Object newValue)
	{				
	}

	/**
	 * Gets the error message associated with the current state of
	 * this panel, or <code>null</code> if none
	 */
	public abstract String getError();

	/**
	 * Determines whether the following value is sane and accepted
	 */
	public abstract boolean accepts(Object value);

	/**
	 * Hook for subclasses; does nothing by default.
	*/
	public void onLoad()
	{
	}

	
	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void onUnload()
	{
	}

	/** Concrete methods **********************************************************/

	/**
	 * returns the validity of this panel.
	 */
	protected final boolean isPanelValid()
	{
		return valid;
	}

	

/**
	 * returns the options associated with this panel's dialog, or
	 * <code>null</code> if no dialog has been set.
	 */
	public final Options getData()
	{
	    // Returns whatever the dialog's getProperties gives; null before setModel is called.
	    return model == null ? null : model.getProperties();		
	}
	/**
	 * get the icon for this panel.
	 */
	public Icon getIcon()
	{
		return icon;
	}

	public void setIcon(Icon icon)
	{
		this.icon = icon;
	}
	
	public void setModel(BaseDialog model)
	{
		this.model = model;
	}


	/** useful static API **********************************************************/

	public static JLabel htmlLabel(String text)
	{
		// No escaping is done, so markup in text is rendered as HTML.
		JLabel jl = new JLabel("<html>" + text + "</html>");
		jl.setAlignmentX(LEFT_ALIGNMENT);
		return jl;
	}

	public static JPanel labelledPanel(Component c, String label)
	{
		JPanel p = new JPanel(new BorderLayout());
		JLabel l = new JLabel(label);
		l.setBorder(BorderFactory.createEmptyBorder(6, 0, 3, 0));
		p.add(l, BorderLayout.NORTH);
		p.add(c, BorderLayout.CENTER);

		return p;
	}

	/**
	 * Builds a horizontal box, and fills it with components generated from the
	 * passsed object array
	 */

	public static Box addRow(Box b, Object[] components, int gapbelow)
	{
		Box r = Box.createHorizontalBox();

		// Null adds glue, a String adds a label, an Integer adds a strut of that many pixels, a
		// Component is added as is; any other type is silently dropped.
		for (int i = 0; i < components.length; i++)
			if (components[i] == null)
				r.add(Box.createGlue());
			else if (components[i] instanceof String)
				r.add(new JLabel((String) components[i]));
			else if (components[i] instanceof Integer)
				r.add(Box.createHorizontalStrut(((Integer) components[i]).intValue()));
			else if (components[i] instanceof Component)
				r.add((Component) components[i]);

		b.add(r);
		// Zero or negative gaps add no strut.
		if (gapbelow > 0)
			b.add(Box.createVerticalStrut(gapbelow));
		// Returns the new row, not the box it was appended to.
		return r;
	}

	public static JTextField createTextField(int chars, DocumentListener listener)
	{
		JTextField f = new JTextField(chars);
		// Caps height at 20 so a BoxLayout stretches the field only horizontally.
		f.setMaximumSize(new Dimension(2000, 20));
		if (listener != null)
			f.getDocument().addDocumentListener(listener);
		return f;
	}

	public static String textOf(JTextField f)
	{
		String text = f.getText();
		// Empty text gives null, but whitespace-only text gives an empty string after trimming.
		if (text == null || text.length() == 0)
			return null;

		return text.trim();
	}

/** events ********************************************************************/

	
	

	public final void addListener(PageListener listener)
	{
		listeners.add(listener);
	}

	public final void removeListener(PageListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * notifies the listeners that the validity of this panel has changed.
	 */

	 
	 protected final void fireValidityChanged() {
	    for(int i = 0; i < listeners.size(); i++)
	        ((PageListener)listeners.get(i)).updateOkEnabled(this);
	 }
	 

	protected final void refreshValidity()
	{
	    // Every refresh calls pageAttached on each listener, even when validity does not change.
	    for(int i = 0; i < listeners.size(); i++)
            ((PageListener)listeners.get(i)).pageAttached(this);
		    	
		// Validity means getError returns null.
		boolean nowValid = getError() == null;
		if (nowValid != valid) {
			valid = nowValid;
			fireValidityChanged();
		}
		
	}

	/** other API *******************************************************************/


	public int measureHeight(JLabel label, int maxWidth)
	{
		// A fixed table width makes the HTML label wrap, so the preferred height reflects the
		// wrapped message.
		label.setText("<html><table width=" + maxWidth + ">" + getMessage());
		return label.getPreferredSize().height;
	}
}

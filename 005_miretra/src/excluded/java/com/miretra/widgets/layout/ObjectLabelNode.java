package com.miretra.widgets.layout;

import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PropertyHolder;
import com.miretra.foundation.partition.RelationKind;
import com.miretra.widgets.graph.ColorPalette;
import com.miretra.widgets.graph.DisplayState;
import com.miretra.widgets.LabelFonts;
import com.miretra.widgets.Labeler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Lightweight node for rendering a label.
 */
public class ObjectLabelNode extends CanvasComponentNode 
    implements Styleable, Labeler {

    /**
     * The main holder for this node
     */
    
    private final InferredNode node;

    /**
     * JLabel that generates the visual appearance
     */
    
    private final JLabel label; 
    
    /**
     * Object that knows how to paint labels
     */

    private final Labeler labeler;
    
    /**
     * Derived once from a plain JLabel. All labels share these four Font instances.
     */
    private static final Font defaultFont = new JLabel().getFont();
    
    private static final Font boldFont = defaultFont.deriveFont(Font.BOLD);
    
    private static final Font italicFont = defaultFont.deriveFont(Font.ITALIC);
    
    private static final Font boldItalicFont = defaultFont.deriveFont(Font.BOLD | Font.ITALIC);
    
    // --------------------------------------------------------------------------------------
    
    public ObjectLabelNode(NodeContext context, InferredNode aNode, 
    		Labeler labeler) {
    	
        super(context); // Set the context
        
        this.node = aNode; // Capture aNode parameter
        
        this.labeler = labeler;
        
        label = new JLabel(); // Create the component

        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);
        
        applyStyle(null); // Apply the necessary changes
        
        super.setComponentSize(label, 2); // Now we set the dimensions
        
    }

    @Override
    public Component getComponent() {
        return label;
    }

    /**
     * Retrieve the node object
     */

    public PropertyHolder getObject() {
        return node;
    }
    
    /**
     * Applies automatically all the necessary changes to the underlying
     * Swing component
     * 
     * @param pStyle the new display state.
     */

    public void applyStyle(DisplayState pStyle) {
    	
    	// The labeler sets the text and may set one of the LabelFonts constants. The branches
    	// below compare by identity and replace the constant with a style derived from the default
    	// JLabel font.
    	labeler.setLabelText(label, node, false);
    	
    	if( label.getFont() == LabelFonts.BOLD_FONT ) {
    		
    		label.setFont(boldFont);
    		
    	} else if( label.getFont() == LabelFonts.ITALIC_FONT ) {
    		
    		label.setFont(italicFont);
    		
    	} else if( label.getFont() == LabelFonts.BOLD_ITALIC_FONT ) {
    		
    		label.setFont(boldItalicFont);
    		
    	} else {
    		
    		label.setFont(defaultFont);
    		
    	}
    	
        Color c0 = Color.WHITE;
        Color fc0 = label.getForeground();
        boolean active = true;

        // Style comes from the node's accumulator; the pStyle argument is not read.
        RelationKind kind = getObject().getAccumulator();

        // Highlight takes precedence. A highlighted node stays enabled even if it is also
        // inactive.
        if (kind.getHighlight() == 1) {
            c0 = ColorPalette.HIGHLIGHT;
            fc0 = Color.WHITE;
        } else if (kind.getInactive() == 1) {
            // Inactive labels keep a white background and are only disabled.
            active = false;
        }

        label.setBackground(c0);
        label.setForeground(fc0);
        label.setEnabled(active);
    }    

    public String getDescription() {
        return getObject().toString();
    }
    
	/**
	 * @see Labeler#setLabelText(javax.swing.JLabel, java.lang.Object, boolean)
	 */
	public void setLabelText(JLabel label, Object holder, boolean truncate) {
		label.setText(formatText(holder));
	}

	/**
	 * @see Labeler#formatText(java.lang.Object)
	 */
	public String formatText(Object holder) {
		// Appends "@@@" to the node's text and ignores the holder argument.
		return node.toString() + "@@@";
	}    
    
}

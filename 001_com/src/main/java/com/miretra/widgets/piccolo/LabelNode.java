/*
 * Shows an inferred model node as a centred, opaque Swing label inside a component node.
 * applyState lets the supplied LabelRenderer set the text and font. It then maps that font onto
 * fonts derived from the default Swing label font and colours the label from the model's state
 * bits. The node also acts as a LabelRenderer itself, giving text built from its own model.
 */
package com.miretra.widgets.piccolo;

import com.miretra.foundation.partition.BitState;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.ViewElement;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.Fonts;
import com.miretra.widgets.diagram.DiagramColors;
import com.miretra.widgets.feedback.FeedbackController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;

public class LabelNode extends ComponentNode implements LabelRenderer, ModelNode
{
	private final InferredNode model;

	@Override
	public ViewElement getModel()
	{
		return model;		
	}
	private final JLabel label;
	private final LabelRenderer renderer;
	
	
	
	/**
	 * Derived once from a fresh JLabel's font and shared by every label node.
	 */
	private static final Font defaultFont = new JLabel().getFont();
	private static final Font boldFont = defaultFont.deriveFont(Font.BOLD);
	private static final Font italicFont = defaultFont.deriveFont(Font.ITALIC);
	private static final Font boldItalicFont = defaultFont.deriveFont(Font.BOLD|Font.ITALIC);
	private static final Color defaultForeground = new JLabel().getForeground();



	public LabelNode(GraphCanvas canvas, InferredNode model,
			LabelRenderer renderer)
	{
		super(canvas);
		
		
		this.model = model;
		this.renderer = renderer;
		
		label = new JLabel();
		label.setOpaque(true);
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setVerticalAlignment(JLabel.CENTER);
		// Passing null is possible because applyState never reads its argument; the text and
		// colours are set before the label is added.
		applyState(null);
		
		super.addComponent(label, 2);
	}

	
	@Override
	public Component getComponent()
	{
		return label;
	}
	
	

	@Override
	public void applyState(FeedbackController boxUI)
	{
		//set the text
		label.setForeground(defaultForeground);
		renderer.format2(label, model, false);
		
		//set the style
		if (label.getFont() == Fonts.boldFont) {
			// The renderer signals style with the shared Fonts constants, and they are
			// compared by identity; any other font resets to the default.
			label.setFont(boldFont);
		} else if (label.getFont() == Fonts.italicFont)
		{
			label.setFont(italicFont);		
		}else if (label.getFont() == Fonts.boldItalicFont) {
			label.setFont(boldItalicFont);
		}
		else
		{
			label.setFont(defaultFont);
		}
		
		//get colors for editing state
		Color bg = Color.WHITE;
		Color fg = label.getForeground();
		

		BitState boxStatus = getModel()
			.getInfo();
		boolean enabled = true;
		
		// First bit 1 gives the highlight background with white text. Otherwise a second bit of 1
		// disables the label, which Swing draws greyed.
		if (boxStatus.getFirstBit() == 1)
		{
			//subject now
			bg = DiagramColors.HIGHLIGHT;
			fg = Color.WHITE;
		}
		else
		{
			if (boxStatus.getSecondBit() == 1)
			{
				enabled = false;
			}
			
		}

		label.setBackground(bg);
		label.setForeground(fg);
		label.setEnabled(enabled);
		

	}

	@Override
	public String getDescription()
	{
		return getModel().toString();
	}

	@Override
	public void format2(JLabel label, Object text, boolean selected)
	{
		// Ignores the selected flag. toText ignores its argument and always builds the text from
		// this node's own model.
		label.setText(toText(text));
	}

	@Override
	public String toText(Object text)
	{
		return model.toString() + "@@@";
	}
	


}

package com.miretra.widgets.piccolo;

import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.ViewElement;
import com.miretra.widgets.diagram.DiagramColors;

import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.piccolo.util.PPickPath;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

/**
 * The drawing of a partition: a box with a title bar and a frame around the drawings of its
 * members. The members stand beside it on the canvas's layer; {@link #getLocalTransform()} moves
 * them from where they were laid out into the box. Only the title bar and the frame pick the box,
 * so the space inside it belongs to the members and the canvas.
 */
public class GroupNode extends PartitionNode
{
	/**
	 * Title bar height, frame width and inner margin, in canvas units.
	 */
	static final double TITLE = 16, FRAME = 6, MARGIN = 8;

	private final InferredNode model;

	private final String title;

	private Paint paint = DiagramColors.EDGE_COLORS[0];

	/**
	 * Top left corner of the members' bounds last passed to {@link #updateBounds(PBounds)}.
	 */
	private double anchorX, anchorY;

	public GroupNode(GraphCanvas canvas, InferredNode model, String title)
	{
		this.model = model;
		this.title = title;
	}

	@Override
	public ViewElement getModel()
	{
		return model;
	}

	public void setPaint(Paint paint)
	{
		this.paint = paint;
		invalidatePaint();
	}

	/**
	 * Remembers where the members were laid out and enlarges the given bounds by room for the title
	 * bar, the frame and a margin, so that they are the bounds of the box.
	 */
	@Override
	public void updateBounds(PBounds b)
	{
		anchorX = b.getX();
		anchorY = b.getY();
		// The top gets the title bar instead of a frame edge. Members at 100,50 sized 200 by 80
		// give a box 228 by 118: width + 2 * (6 + 8) and height + 16 + 6 + 2 * 8.
		b.setRect(b.getX(), b.getY(), b.getWidth() + 2 * (FRAME + MARGIN), b.getHeight() + TITLE + FRAME + 2 * MARGIN);
	}

	/**
	 * @return a new translation from where the members were laid out to the inside of the box as
	 *         it stands now
	 */
	@Override
	public PAffineTransform getLocalTransform()
	{
		PAffineTransform transform = new PAffineTransform();
		// With the box still at the anchor, the shift is 14 across (frame and margin) and 24 down
		// (title bar and margin). A new transform is made on every call.
		transform.translate(getX() + FRAME + MARGIN - anchorX, getY() + TITLE + MARGIN - anchorY);
		return transform;
	}

	@Override
	protected void paint(PPaintContext paintContext)
	{
		Graphics2D graphics = paintContext.getGraphics();
		PBounds box = getBoundsReference();

		// The white fill goes first; the title bar and frame are painted over it.
		graphics.setPaint(Color.WHITE);
		graphics.fill(box);

		graphics.setPaint(paint);
		// title bar
		graphics.fill(new PBounds(box.x, box.y, box.width, TITLE));
		// bottom, left and right edges
		graphics.fill(new PBounds(box.x, box.y + box.height - FRAME, box.width, FRAME));
		// The left and right edges run the full height, overlapping the title bar and the bottom
		// edge.
		graphics.fill(new PBounds(box.x, box.y, FRAME, box.height));
		graphics.fill(new PBounds(box.x + box.width - FRAME, box.y, FRAME, box.height));

		if (title != null)
		{
			Shape clip = graphics.getClip();
			// Clipped to the title bar so a long title does not spill over the members; the old
			// clip is restored afterwards.
			graphics.clip(new PBounds(box.x, box.y, box.width, TITLE));
			graphics.setPaint(Color.WHITE);
			// The baseline sits 4 units above the bottom of the title bar.
			graphics.drawString(title, (float) (box.x + FRAME), (float) (box.y + TITLE - 4));
			graphics.setClip(clip);
		}
	}

	/**
	 * Picked only on the title bar and the frame.
	 */
	@Override
	protected boolean pickAfterChildren(PPickPath pickPath)
	{
		PBounds hit = pickPath.getPickBounds();
		// A hit that does not touch the box at all never picks it.
		if (!intersects(hit))
		{
			return false;
		}
		PBounds box = getBoundsReference();
		PBounds inside = new PBounds(box.x + FRAME, box.y + TITLE, box.width - 2 * FRAME, box.height - TITLE - FRAME);
		// Only a hit lying wholly inside the frame is refused, so a hit that only partly overlaps
		// the frame still picks the box.
		return !inside.contains(hit);
	}

}

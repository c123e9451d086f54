/*
 * Runs a CreateCellOp through LayeringModel.update, checks the cell it adds, and then undoes and
 * redoes it through the diagram. The op's cell name becomes the cell's pattern, and its
 * description becomes the cell's name.
 */
package com.miretra.foundation.layering.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringModel;
import org.junit.jupiter.api.Test;

/**
 * Editing a layering diagram: an operation run through the model changes the diagram, and the
 * diagram's history undoes and redoes it.
 */
class CreateCellOpTest {

  @Test
  void aNewCellIsUndoneAndRedone() {
    LayeringModel model = new LayeringModel('.', false);
    Diagram diagram = model.addDiagram();
    diagram.setName("Layers");
    // The name is set before any op, and canUndo is still false, so the rename is outside the
    // history and survives the undo below.
    assertFalse(diagram.canUndo());

    CreateCellOp op = new CreateCellOp(diagram);
    op.setCellName("com.acme.ui");
    op.setDescription("UI");
    model.update(op);

    assertEquals(1, diagram.getCells().size());
    LayeringCell cell = diagram.getCells().get(0);
    assertEquals("UI", cell.getName());
    assertEquals("com.acme.ui", cell.getPattern().getValue());
    assertTrue(diagram.isChanged());

    diagram.undo();
    assertEquals(0, diagram.getCells().size());
    assertEquals("Layers", diagram.getName());
    assertFalse(diagram.canUndo());

    // Redo brings the cell back with the same name and pattern.
    diagram.redo();
    assertEquals(1, diagram.getCells().size());
    assertEquals("UI", diagram.getCells().get(0).getName());
    assertEquals("com.acme.ui", diagram.getCells().get(0).getPattern().getValue());
  }
}

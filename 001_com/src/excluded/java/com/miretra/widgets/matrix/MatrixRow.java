/*
 * Holds one matrix row: its header node and one relation slot for each column, null where no
 * relation is stored.
 */
package com.miretra.widgets.matrix;

import com.miretra.foundation.model.Node;
import com.miretra.foundation.model.RelationSpec;

public class MatrixRow {

	public final Matrix matrix;
	public final Node header;
	public final RelationSpec cells[];

	final Matrix sourceMatrix;

	MatrixRow(Matrix matrix, Node header) {

		sourceMatrix = matrix;

		this.matrix = matrix;
		this.header = header;

		// matrix.rows must already be allocated, since its length fixes the column count.
		cells = new RelationSpec[matrix.rows.length];

	}

}

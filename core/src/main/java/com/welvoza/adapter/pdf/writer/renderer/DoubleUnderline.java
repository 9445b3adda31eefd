/*
 * Draws a double rule along the bottom edge of a table cell at layout time, for any cell that
 * registers it as its cell event.
 */
package com.welvoza.adapter.pdf.writer.renderer;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;
import com.lowagie.text.pdf.PdfPTable;

/**
 * A cell event that draws two thin lines under a table cell, as under a total.
 */
public class DoubleUnderline implements PdfPCellEvent {

	@Override
	public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
		// Uses the table's line canvas. The two 0.5 pt lines sit 1.5 pt above and 0.5 pt below the
		// cell's bottom edge, 2 pt apart, and save/restore keeps the line width from leaking into
		// later drawing.
		PdfContentByte canvas = canvases[PdfPTable.LINECANVAS];
		canvas.saveState();
		canvas.setLineWidth(0.5f);
		canvas.moveTo(position.getLeft(), position.getBottom() + 1.5f);
		canvas.lineTo(position.getRight(), position.getBottom() + 1.5f);
		canvas.moveTo(position.getLeft(), position.getBottom() - 0.5f);
		canvas.lineTo(position.getRight(), position.getBottom() - 0.5f);
		canvas.stroke();
		canvas.restoreState();
	}
}

/*
 * Called with the already parsed creole blocks, it builds the whole workbook in memory in one
 * pass, keeping a running row index that each block advances. The workbook is written to the
 * target file only after every block is placed. Any I/O failure surfaces as an
 * UncheckedIOException naming the file.
 */
package com.welvoza.adapter.excel.writer;

import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor;
import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor.Block;
import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor.Cell;
import com.welvoza.adapter.pdf.writer.exporter.CreoleProcessor.Inline;
import com.welvoza.adapter.writer.CreoleDocumentWriterBase;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Writes creole text as an Excel workbook (.xlsx, Apache POI XSSF) with one sheet named after the
 * title: each table row becomes a sheet row with one cell per table cell (header cells bold); a
 * heading (bold), paragraph, list item (in the column of its depth) or code line fills the first
 * cell of a row. Numbers in table cells are written as numbers.
 */
@Component
@Scope("prototype")
public class EXCEL_Writer extends CreoleDocumentWriterBase {

	private static final long serialVersionUID = 1L;

	@Override
	public String getFileExtension() {
		return "xlsx";
	}

	@Override
	protected void write(CreoleProcessor processor, String targetFile) {
		try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(targetFile)) {
			// A blank title becomes "Report". createSafeSheetName replaces characters that are
			// illegal in sheet names and shortens names that are too long.
			Sheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(StringUtils.defaultIfBlank(getTitle(), "Report")));
			Font boldFont = workbook.createFont();
			boldFont.setBold(true);
			// One bold style is created and shared, because every createCellStyle call adds
			// another style to the workbook.
			CellStyle bold = workbook.createCellStyle();
			bold.setFont(boldFont);
			int rowIndex = 0;
			for (Block block : processor.getBlocks()) {
				switch (block.getType()) {
				case HEADING:
					sheet.createRow(rowIndex++).createCell(0).setCellValue(text(block.getInlines()));
					// createCell's result was already used for the value, so the row and cell are
					// fetched again to apply the style.
					sheet.getRow(rowIndex - 1).getCell(0).setCellStyle(bold);
					break;
				case PARAGRAPH:
					sheet.createRow(rowIndex++).createCell(0).setCellValue(text(block.getInlines()));
					break;
				case LIST_ITEM:
					// The list depth picks the column: level 1 goes in column A, level 2 in column
					// B.
					sheet.createRow(rowIndex++).createCell(block.getLevel() - 1).setCellValue(text(block.getInlines()));
					break;
				case TABLE:
					for (List<Cell> cells : block.getRows()) {
						Row row = sheet.createRow(rowIndex++);
						for (int c = 0; c < cells.size(); c++) {
							org.apache.poi.ss.usermodel.Cell cell = row.createCell(c);
							String value = text(cells.get(c).getInlines()).trim();
							// Only an optional minus, digits and an optional fraction count as
							// numbers. For example, "12.50" becomes 12.5, while "1,000", ".5" and
							// "1e3" stay text. Header cells always stay text.
							if (!cells.get(c).isHeader() && value.matches("-?\\d+(\\.\\d+)?")) {
								cell.setCellValue(Double.parseDouble(value));
							} else {
								cell.setCellValue(value);
							}
							if (cells.get(c).isHeader()) {
								cell.setCellStyle(bold);
							}
						}
					}
					break;
				case RULE:
					// A rule leaves one empty row as a separator.
					rowIndex++;
					break;
				case PREFORMATTED:
					// The limit -1 keeps trailing empty lines, so each one still takes its own
					// empty row.
					for (String line : block.getText().split("\n", -1)) {
						sheet.createRow(rowIndex++).createCell(0).setCellValue(line);
					}
					break;
				default:
					break;
				}
			}
			workbook.write(out);
		} catch (IOException e) {
			throw new UncheckedIOException("Writing " + targetFile + " failed", e);
		}
	}

	/**
	 * Only plain text and line breaks survive; inlines with null text add nothing.
	 */
	private static String text(List<Inline> inlines) {
		StringBuilder sb = new StringBuilder();
		for (Inline inline : inlines) {
			if (inline.isLineBreak()) {
				sb.append('\n');
			} else if (inline.getText() != null) {
				sb.append(inline.getText());
			}
		}
		return sb.toString();
	}
}

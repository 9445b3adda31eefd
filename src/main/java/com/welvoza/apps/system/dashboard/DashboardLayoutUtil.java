package com.welvoza.apps.system.dashboard;

import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_widgetassignment.IDASHBOARD_WidgetAssignment;

import java.util.List;

/**
 * The grid of a dashboard: which cells its widgets take (row and column from 0, spanning their row
 * and column spans, at least 1) and where a new widget of a size fits.
 */
public class DashboardLayoutUtil {

	/** The number of rows the widgets take (the lowest row a widget reaches, plus one); 0 without widgets. */
	public int getMaxNumberOfRows(List<? extends IDASHBOARD_WidgetAssignment> assignments) {
		int rows = 0;
		if (assignments != null) {
			for (IDASHBOARD_WidgetAssignment assignment : assignments) {
				if (Boolean.TRUE.equals(assignment.getObjdeleted())) {
					continue;
				}
				rows = Math.max(rows, row(assignment) + span(assignment.getDbrowspan()));
			}
		}
		return rows;
	}

	/** The cells of the grid (rows × columns) taken by the widgets; cells beyond the grid are left out. */
	public boolean[][] getDashboardLayout(List<? extends IDASHBOARD_WidgetAssignment> assignments, int numRows, int numCols) {
		boolean[][] layout = new boolean[Math.max(numRows, 0)][Math.max(numCols, 0)];
		if (assignments != null) {
			for (IDASHBOARD_WidgetAssignment assignment : assignments) {
				if (Boolean.TRUE.equals(assignment.getObjdeleted())) {
					continue;
				}
				int row = row(assignment);
				int col = assignment.getDbcolno() != null ? assignment.getDbcolno() : 0;
				for (int r = row; r < row + span(assignment.getDbrowspan()) && r < layout.length; r++) {
					for (int c = col; c < col + span(assignment.getDbcolspan()) && c < numCols; c++) {
						if (r >= 0 && c >= 0) {
							layout[r][c] = true;
						}
					}
				}
			}
		}
		return layout;
	}

	/**
	 * The first free place (row, column), row by row from the top left, where a widget of the size
	 * fits within the grid without covering another; null when there is none.
	 */
	public int[] findInsertPosition(boolean[][] layout, int rowSpan, int colSpan) {
		int rows = layout.length;
		int cols = rows > 0 ? layout[0].length : 0;
		for (int row = 0; row + rowSpan <= rows; row++) {
			for (int col = 0; col + colSpan <= cols; col++) {
				if (isFree(layout, row, col, rowSpan, colSpan)) {
					return new int[] { row, col };
				}
			}
		}
		return null;
	}

	private static boolean isFree(boolean[][] layout, int row, int col, int rowSpan, int colSpan) {
		for (int r = row; r < row + rowSpan; r++) {
			for (int c = col; c < col + colSpan; c++) {
				if (layout[r][c]) {
					return false;
				}
			}
		}
		return true;
	}

	private static int row(IDASHBOARD_WidgetAssignment assignment) {
		return assignment.getDbrowno() != null ? assignment.getDbrowno() : 0;
	}

	private static int span(Integer span) {
		return span != null && span > 0 ? span : 1;
	}
}

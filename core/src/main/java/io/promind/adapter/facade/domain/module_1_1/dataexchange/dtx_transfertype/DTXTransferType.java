package io.promind.adapter.facade.domain.module_1_1.dataexchange.dtx_transfertype;

/**
 * Direction of a transfer profile entry as clients and setup scripts give it: which field takes the
 * value of the other, or of an expression.
 */
public enum DTXTransferType {
	F1_TAKES_F2, F2_TAKES_F1, F1_TAKES_EXPR, F2_TAKES_EXPR
}

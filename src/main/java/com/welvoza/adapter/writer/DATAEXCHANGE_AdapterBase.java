/*
 * Empty concrete class with no fields or methods, giving only a distinct type.
 */
package com.welvoza.adapter.writer;

public class DATAEXCHANGE_AdapterBase {

}

package com.syrerio.snmp.data;

/**
 * The SNMP NULL value: what a request carries in place of a value.
 */
public class Null {
	public String toString() {
		return "NULL";
	}
}

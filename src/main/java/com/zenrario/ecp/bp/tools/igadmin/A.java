package com.zenrario.ecp.bp.tools.igadmin;

/**
 * One parameter row of a node: name, value and desc.
 */
public class A {
	public String o00000;
	public String Ò00000;
	public String Ó00000;

	public A(String name, String value, String desc) {
		o00000 = name;
		Ò00000 = value;
		Ó00000 = desc;
	}
}

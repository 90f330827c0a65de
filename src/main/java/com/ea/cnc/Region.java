/*
 * Plain mutable holder of six short fields with no behavior.
 */
package com.ea.cnc;

public class Region {

	public short x;
	public short y;
	public short w;
	public short h;
	public short xo;
	public short yo;
}

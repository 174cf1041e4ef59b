/*
 * Holds fixed integer attribute identifiers as constant data: three public arrays and one private
 * array, with no methods.
 */
package com.lanratro.contacts;

public final class AttrIds {
	public static final int[] attrsPrimary = {
			16843039,
			16843040,
			16843062,
			16843063,
			16843064,
			16843068,
			16843071,
			16843072};
	public static final int[] attrsSecondary = {
			16843074,
			16843075};
	public static final int[] attrsTertiary = {
			16842803};
	private static int[] attrsCustom = {2130771968, 2130771969,
			2130771970, 2130771971, 2130771972};
}

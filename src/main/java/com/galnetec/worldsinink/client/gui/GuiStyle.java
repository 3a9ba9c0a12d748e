/*
 * Holds colour constants, each with top byte 0xFF, for the mod's screens to share; the class
 * cannot be instantiated.
 */
package com.galnetec.worldsinink.client.gui;

/**
 * Colours shared by the mod's screens.
 */
public final class GuiStyle {

	public static final int GOLD = 0xFFBC7F2B;
	public static final int GOLD_LIGHT = 0xFFE5B058;
	public static final int DARK = 0xFF1A1711;

	public static final int PANEL = 0xFF2C251B;
	public static final int PANEL_LIGHT = 0xFF4A3D2A;
	public static final int ACTIVE = 0xFF6E5530;

	/**
	 * TEXT has the same value as GOLD_LIGHT, but changing one does not change the other.
	 */
	public static final int TEXT = 0xFFE5B058;
	public static final int TEXT_DIM = 0xFF8A7048;

	private GuiStyle() {}

}

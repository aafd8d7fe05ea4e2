/*
 * Holds six int constants for animation-named entries, with consecutive values from 2130968576 to
 * 2130968581 in declaration order.
 */
package com.LorraLix.BLIPCamera.Base;

public final class AnimResources
{
	public static final int abc_fade_in = 2130968576;
	public static final int abc_fade_out = 2130968577;
	public static final int abc_slide_in_bottom = 2130968578;
	public static final int abc_slide_in_top = 2130968579;
	public static final int abc_slide_out_bottom = 2130968580;
	public static final int abc_slide_out_top = 2130968581;
}

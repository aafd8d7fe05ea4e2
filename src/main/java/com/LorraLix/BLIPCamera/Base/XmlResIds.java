/*
 * Holds one XML resource id as a compile-time constant for server settings preferences.
 */
package com.LorraLix.BLIPCamera.Base;

public final class XmlResIds {
	public final static int preferences_server_settings = 2131034112;
}

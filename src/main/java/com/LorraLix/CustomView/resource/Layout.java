/*
 * Holds three public static final int constants with fixed hexadecimal values and no methods.
 */
package com.LorraLix.CustomView.resource;

public final class Layout
{

    public static final int circular_wait_dialog_layout = 0x7F03001C;
    public static final int sample_two_edittext_preference = 0x7F030029;
    public static final int treeview_item_container = 0x7F03002B;
}

/*
 * Holds two public static final int arrays and ten int constants, with no methods. The TreeView_
 * constants take the values 0 to 3, one for each entry of the four-entry TreeView array. The
 * TwoEdittextPreference_ constants take 0 to 5, one for each entry of its six-entry array.
 */
package com.LorraLix.CustomView.resource;

public final class Styleable
{

    public static final int TreeView_itemContainerPaddingLeftRight = 3;
    public static final int TreeView_itemContainerPaddingUpDown = 2;
    public static final int TreeView_srcCollapse = 1;
    public static final int TreeView_srcExpand = 0;
    public static final int TwoEdittextPreference_blankValid1 = 2;
    public static final int TwoEdittextPreference_blankValid2 = 5;
    // Styleable: TreeView
    public static final int TreeView[] = {
        0x7F010000, 0x7F010001, 0x7F010002, 0x7F010003
    };
    public static final int TwoEdittextPreference_defaultValue1 = 1;
    public static final int TwoEdittextPreference_defaultValue2 = 4;
    // Styleable: TwoEdittextPreference
    public static final int TwoEdittextPreference[] = {
        0x7F010004, 0x7F010005, 0x7F010006, 0x7F010007, 0x7F010008, 0x7F010009
    };
    public static final int TwoEdittextPreference_key1 = 0;
    public static final int TwoEdittextPreference_key2 = 3;
}

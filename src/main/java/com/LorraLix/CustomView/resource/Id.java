/*
 * Holds seven public static final int constants with fixed hexadecimal values and no behaviour, so
 * other code can refer to those values by name.
 */
package com.LorraLix.CustomView.resource;

public final class Id
{

    public static final int IDET_TEP_EDIT1 = 0x7F08008C;
    public static final int IDET_TEP_EDIT2 = 0x7F08008E;
    public static final int IDIV_TREEVIEW_GROUP = 0x7F08008F;
    public static final int IDRELATIVE_TREEVIEW_ITEM_CONTAINER = 0x7F080090;
    public static final int IDTV_TEP_EDIT1_DESC = 0x7F08008B;
    public static final int IDTV_TEP_EDIT2_DESC = 0x7F08008D;
    public static final int IDTV_WAIT_INFO = 0x7F080067;
}

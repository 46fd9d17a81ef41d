/*
 * Holds one entry of the floating menu: an index that orders the grid and picks the action on tap,
 * a title, an icon drawable id, an availability flag and a red point flag. The first four index
 * constants are final. The other five are mutable statics that start at -1, so items built from
 * them share that index until something assigns other values.
 */
package com.lanrato.h5gamessdk.floatview;

public class FloatMenuItem {

    public static final int FLOAT_MENU_INDEX_USERINFO = 0;
    public static final int FLOAT_MENU_INDEX_GIFT = 1;
    public static final int FLOAT_MENU_INDEX_NOTICE = 2;
    public static final int FLOAT_MENU_INDEX_SERVICE = 3;

    /**
     * These are not final, so they can be reassigned at run time; FloatDialog reads them both when
     * building items and when matching a tap.
     */
    public static int FLOAT_MENU_INDEX_ACTIVE = -1;
    public static int FLOAT_MENU_INDEX_BBS = -1;
    public static int FLOAT_MENU_INDEX_FULI = -1;
    public static int FLOAT_MENU_INDEX_WX = -1;
    public static int FLOAT_MENU_INDEX_SHARE = -1;

    private int index;
    private String menuTitle;
    private int menuResId;
    private boolean isAvailable;
    private String actionData;
    private boolean isShowRedPoint = false;

    /**
     * The four-argument form leaves the red point off.
     */
    public FloatMenuItem(int index, String title, int id, boolean isAvailable){
        this(index,title,id,isAvailable, false);
    }

    public FloatMenuItem(int index, String title, int id, boolean isAvailable, boolean isShowRedPoint) {
        this.index = index;
        this.menuResId = id;
        this.menuTitle = title;
        this.isAvailable = isAvailable;
        this.isShowRedPoint = isShowRedPoint;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public int getMenuResId() {
        return menuResId;
    }

    public void setMenuResId(int menuResId) {
        this.menuResId = menuResId;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String action) {
        this.actionData = action;
    }

    public boolean isShowRedPoint() {
        return isShowRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        isShowRedPoint = showRedPoint;
    }
}

/*
 * Mutable pair of a section and a row used as a position, compared by value through isEqualIp.
 */
package com.velvefen.uilib.controls;

public class YoIndexPath {
    public int section;
    public int row;

    public YoIndexPath(int section, int row){
        this.row = row;
        this.section = section;
    }

    /**
     * ip must be non-null; equals and hashCode are not overridden, so value comparison needs this
     * method.
     */
    public boolean isEqualIp(YoIndexPath ip) {
        return this.section == ip.section && this.row == ip.row;
    }

    public int getSection(){
        return section;
    }

    public int getRow(){
        return row;
    }
}

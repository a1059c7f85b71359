/*
 * Holds one integer image value and three strings for item display, set and read through paired
 * accessors, with no JSON handling.
 */
package com.velritor.xingli.model;

public class SendData {
    public void setImageData(int value) {
        this.imageData = value;
    }

    public int getImageData() {
        return imageData;
    }

    public void setItemShowOne(String value) {
        this.item_showOne = value;
    }

    public String getItemShowOne() {
        return item_showOne;
    }

    public void setItemShowTwo(String value) {
        // Writes to item_showTow, the field spelled that way below; getItemShowTwo reads the same
        // field.
        this.item_showTow = value;
    }

    public String getItemShowTwo() {
        return item_showTow;
    }

    public void setItemShowThree(String value) {
        this.item_showThree = value;
    }

    public String getItemShowThree() {
        return item_showThree;
    }

    private int imageData;
    private String item_showOne;
    private String item_showTow;
    private String item_showThree;
}

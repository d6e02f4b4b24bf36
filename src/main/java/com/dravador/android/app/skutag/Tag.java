package com.dravador.android.app.skutag;

/**
 * One choice of a SKU picker row (a colour or a size): its label, the colour or size id it stands
 * for and the colours it is drawn with (background and text), which the picker changes to show the
 * chosen and the sold-out choices.
 */
public class Tag {

    public String text;
    public String color_id;
    public String size_id;
    public int layoutColor = 0xFFFFFFFF;
    public int tagTextColor = 0xFF333333;

    public Tag(String text) {
        this.text = text;
    }
}

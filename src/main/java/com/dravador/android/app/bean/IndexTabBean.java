package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A tab of the bottom bar: its label resource (also the tab's id), the bundled normal / pressed
 * icons and optional network icons that replace them.
 */
public class IndexTabBean implements Serializable {
    public int textResID;
    public int iconResIDNormal;
    public int iconResIDPress;
    public String iconUrlNormal;
    public String iconUrlPress;
}

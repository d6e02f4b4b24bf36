package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * The online switches that close commenting (talkSwitch) or publishing photos (showPhotoSwitch):
 * "1" = closed; nt is the notice shown meanwhile.
 */
public class SwitchBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String talkSwitch;
    public String showPhotoSwitch;
    public String nt;
}

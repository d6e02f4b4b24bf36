package com.dravador.android.app.ui.guangchang;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row of the square: a module (module_type "carousel_figure_module", "hot_label_module",
 * "hot_user_module", "hot_topic_module" with its name, entries and "more" entry) or, with
 * showPhotoBean set, a photo post.
 */
public class GuangchangModuleBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String module_type;
    public String module_name;
    public ModuleShowBean more;
    public Data data;
    public ShowPhotoBean showPhotoBean;

    /**
     * The entries of a module.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        public ArrayList<ModuleShowBean> list;
    }
}

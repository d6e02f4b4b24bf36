/*
 * Keeps one lazily made instance whose constructor builds the filter list once and wraps it as
 * unmodifiable. Every caller of getLocalFilters therefore shares the same list and cannot change
 * it. Each FilterEffect pairs a shown name with a GPUImageFilterTools.FilterType.
 */
package com.dravador.android.app.ui.showphoto.Util;

import com.dravador.android.app.ui.showphoto.touch.FilterEffect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The filters the photo editor offers, the original picture first. Their order matches the
 * editor's filter icons.
 */
public class EffectService {

    private static EffectService inst;
    private final List<FilterEffect> localFilters;

    private EffectService() {
        List<FilterEffect> filters = new ArrayList<>();
        // Index 0 is NORMAL, which leaves the picture unchanged, so filter position 0 applies no
        // effect.
        filters.add(new FilterEffect("原图", GPUImageFilterTools.FilterType.NORMAL));
        filters.add(new FilterEffect("复古", GPUImageFilterTools.FilterType.RETRO));
        filters.add(new FilterEffect("高冷", GPUImageFilterTools.FilterType.COOL));
        filters.add(new FilterEffect("怀旧", GPUImageFilterTools.FilterType.NOSTALGIC));
        filters.add(new FilterEffect("胶片", GPUImageFilterTools.FilterType.FILM));
        filters.add(new FilterEffect("清新", GPUImageFilterTools.FilterType.FRESH));
        filters.add(new FilterEffect("日系", GPUImageFilterTools.FilterType.JAPANESE));
        filters.add(new FilterEffect("温暖", GPUImageFilterTools.FilterType.WARM));
        localFilters = Collections.unmodifiableList(filters);
    }

    /**
     * synchronized makes the null check and the creation happen together, so two threads calling
     * at once still get the same instance.
     */
    public static synchronized EffectService getInst() {
        if (inst == null) {
            inst = new EffectService();
        }
        return inst;
    }

    /**
     * The filters, the original picture first.
     */
    public List<FilterEffect> getLocalFilters() {
        return localFilters;
    }
}

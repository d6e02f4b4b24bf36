package com.dravador.android.app.ui.showphoto.Util;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * Builds the GPU filter of each of the editor's filter kinds.
 */
public class GPUImageFilterTools {

    private GPUImageFilterTools() {
    }

    /**
     * The filters of the photo editor, in the order of its filter list.
     */
    public enum FilterType {
        NORMAL, RETRO, COOL, NOSTALGIC, FILM, FRESH, JAPANESE, WARM
    }

    /**
     * A new filter of the given kind; NORMAL leaves the picture as it is.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        if (type == null) {
            return new GPUImageFilter();
        }
        switch (type) {
            case RETRO:
                // A sepia tint.
                return new GPUImageMonochromeFilter(0.6f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
            case COOL:
                // Less red, more blue.
                return new GPUImageRGBFilter(0.9f, 1.0f, 1.15f);
            case NOSTALGIC:
                return new GPUImageGrayscaleFilter();
            case FILM:
                return new GPUImageContrastFilter(1.4f);
            case FRESH:
                return new GPUImageSaturationFilter(1.3f);
            case JAPANESE:
                // Brighter mid tones.
                return new GPUImageGammaFilter(0.8f);
            case WARM:
                // More red, less blue.
                return new GPUImageRGBFilter(1.15f, 1.0f, 0.85f);
            case NORMAL:
            default:
                return new GPUImageFilter();
        }
    }
}

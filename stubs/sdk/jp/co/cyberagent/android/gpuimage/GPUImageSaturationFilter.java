// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter (no served GPUImage has the members
// the app calls). This is a stand-in: it keeps its settings; filters are not drawn on this host.
package jp.co.cyberagent.android.gpuimage;

/**
 * Saturation from 0.0 (grey) to 2.0; 1.0 leaves the picture as it is.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {

    private float saturation;

    public GPUImageSaturationFilter() {
        this(1.0f);
    }

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getSaturation() {
        return saturation;
    }
}

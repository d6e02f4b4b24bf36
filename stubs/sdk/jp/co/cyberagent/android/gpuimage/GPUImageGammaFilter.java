// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter (no served GPUImage has the members
// the app calls). This is a stand-in: it keeps its settings; filters are not drawn on this host.
package jp.co.cyberagent.android.gpuimage;

/**
 * Gamma from 0.0 to 3.0; 1.0 leaves the picture as it is.
 */
public class GPUImageGammaFilter extends GPUImageFilter {

    private float gamma;

    public GPUImageGammaFilter() {
        this(1.2f);
    }

    public GPUImageGammaFilter(float gamma) {
        this.gamma = gamma;
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    public float getGamma() {
        return gamma;
    }
}

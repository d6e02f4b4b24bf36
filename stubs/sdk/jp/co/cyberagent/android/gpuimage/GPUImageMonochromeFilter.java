// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter (no served GPUImage has the members
// the app calls). This is a stand-in: it keeps its settings; filters are not drawn on this host.
package jp.co.cyberagent.android.gpuimage;

/**
 * Tints the picture with one colour (red, green, blue from 0 to 1) at an intensity from 0 to 1.
 */
public class GPUImageMonochromeFilter extends GPUImageFilter {

    private float intensity;
    private float[] color;

    public GPUImageMonochromeFilter() {
        this(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
    }

    public GPUImageMonochromeFilter(float intensity, float[] color) {
        this.intensity = intensity;
        this.color = color;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public float[] getColor() {
        return color;
    }
}

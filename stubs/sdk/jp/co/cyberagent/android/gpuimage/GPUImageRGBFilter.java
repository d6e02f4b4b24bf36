// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter (no served GPUImage has the members
// the app calls). This is a stand-in: it keeps its settings; filters are not drawn on this host.
package jp.co.cyberagent.android.gpuimage;

/**
 * Scales each colour channel; 1.0 leaves it as it is.
 */
public class GPUImageRGBFilter extends GPUImageFilter {

    private float red;
    private float green;
    private float blue;

    public GPUImageRGBFilter() {
        this(1.0f, 1.0f, 1.0f);
    }

    public GPUImageRGBFilter(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void setRed(float red) {
        this.red = red;
    }

    public float getRed() {
        return red;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public float getGreen() {
        return green;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }

    public float getBlue() {
        return blue;
    }
}

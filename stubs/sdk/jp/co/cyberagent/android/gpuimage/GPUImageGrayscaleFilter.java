// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter (no served GPUImage has the members
// the app calls). This is a stand-in: it keeps its settings; filters are not drawn on this host.
package jp.co.cyberagent.android.gpuimage;

/**
 * Turns the picture grey.
 */
public class GPUImageGrayscaleFilter extends GPUImageFilter {

    public GPUImageGrayscaleFilter() {
    }
}

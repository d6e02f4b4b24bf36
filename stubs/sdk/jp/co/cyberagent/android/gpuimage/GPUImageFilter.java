// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageFilter (no served GPUImage has the members
// the app calls). This is a stand-in: it keeps its settings; filters are not drawn on this host.
package jp.co.cyberagent.android.gpuimage;

/**
 * A picture filter; this plain one leaves the picture as it is. Subclasses keep their settings.
 */
public class GPUImageFilter {

    public GPUImageFilter() {
    }
}

// Stand-in for the Xiaoneng chat SDK's cn.xiaoneng.voice.LoadVoice (the SDK is not served).
// This is a stand-in: downloads a voice clip into the SDK's voice folder.
package cn.xiaoneng.voice;

import android.os.AsyncTask;

import cn.xiaoneng.image.ImageShow;
import cn.xiaoneng.uiutils.XNUIUtils;

import java.io.File;

/**
 * Downloads a voice clip: execute(voiceurl, filename) saves it as xn_audio_dir + filename, then
 * calls OnPostLoad.onPost on the main thread (also when the download failed, so the player can
 * reset its row).
 */
public class LoadVoice extends AsyncTask<String, Void, Boolean> {

    public interface OnPostLoad {
        void onPost();
    }

    private final OnPostLoad onPostLoad;

    public LoadVoice(OnPostLoad onPostLoad) {
        this.onPostLoad = onPostLoad;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (params == null || params.length < 2 || params[0] == null || params[1] == null) {
            return false;
        }
        String dir = XNUIUtils.getXNSDKconfigsFromSP().get("xn_audio_dir");
        if (dir == null || dir.length() == 0) {
            return false;
        }
        return ImageShow.downloadTo(params[0], new File(dir + params[1]));
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (onPostLoad != null) {
            onPostLoad.onPost();
        }
    }
}

/*
 * Shows a list of recommended APKs loaded from the server and lets the user download and install
 * any of them. initData sets up the RecyclerView and calls getData, whose NetData callbacks
 * replace the shared datas list and refresh ThisAdapter. Tapping a row opens the shared
 * confirmation dialog, and its OK button starts a DownApkTask with the item's android market URL.
 * The task writes the APK to a bbgz folder on external storage and reports progress through the
 * single shared notification builder and notifyId. When it finishes, it cancels that notification
 * and opens the system installer on the saved file.
 */
package com.dravador.android.app.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dravador.android.app.BaseActivity;
import com.dravador.android.app.R;
import com.dravador.android.app.bean.GetApkBean;
import com.dravador.android.app.net.BBGZNetParams;
import com.dravador.android.app.net.NI;
import com.dravador.android.app.net.NetData;
import com.dravador.android.app.utils.ToastAlone;
import com.dravador.android.app.view.BBGZRecyclerView;
import com.dravador.android.app.view.DeleteAddressDialog;
import com.dravador.android.app.view.TitleLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class RecommendApksActivity extends BaseActivity {

    private BBGZRecyclerView apks;
    private TitleLayout titleLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Backing list for ThisAdapter, which reads this field on every call, so a fetch can swap in a
     * whole new list and then call notifyDataSetChanged.
     */
    private ArrayList<GetApkBean> datas;
    private ThisAdapter adapter;
    private NotificationManager mNotificationManager;
    /**
     * One dialog is shared by all rows, and each row tap sets its content and button listeners
     * again.
     */
    private DeleteAddressDialog dialog;//普通dialog

    @Override
    public int getContentViewId() {
        return R.layout.ac_recommend_apks;
    }

    @Override
    protected void initView() {
        // Creates the notification manager and builder here, so initData and any later download
        // can use them.
        apks = (BBGZRecyclerView) findViewById(R.id.rv_recommend_apk);
        titleLayout = (TitleLayout) findViewById(R.id.title);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout_s);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        dialog = new DeleteAddressDialog(mActivity);
        initNotify();
    }

    @Override
    protected void initData() {
        refreshLayout.setColorSchemeResources(
                R.color.refresh_1, R.color.refresh_2,
                R.color.refresh_3, R.color.refresh_4);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        apks.setLayoutManager(layoutManager);
        datas = new ArrayList<>();
        adapter = new ThisAdapter();
        apks.setAdapter(adapter);
        // The first load passes true so the old rows are dropped and the swipe spinner is stopped
        // in end.
        getData(true);
    }

    /**
     * Builds the one notification builder shared by every download, choosing the small icon by API
     * level.
     */
    private void initNotify() {
        mBuilder = new NotificationCompat.Builder(this);
        int icon;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            icon = R.mipmap.ytc_ic_launcher;
        } else {
            icon = R.drawable.ic_notifiction;
        }
        mBuilder
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)//仅第一次显示在状态栏提醒
                .setOngoing(true)//设置为一个正在进行的通知，通知不能手动清除，直到程序cancle掉
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(icon);
    }

    /**
     * Every download posts under this same id, so each progress update replaces the previous
     * notification instead of adding a new one.
     */
    int notifyId = 102;
    NotificationCompat.Builder mBuilder;

    /**
     * Called from onPreExecute to reset the title and text and show progress 0 of 100 before the
     * first chunk arrives.
     */
    public void showProgressNotify() {
        mBuilder.setContentTitle("正在下载")//设置通知栏标题
                .setContentText("进度:")
                .setTicker("开始下载"); //通知首次出现在通知栏，带上升动画效果的 设置在通知血条滚动显示的信息

        mBuilder.setProgress(100, 0, false);
        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    @Override
    protected void setListener() {
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(true);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * isFirst controls whether the list is cleared on success and whether the pull-to-refresh
     * spinner is stopped in end; both callers pass true.
     */
    private void getData(final boolean isFirst) {
        BBGZNetParams params = new BBGZNetParams();
        new NetData(getRequestQueue(), NI.Applist_Get, params.getParams()) {

            @Override
            protected void start() {
                // Shows the loading indicator that end dismisses.
                showLoading();
            }

            @Override
            protected void successCode1(JsonObject jsonObject) {
                // Empties the old list, which the parsed result below then replaces completely.
                if (isFirst) datas.clear();
                Gson gson = new Gson();
                // A TypeToken is needed because the generic element type is erased at runtime, so
                // Gson could not otherwise build GetApkBean items from the "data" array.
                Type t = new TypeToken<ArrayList<GetApkBean>>() {
                }.getType();
                datas = gson.fromJson(jsonObject.get("data"), t);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void volleyError(VolleyError error) {
                super.volleyError(error);
            }

            @Override
            protected void error() {

            }

            @Override
            protected void end() {
                dismissLoading();
                // Only the refresh path shows the swipe spinner, so only isFirst stops it.
                if (isFirst) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }.get();
    }

    class ThisAdapter extends RecyclerView.Adapter<ThisViewHolder> {

        @Override
        public ThisViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ThisViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_recommend_apk, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ThisViewHolder thisViewHolder, int i) {
            // The icon block may be absent, and in that case the ImageView keeps whatever image it
            // already had.
            GetApkBean.Icon ic = datas.get(i).icon;
            if (ic != null) {
                ImageLoader.getInstance().displayImage(ic.mDefault, thisViewHolder.apkPic);
            }
            thisViewHolder.apkName.setText(datas.get(i).name);
            thisViewHolder.apkDesc.setText(datas.get(i).desc);
            // The divider is hidden on the last row only. For example, with 3 items, row 2 gets
            // GONE and rows 0 and 1 get VISIBLE. The else branch is needed because recycled
            // holders keep their old visibility.
            if (i == datas.size() - 1) {
                thisViewHolder.line.setVisibility(View.GONE);
            } else {
                thisViewHolder.line.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    class ThisViewHolder extends RecyclerView.ViewHolder {
        TextView apkName;
        TextView apkDesc;
        ImageView apkPic;
        View line;

        public ThisViewHolder(View itemView) {
            super(itemView);
            apkName = (TextView) itemView.findViewById(R.id.tv_recommend_apk_name);
            apkDesc = (TextView) itemView.findViewById(R.id.tv_recommend_apk_desc);
            apkPic = (ImageView) itemView.findViewById(R.id.iv_recommend_apk);
            line = itemView.findViewById(R.id.v_recommend_apk_line);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the bean at the tapped adapter position and keeps it final, so the OK
                    // listener below downloads this exact item.
                    final GetApkBean gab = datas.get(getPosition());
                    dialog.setContent("你确定要下载" + gab.name + "？");
                    dialog.show();
                    // Listeners are set again on every tap, replacing those from the previous row,
                    // so the buttons always act on the current bean.
                    dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getBtnOK().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            ToastAlone.show(mActivity, "开始下载");
                            // A download starts only when market info exists, and its android
                            // field is passed as the URL to fetch.
                            if (gab.market != null) {
                                new DownApkTask(gab.name).execute(gab.market.android);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Downloads one APK URL on a worker thread, then updates the notification and starts the
     * installer on the UI thread. The result is true only when the whole body was written to disk.
     */
    class DownApkTask extends AsyncTask<String, Integer, Boolean> {
        private String apkName;

        DownApkTask(String apkName) {
            this.apkName = apkName;
        }

        /**
         * Builds dir/apkName + "bbgz.apk" and returns null if the canonical path falls outside
         * dir. For example, a name "Foo" gives bbgz/Foobbgz.apk, while a name containing "../"
         * resolves elsewhere and yields null. It returns null on IOException too.
         */
        private File resolveApkFile(File dir) {
            try {
                File file = new File(dir.getPath() + File.separator + apkName + "bbgz.apk");
                String base = dir.getCanonicalPath() + File.separator;
                if (!file.getCanonicalPath().startsWith(base)) {
                    return null;
                }
                return file;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                // The value is -1 when the server sends no length. Only 0 aborts here, and -1 just
                // disables the percentage below.
                int length = conn.getContentLength();
                if (length == 0) {
                    return false;
                }
                is = conn.getInputStream();
                // The external storage check comes after the connection is opened, and the finally
                // block closes the stream and disconnects on this early return.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return false;
                }
                File dir = new File(Environment.getExternalStorageDirectory(), "bbgz");
                // Fails only when the folder is missing and cannot be created.
                if (!dir.exists() && !dir.mkdirs()) return false;
                File apkFile = resolveApkFile(dir);
                if (apkFile == null) return false;
                fos = new FileOutputStream(apkFile);
                // Copies in 20 KB chunks.
                byte[] buffer = new byte[1024 * 20];
                int len;
                int total = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    if (length > 0) {
                        // Multiplying as a long keeps total*100 from overflowing int on files over
                        // about 21 MB. For example, 5,120,000 of 10,240,000 bytes gives 50.
                        int per = (int) (total * 100L / length);
                        this.publishProgress(per);
                    }
                }
                // Reached only after the read loop hits end of stream. Exceptions fall through to
                // the false return after the finally block.
                return true;
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                // Runs on every exit, including the early returns, closing the file, then the
                // input stream, then the connection.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread with the percentage from publishProgress and rebuilds the
            // shared notification under the same id.
            mBuilder.setProgress(100, values[0], false);
            mBuilder.setContentText("进度：" + values[0] + "%");
            mNotificationManager.notify(notifyId, mBuilder.build());
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            showProgressNotify();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The builder's title and text are reset here, but the notification is cancelled in
            // both branches. The next showProgressNotify sets its own text again.
            mBuilder.setAutoCancel(true)
                    .setContentTitle("下载完成")
                    .setContentText("")
                    .setTicker("下载完成！");
            if (aBoolean) {
                ToastAlone.show(mActivity, "下载成功");
                Intent i = new Intent();
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(Intent.ACTION_VIEW);
                File dir = new File(Environment.getExternalStorageDirectory(), "bbgz");
                // Recomputes the same path from apkName, so the installer intent points at the
                // file doInBackground just wrote.
                Uri uri = Uri.fromFile(resolveApkFile(dir));
                i.setDataAndType(uri, "application/vnd.android.package-archive");
                // The progress notification is removed before the installer activity is launched.
                mNotificationManager.cancel(notifyId);
                startActivity(i);
            } else {
                ToastAlone.show(mActivity, "下载失败");
                mNotificationManager.cancel(notifyId);
            }
            super.onPostExecute(aBoolean);
        }
    }
}

/*
 * Makes sure the native video libraries exist under the app's data directory before playback.
 * checkAndLoad uses state to choose between reporting success at once, starting a background
 * DownloadTask, or only recording the listener while a download runs. The task fetches a 7z
 * archive from the URL in settings and extracts it into soDir. onPostExecute then sets the final
 * state and calls the listener, which is held weakly, so a caller that has been collected gets no
 * callback.
 */
package cn.alletia.nga.plugin.tit.video;

import android.content.Context;
import android.os.AsyncTask;

import cn.alletia.nga.common.managers.SdkManager;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.plugin.tit.util.AndUn7z;

import com.UCMobile.Apollo.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载apollo core so库，以便于视频正常播放
 * 1、没有此库，视频播放不出来
 * 2、解压成功后自动删除apollo core so的压缩包
 *
 */
public final class ApolloSoDownloader {
    /**
     * Shared instance created on the first getInstance call; the constructor is public too, so
     * separately built instances keep their own state.
     */
    private static ApolloSoDownloader instance = null;
    private String soDir;
    /**
     * 2 means nothing usable yet and a check may start a download, 0 means a download is running,
     * and 1 means libffmpeg.so is in place.
     */
    private int state;
    private DownloadTask downloadTask;
    /**
     * Set only when a download starts or is pending; a later call replaces it, so only the latest
     * waiting caller hears the result.
     */
    private WeakReference<SoDownloadListener> listener;
    private String archivePath;

    // 下载进度信息，暂时不用
    private int totalSize;
    private int downloadedSize;

    public ApolloSoDownloader(){
        archivePath = null;
        soDir = null;
        state = 2;
    }

    public static ApolloSoDownloader getInstance(){
        if(instance == null){
            instance = new ApolloSoDownloader();
        }
        return instance;
    }

    /**
     * A failed delete is ignored: both the false result and any exception are dropped.
     */
    private void deleteArchive(){
        try{
            new File(archivePath).delete();
        }catch(Exception e){

        }
    }

    /**
     * 检查是否需要下载core so
     * @param context
     * @param listener
     * @return 当前的下载状态
     */
    public synchronized int checkAndLoad(Context context, SoDownloadListener listener){
        // Paths are recomputed from the context on every call, and the background task reads them
        // from these fields, so they must be set before the task starts.
        soDir = context.getApplicationInfo().dataDir+"/ngalib";
        archivePath = context.getApplicationInfo().dataDir+"/apollo.lib.7z";
        // The player's library path is set on every call, including the success paths, before any
        // callback runs.
        Global.gApolloSoPath = soDir+"/armeabi";
        if(state == 2){
            // libffmpeg.so serves as the marker that an earlier extraction finished.
            File libFile = new File(soDir+"/armeabi/libffmpeg.so");
            if(libFile.exists()){
                state = 1;
                // Called synchronously on the caller's thread, and this listener is not stored.
                listener.onSuccess(soDir);
            }else{
                // 尝试删除history 压缩包
                this.listener = new WeakReference<SoDownloadListener>(listener);
                // Removes any archive left from an earlier attempt before a new one is written to
                // the same path.
                deleteArchive();
                // Any task still held is cancelled, so two tasks never write the same archive.
                if(downloadTask != null){
                    downloadTask.cancel(true);
                    downloadTask = null;
                }
                // State becomes 0 before the task starts, so checks made during the download take
                // the waiting branch.
                state = 0;
                downloadTask = new DownloadTask();
                downloadTask.execute();
            }
        }else if (state == 1){
            // Already loaded, so the caller is answered at once.
            listener.onSuccess(soDir);
        }else{
            // A download is running; this caller replaces the earlier listener and gets the
            // result.
            this.listener = new WeakReference<SoDownloadListener>(listener);
        }
        // For example, a first call with no library present returns 0 and reports the outcome
        // later.
        return state;
    }

    /**
     * 递归删除某个路径下的所有文件
     * @param file 要删除的路径
     * @return 布尔值表明是否删除成功
     */
    private boolean deleteRecursively(File file){
        try{
            if(file != null){
                File[] files = file.listFiles();
                // Subdirectories are emptied depth first and then deleted; the root itself keeps
                // existing, only its contents go.
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    } else if (f.isDirectory()) {
                        deleteRecursively(f);
                        f.delete();
                    }
                }

                // Returns true even when single deletes fail, because their results are not
                // checked.
                return true;
            }
        }catch(Exception e){

        }

        return false;
    }

    /**
     * 下载并解压缩apollo core so库
     * @return 解压是否成功
     */
    private boolean downloadAndExtract() throws IOException {
        // A missing apolloLibUrl setting returns false, which onPostExecute turns into onError.
        String path = SdkManager.getInstance().getSettingManager().getString("apolloLibUrl");
        int numread = 0;
        if(path == null) return false;
        URLConnection conn = new URL(path).openConnection();
        conn.connect();
        InputStream stream = conn.getInputStream();
        // The content length must be known and positive; a reply of -1 throws before any file is
        // written.
        totalSize = conn.getContentLength();
        if (totalSize <= 0) {
            throw new IOException("无法获知文件大小 ");
        }
        if (stream == null) {
            throw new IOException("stream is null");
        }
        // 下载压缩包
        FileOutputStream fos = new FileOutputStream(archivePath);
        // Copies in 1 KB chunks until read returns -1.
        byte buf[] = new byte[1024];
        downloadedSize = 0;
        while(true) {
            numread = stream.read(buf);
            if (numread == -1) {
                break;
            }
            fos.write(buf, 0, numread);

            downloadedSize += numread;

        }
        fos.close();
        // 解压缩
        boolean unzip = AndUn7z.extract(archivePath, soDir);
        // On failure soDir is cleared, so partial output cannot satisfy the libffmpeg.so check
        // later.
        if(!unzip){
            Logger.e("un7Z error");
            deleteRecursively(new File(soDir));
        }else{
            Logger.e("un7Z success");
            // The archive is removed only after a successful extraction; a failed one is removed
            // by the next checkAndLoad.
            deleteArchive();
        }

        stream.close();
        return unzip;
    }

    /**
     * Runs downloadAndExtract off the main thread and applies the result on the main thread, where
     * state changes and listener calls happen.
     */
    final class DownloadTask extends AsyncTask<Object, Object, Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {
            return download();
        }

        @Override
        protected void onPostExecute(Boolean isSuccess)
        {
            super.onPostExecute(isSuccess);
            if (isSuccess != null && isSuccess)
            {
                state = 1;
                if (listener != null && listener.get() != null) {
                    listener.get().onSuccess(soDir);
                }
            }
            else
            {
                // Resetting to 2 lets the next checkAndLoad try again.
                state = 2;
                if (listener != null && listener.get() != null) {
                    listener.get().onError("video so download error");
                }
            }
        }

        private Boolean download() {
            Boolean success = false;
            try {
                // An IOException is logged and becomes false; other exceptions are not caught
                // here.
                success = ApolloSoDownloader.this.downloadAndExtract();
            } catch (IOException e) {
                Logger.e("DowloadVideoSO", e.getMessage());
            }
            return success;
        }
    }
}

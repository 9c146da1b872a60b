/*
 * Reacts to the system's download-complete broadcast, but only for the one download its host view
 * enqueued. It checks the broadcast's id against the host's downloadId and asks the host's
 * DownloadManager for that row's status. On success it shows a notice and opens the package
 * installer on the APK saved at a fixed external path. The host registers it in its constructor
 * and unregisters it in release.
 */
package com.zenverex.view;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

class DownloadCompleteReceiver extends BroadcastReceiver {
    final GameNotInstalledView host;

    DownloadCompleteReceiver(GameNotInstalledView view) {
        super();
        host = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // -1 is both the extra's fallback and the host's value before anything is enqueued, so
            // a broadcast with no id, or one arriving before a download starts, is dropped;
            // completions of any other download are ignored as well.
            if (downloadId == -1 || downloadId != host.downloadId) {
                return;
            }
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = host.downloadManager.query(query);
            boolean successful = false;
            // An empty cursor leaves successful false; the status column must also exist and read
            // STATUS_SUCCESSFUL, so failed or unfinished rows stop at the check below.
            if (c.moveToFirst()) {
                int statusIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                successful = statusIndex >= 0
                        && c.getInt(statusIndex) == DownloadManager.STATUS_SUCCESSFUL;
                int columnIndex = c
                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                int columnIndex1 = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                String saveFilePath = c.getString(columnIndex);
                String fileUri = c.getString(columnIndex1);
            }
            c.close();
            if (!successful) {
                return;
            }
            Toast.makeText(context, "星河乐园下载好了！", Toast.LENGTH_SHORT).show();
            // This path is the destination UpdateApkCallback gives the request (public dir
            // Acme/APK, file gsw.apk), so the two must change together.
            File f = new File(Environment.getExternalStorageDirectory()
                    + "/Acme/APK/gsw.apk");
            if(f.exists()){
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                // The host context need not be an Activity, and starting an activity from outside
                // one requires a new task.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
                host.context.startActivity(intent1);
            }
        }
    }
}

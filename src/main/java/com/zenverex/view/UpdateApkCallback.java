/*
 * Handles the result of the update check started by the download button. When the answer
 * qualifies, it enqueues the APK download on the host's DownloadManager, records the returned id
 * on the host for DownloadCompleteReceiver, and closes the dialog.
 */
package com.zenverex.view;

import android.app.DownloadManager;
import android.net.Uri;
import android.widget.Toast;

import com.zenverex.model.UpdateApk;
import com.zenverex.sdk.appstore.DEResponse;

class UpdateApkCallback implements DEResponse<UpdateApk, Exception> {
    final GameNotInstalledView host;

    UpdateApkCallback(GameNotInstalledView view) {
        super();
        host = view;
    }

    @Override
    public void onError(Exception ex) {
        // Both callbacks re-enable the button that onClick disabled, whatever the outcome.
        host.downloadButton.setClickable(true);
        Toast.makeText(host.context, "网络异常，下载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(UpdateApk checkUpdate) {
        host.downloadButton.setClickable(true);
        // The download starts only when getUrl returns "1", and the address itself is taken from
        // getVersion; any other answer, or null, ends silently.
        if(checkUpdate != null && "1".equals(checkUpdate.getUrl())){
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(checkUpdate.getVersion()));
            request.setAllowedNetworkTypes(3);
            request.setVisibleInDownloadsUi(true);
            // Must match the path DownloadCompleteReceiver checks before installing.
            request.setDestinationInExternalPublicDir("Acme/APK", "gsw.apk");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle("星河乐园");
            host.downloadId = host.downloadManager.enqueue(request);
            Toast.makeText(host.context, "开始下载星河乐园~", Toast.LENGTH_SHORT).show();
            host.dismissDialog();
        }
    }
}

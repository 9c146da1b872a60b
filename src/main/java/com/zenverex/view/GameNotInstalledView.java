/*
 * Builds a fixed-size notice, shown in a system-level dialog, saying a companion app is missing
 * and offering to download it. The download button starts an update check through InfoSource with
 * UpdateApkCallback, which enqueues the APK on the shared DownloadManager and stores its id here.
 * DownloadCompleteReceiver, registered at construction, later reads that id and the manager to
 * launch the installer. The close icon only hides the dialog, so the receiver keeps listening
 * until release is called. Fields are package-visible because both helper classes read and write
 * them.
 */
package com.zenverex.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.gamepad2.ResourceUtil;
import com.zenverex.sdk.appstore.impl.InfoSource;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GameNotInstalledView extends RelativeLayout implements View.OnClickListener {

    Context context;

    Dialog dialog;

    RoundTagView downloadButton;

    DownloadManager downloadManager;

    /**
     * -1 means nothing has been enqueued; UpdateApkCallback overwrites it with the id returned by
     * enqueue, and the receiver ignores completions that don't match.
     */
    long downloadId = -1;

    private DownloadCompleteReceiver receiver;

    /**
     * These ids must stay equal to the literals 167 and 166 that onClick switches on; the fields
     * aren't final, so reassigning them would leave clicks unmatched.
     */
    static  int ICON_ID = 167;

    static  int DOWNLOAD_ID = 166;

    public GameNotInstalledView(Context context) {
        super(context);

        this.context = context;

        downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);

        // Registration happens here, not in showDialog, so each instance listens from construction
        // on and needs exactly one release call; the receiver acts only on the download-complete
        // action.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        context.registerReceiver(receiver = new DownloadCompleteReceiver(this), filter);

        buildLayout();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void buildLayout() {
        // The outer box is 436x246 dp and the white card 386x196 dp centered in it, leaving
        // (436-386)/2 = 25 dp on each side, so the 30 dp close icon in the top-right corner
        // overlaps the card by 5 dp.
        setLayoutParams(new LayoutParams((int) ResourceUtil.dipToPx(context, 436),
                (int) ResourceUtil.dipToPx(context, 246)));

        RelativeLayout content = new RelativeLayout(context);
        LayoutParams contentParams = new LayoutParams((int) ResourceUtil.dipToPx(context, 436),
                (int) ResourceUtil.dipToPx(context, 246));
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        content.setLayoutParams(contentParams);

        LinearLayout bg = new LinearLayout(context);
        LayoutParams bgParams = new LayoutParams((int) ResourceUtil.dipToPx(context, 386),
                (int) ResourceUtil.dipToPx(context, 196)
        );

        bg.setOrientation(LinearLayout.VERTICAL);

        bgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        GradientDrawable highgd = new GradientDrawable();
        highgd.setColor(0xffffffff); // 背景颜色
        highgd.setCornerRadius(ResourceUtil.dipToPx(context, 10)); // 半径

        bg.setBackground(highgd);

        TextView title = new TextView(context);
        LinearLayout.LayoutParams titleParams =  new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.topMargin = (int) ResourceUtil.dipToPx(context,40);
        title.setText("星河乐园未安装");
        title.setTextSize(25.0f);
        title.setTextColor(ResourceUtil.parseColor(context, "#222222"));
        bg.addView(title, titleParams);


        TextView tips = new TextView(context);
        LinearLayout.LayoutParams tipsParams =  new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipsParams.gravity = Gravity.CENTER_HORIZONTAL;
        tipsParams.topMargin = (int) ResourceUtil.dipToPx(context,16);
        tips.setText("下载星河乐园，体验更好的手柄映射功能");
        tips.setTextSize(14.0f);
        tips.setTextColor(ResourceUtil.parseColor(context, "#999999"));
        bg.addView(tips, tipsParams);

        downloadButton = new RoundTagView(context);
        downloadButton.setId(DOWNLOAD_ID);
        downloadButton.setText("立即下载");

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                (int) ResourceUtil.dipToPx(context, 176),
                (int) ResourceUtil.dipToPx(context, 38)
        );
        buttonParams.topMargin = (int) ResourceUtil.dipToPx(context,28);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        downloadButton.setOnClickListener(this);
        bg.addView(downloadButton,buttonParams);

        content.addView(bg,bgParams);

        ImageView icon = new ImageView(context);
        icon.setId(ICON_ID);
        icon.setBackground(ResourceUtil.getDrawable(context, "pop_icon_close"));

        LayoutParams paramsIcon = new LayoutParams(
                (int) ResourceUtil.dipToPx(context, 30),
                (int) ResourceUtil.dipToPx(context, 30));
        paramsIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        icon.setOnClickListener(this);

        // The icon is added before the content, so the content draws over it; neither the content
        // nor the card handles clicks, so taps on the icon still reach it.
        addView(icon, paramsIcon);

        addView(content);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case 166:
                // Stays disabled until UpdateApkCallback's onSuccess or onError re-enables it, so
                // repeated taps can't start parallel checks.
                downloadButton.setClickable(false);
                InfoSource.getInstance(context).checkUpdate("0", "A028","androidgameworld","zh",new UpdateApkCallback(this));
                break;
            case 167:
                dismissDialog();
                break;

        }
    }
    // The dialog is only ever shown once per process
    private static boolean canShow = true;

    public void showDialog() {
        if(canShow){
            canShow = false;
        }else{
            return;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        dialog = new Dialog(context, android.R.style.Theme_Dialog);
        // This view has not been added to any parent, so getRootView returns the view itself as
        // the dialog's content.
        dialog.addContentView(getRootView(), layoutParams);
        // Above API 18 a toast window type is used, otherwise a system-alert type, so the dialog
        // can be shown from a non-Activity context.
        if (Build.VERSION.SDK_INT > 18) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // 0xffffff has a zero alpha byte, so the window background is fully transparent and only
        // the rounded card is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    // Released with the context, not at dismiss: a download ends after the notice is closed.
    public void release() {
        // Must run once per instance; a second call makes unregisterReceiver throw, since the
        // receiver is no longer registered.
        context.unregisterReceiver(receiver);
    }

    public void dismissDialog() {
        // Only hides the window; the view and its receiver remain, so a download still running is
        // handled when it ends.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

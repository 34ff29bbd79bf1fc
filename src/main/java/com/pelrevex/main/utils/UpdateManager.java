/*
 * Asks whether to download a new version; the left button opens apkUrl through an ACTION_VIEW
 * intent.
 */
package com.pelrevex.main.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelrevex.main.utils.widget.ButtonDialog;

/**
 * 版本更新：提示有新版本，确定后下载安装包
 */
public class UpdateManager {
    private Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    public void checkUpdateInfo(final String apkUrl) {
        final ButtonDialog dialog = new ButtonDialog(mContext);
        // ButtonDialog already shows itself in its constructor, so these setters change a dialog
        // that is visible.
        dialog.setText("发现新版本，是否下载更新？");
        dialog.setLeftButtonText("下载");
        dialog.setRightButtonText("以后再说");
        dialog.setButtonListener(new ButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(ButtonDialog buttonDialog) {
                dialog.cancel();
                // Without FLAG_ACTIVITY_NEW_TASK, this start needs mContext to be an Activity. If
                // no app can open the URL, it throws ActivityNotFoundException.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
            }

            @Override
            public void onRightButtonClick(ButtonDialog buttonDialog) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
}

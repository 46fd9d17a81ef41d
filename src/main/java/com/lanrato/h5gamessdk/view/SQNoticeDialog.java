/*
 * Shows a notice in a modal dialog. The constructor inflates the layout whose resource names come
 * from SDKAppManager, makes the OK button dismiss the dialog and turns off closing on an outside
 * touch. The caller fills in the text with setNoticeMsg.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.branefen.baselibs.utils.ResourceMan;

/**
 * 公告对话框，显示init配置中的公告信息
 */
public class SQNoticeDialog extends Dialog {

    private TextView noticeMsgView;

    public SQNoticeDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        View rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_NOTICE")), null, false);
        // This id is looked up by its literal name rather than through getResName, so the layout
        // must contain text_notice_msg. ExampleGameTest finds the view the same way.
        noticeMsgView = rootView.findViewById(ResourceMan.getResourceId(context, "text_notice_msg"));
        rootView.findViewById(ResourceMan.getResourceId(context, "btn_notice_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(rootView);
        // Only outside touches are blocked. setCancelable is left alone, so the back key can still
        // cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    public void setNoticeMsg(String msg) {
        noticeMsgView.setText(msg);
    }
}

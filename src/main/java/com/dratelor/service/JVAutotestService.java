/*
 * Collects messages sent to the service and shows them, one per line, in a floating dialog pinned
 * to the top of the screen. Each start command appends the intent's "msg" extra to one shared
 * StringBuffer. The first message, or the first after the dialog was closed, inflates the layout
 * and builds the dialog. Later messages only refresh the text view and scroll it to the end. The
 * dialog is built from the application context with a toast window type, since it is shown from a
 * service rather than an activity.
 */
package com.dratelor.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.utils.MyLog;

public class JVAutotestService extends Service {

    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;

    private Button button;
    private ScrollView scrollView;
    private TextView text;
    private RelativeLayout rlayout;

    private StringBuffer stringBuffer;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.e("test", "服务收到显示信息");
        // A null intent carries no message, so the service stops itself instead of showing
        // anything.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        if (stringBuffer == null) {
            stringBuffer = new StringBuffer();
        }
        // A missing "msg" extra appends the literal text "null", because StringBuffer.append
        // writes that for a null String.
        stringBuffer.append(intent.getStringExtra("msg"));
        stringBuffer.append("\n");

        // The dialog and its views are created together, so text and scrollView are already set
        // whenever dialog is non-null, which the else branch relies on.
        if (dialog == null) {
            rlayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_service_aotutest, null);
            button = rlayout.findViewById(R.id.autotest_sure);
            scrollView = rlayout.findViewById(R.id.autotest_scrollview);
            text = scrollView.findViewById(R.id.autotest_infos);
            dialogBuilder = new AlertDialog.Builder(getApplicationContext(), R.style.TransDilaog);
            dialogBuilder.setView(rlayout);
            text.setText(stringBuffer);
            dialog = dialogBuilder.create();
            dialog.getWindow().setGravity(Gravity.TOP);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Applied after show(): the dialog fills the screen width and has a fixed height of
            // 300 pixels.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 300);
            button.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing the dialog makes the next message build a new one. The buffer is
                            // kept, so earlier lines reappear.
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
            );
        } else {
            text.setText(stringBuffer);
            // Scrolling after the text update keeps the newest line in view.
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialogBuilder = null;
        dialog = null;
        super.onDestroy();
    }
}

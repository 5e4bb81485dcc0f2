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

/**
 * Shows every "msg" extra received so far in a dialog pinned to the top of the screen. Each start
 * adds one line, and later starts reuse the same dialog.
 */
public class JVAutotestService extends Service {

    private AlertDialog ad;
    private AlertDialog.Builder adb;

    private Button button;
    private ScrollView view;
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
        // A service restarted by the system can get a null intent. With nothing to show, the
        // service stops itself.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        if (stringBuffer == null) {
            stringBuffer = new StringBuffer();
        }
        // If the extra is missing, StringBuffer appends the text "null".
        stringBuffer.append(intent.getStringExtra("msg"));
        stringBuffer.append("\n");

        if (ad == null) {
            rlayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_service_aotutest, null);
            button = rlayout.findViewById(R.id.autotest_sure);
            view = rlayout.findViewById(R.id.autotest_scrollview);
            text = view.findViewById(R.id.autotest_infos);
            // A service has no activity window, so the dialog uses the application context and a
            // TYPE_TOAST window type, which is set before show().
            adb = new AlertDialog.Builder(getApplicationContext(), R.style.TransDilaog);
            adb.setView(rlayout);
            text.setText(stringBuffer);
            ad = adb.create();
            ad.getWindow().setGravity(Gravity.TOP);
            ad.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            // The window never takes key focus, so input keeps going to whatever is underneath.
            ad.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            ad.setCanceledOnTouchOutside(false);
            ad.show();
            ad.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 300);
            button.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing ad makes the next message build a new dialog. The buffer is
                            // kept, so earlier lines reappear.
                            ad.dismiss();
                            ad = null;
                        }
                    }
            );
        } else {
            text.setText(stringBuffer);
            // Keeps the newest line in view.
            view.fullScroll(ScrollView.FOCUS_DOWN);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (ad != null) {
            ad.dismiss();
        }
        adb = null;
        ad = null;
        super.onDestroy();
    }
}

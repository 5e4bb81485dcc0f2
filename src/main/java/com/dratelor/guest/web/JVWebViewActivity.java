/*
 * Shows one web page in a WebView with a top bar, a progress bar, pull-to-refresh and an error
 * layout. initSettings reads the address, the title mode and the post flag from the launching
 * intent. initUi then binds the views, sets the title and configures the WebView and its clients,
 * loads the page by GET or POST, and sets up pull-to-refresh. The WebViewClient records load
 * failure in isLoadFailed; onPageFinished uses it to swap the page for the error layout, and the
 * refresh handler uses it to decide whether a pull is allowed. Page titles are kept on a stack so
 * back navigation can restore them, and freeMe detaches and destroys the WebView.
 */
package com.dratelor.guest.web;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jovetech.CloudSee.guest.R;
import com.dratelor.base.refresh.PtrClassicFrameLayout;
import com.dratelor.base.refresh.PtrFrameLayout;
import com.dratelor.base.refresh.PtrHandler;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.view.PageProgressView;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.base.BaseActivity;

import java.util.Stack;

public class JVWebViewActivity extends BaseActivity {

    private static final String TAG = "JVWebViewActivity";

    /**
     * Fixed at true here, so WebChromeClient progress drives the page progress bar and the
     * loading-dialog branches in onPageStarted and onPageFinished are not taken.
     */
    private boolean mUseBrowserProgress = true;

    private boolean isPost;

    private String mUrl = "";

    /**
     * Title mode from the intent: -1 clears the title, and -2 (the default when the extra is
     * absent) shows each page's own title through the title stack. Any other value is a string
     * resource id that is shown once and never changed.
     */
    private int mTitleResId;

    private String mPicUrl = "";

    private String mPicData = "";

    /**
     * Set by onReceivedError and cleared at each onPageStarted; read by onPageFinished and by
     * checkCanDoRefresh.
     */
    private boolean isLoadFailed;

    private TopBarLayout mTopBarView;

    @BindView(R.id.webview)
    WebView mWebView;

    @BindView(R.id.progressbar)
    PageProgressView mProgressbar;

    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;

    @BindView(R.id.error_layout)
    LinearLayout mErrorLayout;

    /**
     * Body sent by postUrl when isPost is set; initPostParams fills it just before that load.
     */
    private byte[] postData;

    /**
     * Page titles in the order they were received; only filled in title mode -2.
     */
    private Stack<String> mTitleStack;

    private Bitmap mQRBitmap;

    @Override
    protected void initSettings() {

        mTitleStack = new Stack<>();
        // 获取要加载的地址
        mUrl = getIntent().getStringExtra("url");

        // A url inside the "extra" bundle takes precedence over the top-level url extra read just
        // above.
        if (getIntent() != null && getIntent().getBundleExtra("extra") != null) {
            mUrl = getIntent().getBundleExtra("extra").getString("url");
        }
        MyLog.v(TAG, "url:" + mUrl);

        mTitleResId = getIntent().getIntExtra("titleResId", -2);

        // 是否使用post
        isPost = getIntent().getBooleanExtra("isPost", false);
    }

    @Override
    protected void initUi() {

        setContentView(R.layout.activity_web_native);
        // ButterKnife初始化
        ButterKnife.bind(this);
        mTopBarView = getTopBarView();

        // The top bar starts with the loading string as its title. It is replaced below for -1 and
        // for resource ids, and by received page titles for -2.
        mTopBarView.setTopBar(R.drawable.selector_back_icon, R.drawable.selector_close_icon, R.string.dialog_loading, this);
        if (-1 == mTitleResId) { // 没有标题
            mTopBarView.setTitle("");
        } else if (-2 != mTitleResId) {
            mTopBarView.setTitle(getResources().getString(mTitleResId));
        }

        // 不使用浏览器进度时隐藏进度条
        if (!mUseBrowserProgress) {
            mProgressbar.setVisibility(View.GONE);
        }
        // Settings and clients are attached before the first load, so their callbacks see that
        // load from its start.
        initWebviewSetting();

        if (isPost) {
            initPostParams();
            // postUrl sends postData as the request body, so initPostParams has to run first;
            // otherwise postData is still null.
            mWebView.postUrl(mUrl, postData);
        } else {
            mWebView.loadUrl(mUrl);
        }

        doPullRefreshConfig();
    }

    private void doPullRefreshConfig() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mErrorLayout.setVisibility(View.GONE);
                mWebView.reload();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is only accepted after a failed load, or while a refresh is already
                // running, so a page that loaded normally cannot be pulled to reload.
                // onRefreshBegin hides the error layout and reloads, and onPageFinished ends the
                // refresh.
                return isLoadFailed || mPtrFrame.isRefreshing();
            }
        });
    }

    private void initWebviewSetting() {
        mWebView.getSettings().setJavaScriptEnabled(true);// 开启js
        mWebView.getSettings().setSavePassword(false);// 禁止保存密码

        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setOnLongClickListener(mWebViewLongClickListener);

        // Downloads are not handled in the WebView; the URL is handed to whichever app opens it
        // with ACTION_VIEW, if one does.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                MyLog.d(TAG, "download url:" + url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // resolveActivity returns null when no app can view the URL, and in that case the
                // download is dropped without any message.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * WebView 的返回键操作
     */
    public void backWebview() {
        try {

            // The title stack is only filled when mTitleResId is -2. Popping drops the current
            // page's title and the previous one, which is shown and pushed again when goBack
            // receives it. With other title modes the title stays unchanged on back.
            if (mWebView.canGoBack()) {
                if (mTitleStack != null && mTitleStack.size() > 1) {
                    mTitleStack.pop();
                    String lastTitle = mTitleStack.pop();
                    mTopBarView.setTitle(lastTitle);

                }
                mWebView.goBack();
            } else {
                finish();

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the top bar back button, stepping back
        // through WebView history before it closes the screen.
        backWebview();
    }

    /**
     * 初始化post方式传递的参数
     *
     */
    private void initPostParams() {
        // The body is always empty, so a POST load sends zero bytes.
        String postStr = "";
        postData = postStr.getBytes();
    }

    // 长按时按点击类型输出日志
    private final View.OnLongClickListener mWebViewLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            boolean result = false;
            // This listener is only attached to mWebView, so the cast holds.
            WebView webView = (WebView) v;

            final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
            if (null != hitTestResult) {
                int type = hitTestResult.getType();
                MyLog.d(TAG, "type=" + type);
                // Returning false for unknown and edit-text hits leaves the long press to the
                // default handling.
                if (type == WebView.HitTestResult.UNKNOWN_TYPE) { //未知
                    MyLog.e(TAG, "We should not show context menu when nothing is touched");
                } else if (type != WebView.HitTestResult.EDIT_TEXT_TYPE) {
                    String extra = hitTestResult.getExtra();
                    if (extra != null) {
                        switch (type) {
                            case WebView.HitTestResult.PHONE_TYPE: // 电话
                                MyLog.d(TAG, "电话类型");
                                break;
                            case WebView.HitTestResult.GEO_TYPE: //地图
                                MyLog.d(TAG, "地图类型");
                                break;
                            case WebView.HitTestResult.EMAIL_TYPE: // 电子邮件
                                MyLog.d(TAG, "电子邮件类型");
                                break;
                            case WebView.HitTestResult.IMAGE_TYPE:
                                MyLog.d(TAG, "单纯的图片类型");
                                break;
                            case WebView.HitTestResult.SRC_ANCHOR_TYPE: // 超链接
                                MyLog.d(TAG, "超链接");
                                break;
                            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: // 带有链接的图片类型
                                MyLog.d(TAG, "带有链接的图片类型");
                                break;
                            default:
                                MyLog.d(TAG, "We should not get here.");
                                break;
                        }
                        // Any other hit type that carries non-null extra data consumes the long
                        // press, although the only action taken is logging.
                        result = true;
                    }
                }
            }
            return result;

        }
    };

    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Every received title is pushed, so the stack grows by one per page title;
            // backWebview pops two and goBack pushes the previous page's title again.
            if (-2 == mTitleResId) {
                mTopBarView.setTitle(title);
                mTitleStack.push(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mUseBrowserProgress) {
                updateProgress(newProgress);
            }
        }
    };

    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            MyLog.e(TAG, "onReceivedError " + errorCode + " " + failingUrl + " " + description);
            // The flag is only acted on later, when onPageFinished swaps in the error layout.
            isLoadFailed = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MyLog.d(TAG, "shouldOverrideUrlLoading:" + url);
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();

            // Returning false lets the WebView load http and https pages itself.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) { // 页面是网页
                return false;
            }

            // 其它协议交给能处理的应用打开
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            // Other schemes, such as tel: or mailto:, go to whichever app handles ACTION_VIEW for
            // them. If none exists, false lets the WebView try to load the URL.
            ComponentName componentName = intent.resolveActivity(getPackageManager());

            if (componentName != null) {
                startActivity(intent);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!mUseBrowserProgress) {
                if (mPtrFrame != null && !mPtrFrame.isRefreshing()) {
                    // The dialog is skipped during pull-to-refresh because the refresh header
                    // already shows that a load is running.
                    createDialog("", true);
                }
            }
            // Cleared here so a retry after a failure starts clean; an error during this load sets
            // it again before onPageFinished.
            isLoadFailed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!mUseBrowserProgress) {
                dismissDialog();
            }
            if (isLoadFailed) {
                mErrorLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            } else {
                mWebView.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
            }
            // Ends the pull-to-refresh animation started in onRefreshBegin; it is called after
            // every page, whether a refresh was running or not.
            mPtrFrame.refreshComplete();
        }
    };

    /**
     * 暂停 WebView
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused and resumed together with the activity so it does not keep running
        // while the screen is in the background.
        mWebView.onPause();
    }

    /**
     * 恢复 WebView
     */
    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) { // 后退
            backWebview();
        } else if (id == R.id.right_btn) { // 关闭Activity
            finish();
        }

    }

    /**
     * 更新进度条
     *
     * @param newProgress
     */
    public void updateProgress(int newProgress) {
        // At 100 or more the bar is filled and then hidden. For example, 40 shows the bar at 40,
        // and a later 100 sets it full and hides it.
        if (newProgress >= 100) {
            mProgressbar.setProgress(100);
            mProgressbar.setVisibility(View.GONE);
        } else {
            mProgressbar.setVisibility(View.VISIBLE);
            mProgressbar.setProgress(newProgress);
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        // 销毁WebView
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            // The WebView is removed from its parent before it is torn down, so the view tree no
            // longer holds it.
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            try {
                // destroy is the last call, and anything it throws is ignored so freeMe still
                // completes.
                mWebView.destroy();
            } catch (Throwable ex) {

            }
        }
    }
}

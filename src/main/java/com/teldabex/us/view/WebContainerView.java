package com.teldabex.us.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.network.UserAgent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 웹뷰 래핑 뷰
 */
public class WebContainerView extends FrameLayout {

    private static final String TAG = WebContainerView.class.getSimpleName();
    /**
     * 웹 화면 vertical 스크롤 체크 인터벌
     */
    private static final long SCROLL_CHECK_INTERVAL = 1000;
    /**
     * 웹뷰
     */
    private WebView webview;

    /* 멤버 변수*/
    /**
     * 프로그래스 바
     */
    private ProgressBar loadingBar;
    /**
     * 핸들러
     */
    private Handler mHandler;
    /**
     * 웹 뷰 리스너
     */
    private OnWebTouchAndScrollListener webTouchListener;

    /**
     * 전체화면 비디오 호출 시 사용
     */
    private View mCustomView;

    /**
     * 줌 동작
     */
    private boolean enabledZoom;
    /**
     * 웹 뷰 스크롤 변경 리스너
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Forwards to a protected method so that subclasses can override the scroll reaction.
            onWebViewScrollChanged();
        }
    };
    /* 생성자 */


    /**
     * 생성
     *
     * @param context 컨텍스트
     */
    public WebContainerView(Context context) {
        super(context);
        initialize();
    }

    /**
     * 생성
     *
     * @param context 컨텍스트
     * @param attrs   속성
     */
    public WebContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * 생성
     *
     * @param context  컨텍스트
     * @param attrs    속성
     * @param defStyle 기본 스타일 id
     */
    public WebContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * 초기화
     */
    private void initialize() {
        // The inflated layout must contain R.id.webview and R.id.pb_loading, or the fields below
        // are null and the setup calls throw.
        LayoutInflater.from(getContext()).inflate(R.layout.view_web_container, this, true);
        webview = (WebView) findViewById(R.id.webview);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);

        webview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener's return value decides whether the WebView also handles the event.
                // Returning false lets it scroll and click as usual.
                if (webTouchListener != null)
                    return webTouchListener.onTouch(webview, event);

                return false;
            }
        });

        // Settings are applied before the user agent and the clients. setupWebView must run during
        // construction because hideCustomView relies on customWebChromeClient being set.
        setWebview();
        UserAgent.apply(getContext(), webview);
        // The bar stays hidden until onPageStarted shows it.
        loadingBar.setVisibility(View.GONE);

        setupWebView();
    }

    /**
     * 웹뷰 객체 반환
     *
     * @return 웹뷰 객체
     */
    public WebView getWebView() {
        return webview;
    }

    /**
     * 마크다운 로드 (동작 없음)
     *
     * @param htmlUrl
     */
    public void loadMarkDown(String htmlUrl) {
    }

    /**
     * 클라이언트 클래스 셋팅
     */
    private void setupWebView() {

        webview.setWebViewClient(new CustomWebViewClient(getContext()));
        customWebChromeClient = new CustomWebChromeClient(getContext());
        webview.setWebChromeClient(customWebChromeClient);
    }

    /**
     * 웹뷰에 URL 설정
     *
     * @param url 설정할 URL
     */
    public void loadUrl(String url) {
        // The map is empty, so no extra request headers are sent.
        Map<String, String> header = new HashMap<String, String>();

        webview.loadUrl(url, header);
    }

    /**
     * post 매소드 사용
     *
     * @param url
     * @param postData
     */
    public void postUrl(String url, String postData) {
        BoxLog.d(TAG, "postUrl:" + url + "," + postData);
        // The body sent is the Base64 text of postData's bytes in the platform charset, not the
        // raw form data, so the receiver must decode it. For example, "a=1" is posted as "YT0x"
        // plus the trailing newline that Base64.DEFAULT adds. A null postData throws here.
        byte[] postBytes = Base64.encode(postData.getBytes(), Base64.DEFAULT);
        TrackerUtil.sendEvent("webview as post data");
        webview.postUrl(url, postBytes);
    }

    /**
     * html 로드
     *
     * @param data html 문자열
     */
    public void loadData(String data) {
        // A null value is loaded as an empty wrapped page rather than failing.
        if (data == null)
            data = "";

        // A null base URL means relative links and image paths in the HTML have no base to resolve
        // against.
        webview.loadDataWithBaseURL(null, addWebTag(data), "text/html", "UTF-8", null);
    }

    /**
     * html 로드
     *
     * @param data     html 문자열
     * @param imgUrlList 뒤에 추가할 이미지 url 목록
     */
    public void loadData(String data, List<String> imgUrlList) {
        if (data == null)
            data = "";
        // imgUrlList must not be null. An empty list appends nothing.
        data += addTagForImgage(imgUrlList);
        webview.loadDataWithBaseURL(null, addWebTag(data), "text/html", "UTF-8", null);
    }

    /**
     * 이미지 html 태그 추가
     *
     * @param imgUrlList 이미지 url 목록
     */
    private String addTagForImgage(List<String> imgUrlList) {
        StringBuilder temp = new StringBuilder();
        for (String item : imgUrlList) {
            // htmlEncode escapes quotes, so a URL cannot end the single-quoted src attribute
            // early. A null entry produces an empty src.
            temp.append("<img src='").append(item == null ? "" : TextUtils.htmlEncode(item)).append("'/>");
        }
        return temp.toString();
    }

    /**
     * Web 태그 감싸기
     *
     * @param data html 문자열
     * @return 감싸진 문자열
     */
    private String addWebTag(String data) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!doctype html>");
        sb.append("<html>");

        sb.append("<head>");
        sb.append("<title></title>");
        // The page starts at scale 1.0 and device width, and the user may still zoom.
        sb.append("<meta name=\"viewport\" content=\"user-scalable=yes,initial-scale=1.0,width=device-width\" />");
        // Every image is scaled to the container width so that wide images do not overflow the
        // screen.
        sb.append("<style>img{width:100%;vertical-align:middle;}</style>");
        sb.append("</head>");

        sb.append("<div style=\"width:100%;overflow:scroll-y;height:100%\">");
        sb.append(data);
        sb.append("</div>");

        sb.append("</body>");
        sb.append("</html>");

        return sb.toString();
    }

    /**
     * 줌 동작 여부 반환
     *
     * @return 줌 동작 여부 반환
     */
    public boolean isEnabledZoom() {
        return enabledZoom;
    }

    /**
     * 줌 동작 설정
     *
     * @param isEnabled 줌 동작 설정
     */
    public void setEnableZoom(boolean isEnabled) {
        enabledZoom = isEnabled;

        // All three settings follow the one flag, so zoom and the wide viewport are switched on or
        // off together.
        webview.getSettings().setUseWideViewPort(enabledZoom);
        webview.getSettings().setBuiltInZoomControls(enabledZoom);
        webview.getSettings().setSupportZoom(enabledZoom);
    }

    /**
     * 웹뷰 리쥼
     */
    public void resumeWebView() {
        BoxLog.d(TAG, "resumeWebView");

        try {
            // The method is looked up by reflection. Any failure is only printed, so lifecycle
            // callers never see an exception.
            Method m = WebView.class.getMethod("onResume");
            m.invoke(webview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 웹뷰 일시 중지
     */
    public void pauseWebView() {
        BoxLog.d(TAG, "pauseWebView");

        try {
            Method m = WebView.class.getMethod("onPause");
            m.invoke(webview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * vertical 스크롤 changed 이벤트 동작
     */
    protected void onWebViewScrollChanged() {
        if (webTouchListener != null)
            webTouchListener.onScrollChanged(webview);
    }

    /**
     * 웹뷰 스크롤 탑으로
     */
    protected void setWebViewScrollTop() {
        BoxLog.d(TAG, "setWebViewScrollTop");
        webview.scrollTo(0, 0);
    }

    /**
     * 웹뷰 스크롤 체크 인터벌 스케줄러 시작
     */
    public void startScrollPositionCheck() {
        // A new Handler is created on each call and bound to the calling thread's Looper, so this
        // must be called from a thread that has one. The scroll listener is attached only after
        // SCROLL_CHECK_INTERVAL (1000 ms).
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webview != null && webview.getViewTreeObserver() != null)
                    BoxLog.d(TAG, "====== startScrollPositionCheck");

                webview.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
                webview.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            }
        }, SCROLL_CHECK_INTERVAL);

    }

    /**
     * 웹뷰 스크롤 체크 인터벌 스케줄러 정지
     */
    public void stopScrollPositionCheck() {
        BoxLog.d(TAG, "====== stopScrollPositionCheck");
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        // Removing a listener that was never added has no effect.
        webview.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    /**
     * 웹뷰 페이지 시작 리스너
     */
    private OnPageStartedListener onPageStartedListener;
    /**
     * 웹뷰 페이지 끝 리스너
     */
    private OnPageFinishedListener onPageFinishedListener;
    /**
     * 웹뷰 url 오버라이드 리스너
     */
    private OnUrlOverrideListener onUrlOverrideListener;
    /**
     * 웹뷰 에러 리스너
     */
    private OnReceivedErrorListener onReceivedErrorListener;
    /**
     * 에러발생 여부
     */
    public boolean occueError;
    /**
     * 웹뷰 에러코드
     */
    public int webViewClientErrorCode;

    /* 뷰 클라이언트 */

    /**
     * 페이지 시작 리스너 반환
     *
     * @return 페이지 시작 리스너
     */
    public OnPageStartedListener getOnPageStartedListener() {
        return onPageStartedListener;
    }

    /**
     * 페이지 시작 리스너 설정
     *
     * @param onPageStartedListener 페이지 시작 리스너 설정
     */
    public void setOnPageStartedListener(OnPageStartedListener onPageStartedListener) {
        this.onPageStartedListener = onPageStartedListener;
    }

    /**
     * 페이지 종료 리스너 반환
     *
     * @return 페이지 종료 리스너
     */
    public OnPageFinishedListener getOnPageFinishedListener() {
        return onPageFinishedListener;
    }

    /**
     * 페이지 종료 리스너 설정
     *
     * @param onPageFinishedListener 페이지 종료 리스너 설정
     */
    public void setOnPageFinishedListener(OnPageFinishedListener onPageFinishedListener) {
        this.onPageFinishedListener = onPageFinishedListener;
    }

    /**
     * url 오버라이드 리스너
     *
     * @return url 오버라이드 리스너
     */
    public OnUrlOverrideListener getOnUrlOverrideListener() {
        return onUrlOverrideListener;
    }

    /**
     * url 오버라이드 리스너 설정
     *
     * @param onUrlOverrideListener url 오버라이드 리스너 설정
     */
    public void setOnUrlOverrideListener(OnUrlOverrideListener onUrlOverrideListener) {
        this.onUrlOverrideListener = onUrlOverrideListener;
    }

    /**
     * 에러 리스너 반환
     *
     * @return 에러 리스너
     */
    public OnReceivedErrorListener getOnReceivedErrorListener() {
        return onReceivedErrorListener;
    }

    /**
     * 에러 리스너 설정
     *
     * @param onReceivedErrorListener 에러 리스너
     */
    public void setOnReceivedErrorListener(OnReceivedErrorListener onReceivedErrorListener) {
        this.onReceivedErrorListener = onReceivedErrorListener;
    }

    /**
     * 웹 터치 이벤트 리스너 설정
     *
     * @param listener 웹 터치 이벤트 리스너
     */
    public void setWebTouchEventListener(OnWebTouchAndScrollListener listener) {
        webTouchListener = listener;
    }

    /**
     * 비디오와 같은 전체 페이지 내려 그리기 동작 존재 여부 반환
     *
     * @return 비디오와 같은 전체 페이지 내려 그리기 동작 존재 여부
     */
    public boolean inCustomView() {
        // True only while a fullscreen custom view, such as a video, is shown.
        if (mCustomView != null)
            return true;
        else
            return false;
    }

    /**
     * 비디오와 같은 전체 페이지 내려 그리기 동작 종료
     */
    public void hideCustomView() {
        if (inCustomView())
            customWebChromeClient.onHideCustomView();
    }

    /**
     * domain url 종류
     */
    public enum UrlOverrideType {
        NONE,
        OVERRIDE,
        PASS
    }

    /**
     * 페이지 시작 리스너
     */
    public interface OnPageStartedListener {
        /**
         * 페이지 시작 리스너
         *
         * @param view    앱 웹뷰
         * @param url     parsing 파라메터
         * @param favicon 파비콘
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon);
    }

    /**
     * 페이지 종료 리스너
     */
    public interface OnPageFinishedListener {
        /**
         * 페이지 끝 리스너
         *
         * @param view 앱 웹뷰
         * @param url  parsing 파라메터
         */
        public void onPageFinished(WebView view, String url);
    }

    /**
     * domain url 확인 리스너
     */
    public interface OnUrlOverrideListener {

        /**
         * url override 시점 리스너
         *
         * @param view 앱 웹뷰
         * @param url  parsing 파라메터
         * @return 오버라이드 타입
         */
        public UrlOverrideType onOverrideUrl(WebView view, String url);

    }

    /**
     * domain url 에러 리스너
     */
    public interface OnReceivedErrorListener {
        /**
         * 에러 시점 리스너
         *
         * @param view        웹뷰
         * @param errorCode   에러 코드
         * @param description 에러 명칭
         * @param failingUrl  에러 발생 url
         * @return 오버라이드 여부
         */
        public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    }

    /**
     * 스크롤 및 터치 이벤트 리스너
     */
    public interface OnWebTouchAndScrollListener {
        /**
         * 스크롤 이벤트 리스너
         *
         * @param view 앱 웹뷰
         */
        public void onScrollChanged(WebView view);

        /**
         * 터치 이벤트 리스너
         *
         * @param view  웹뷰
         * @param event 모션 이벤트
         * @return
         */
        public boolean onTouch(WebView view, MotionEvent event);
    }

    /* ----------------- 웹 뷰 클라이언트 ---------------- */

    /**
     * 웹 뷰 클라이언트
     */
    class CustomWebViewClient extends WebViewClient {

        /**
         * 생성
         *
         * @param ctx 컨텍스트
         */
        public CustomWebViewClient(Context ctx) {
            super();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            BoxLog.d(TAG, "onLoadResource:" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (onReceivedErrorListener != null) {
                BoxLog.d(TAG, "onReceivedError:" + errorCode);
                // When the error listener returns true, the error counts as handled. occueError
                // and the error code are then left untouched, so onPageFinished logs nothing for
                // this failure.
                if (onReceivedErrorListener.onReceivedError(view, errorCode, description, failingUrl))
                    return;
            }

            BoxLog.d(TAG, "onReceivedError:" + errorCode + "," + description + "," + failingUrl);
            occueError = true;
            webViewClientErrorCode = errorCode;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BoxLog.d(TAG, "shouldOverrideUrlLoading:" + url);
            // Only a listener's OVERRIDE keeps the WebView from loading the link itself.
            return onUrlOverrideListener != null && onUrlOverrideListener.onOverrideUrl(view, url) == UrlOverrideType.OVERRIDE;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            BoxLog.d(TAG, "onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);

            occueError = false;
            loadingBar.setVisibility(View.VISIBLE);

            if (onPageStartedListener != null)
                onPageStartedListener.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            BoxLog.d(TAG, "onPageFinished:" + url);

            super.onPageFinished(view, url);

            loadingBar.setVisibility(View.GONE);

            if (occueError) {
                // Maps the saved error code to a log tag. ERROR_CONNECT and ERROR_TIMEOUT share
                // one branch, and any other code falls to the generic tag.
                switch (webViewClientErrorCode) {
                    case 401:
                        BoxLog.e(TAG, "[HTTP_UNAUTHORIZED]");
                        break;
                    case ERROR_CONNECT:
                    case ERROR_TIMEOUT:
                        BoxLog.e(TAG, "[ConnectException]");
                        break;
                    default:
                        BoxLog.e(TAG, "[Exception]");
                        break;
                }
            }

            if (onPageFinishedListener != null)
                onPageFinishedListener.onPageFinished(view, url);
        }
    }

    /* ------------------set webview for video---------- */

    private CustomWebChromeClient customWebChromeClient;

    /* ------------------set webview ------------------- */
    private void setWebview() {
        if (webview != null) {
            WebSettings settings = webview.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setGeolocationEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setLightTouchEnabled(true);
            settings.setSupportZoom(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportMultipleWindows(true);
            // A scale of 0 leaves the initial zoom to the WebView's default behaviour together
            // with the wide viewport and overview settings.
            webview.setInitialScale(0);

            // getPath() has no trailing separator. For a files dir of /x/files, the database and
            // cache paths therefore become /x/filesdatabase and /x/filescache.
            String path = getContext().getFilesDir().getPath();
            settings.setDatabaseEnabled(true);
            settings.setDatabasePath(path + "database");
            settings.setDomStorageEnabled(true);
            // 1024 * 1024 * 8 = 8,388,608 bytes, which is 8 MiB.
            settings.setAppCacheMaxSize(1024 * 1024 * 8);
            settings.setAppCachePath((path + "cache"));
            settings.setAppCacheEnabled(true);
            settings.setAllowFileAccess(true);

            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            // 퀵 렌더링
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
    }


    /* ------------------ Video web chrome client --------------------*/
    class CustomWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

        /**
         * 전체화면 컨테이너
         */
        private FullScreenHolder mFullScreenContainer;
        /**
         * 커스텀뷰 콜백
         */
        private CustomViewCallback mCustomViewCallback;
        /**
         * 화면 방향
         */
        private int mOrientation;

        /**
         * 생성
         *
         * @param ctx 컨텍스트
         */
        public CustomWebChromeClient(Context ctx) {
            super();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            BoxLog.d(TAG, "onShowCustomView");
            // A custom view is already showing, so the new one is refused at once and the existing
            // one stays.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                // The current orientation is saved before it is switched to SENSOR below, so
                // onHideCustomView can restore it. getContext() must be an Activity, or these
                // casts throw.
                mOrientation = ((Activity) getContext()).getRequestedOrientation();
                FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
                mFullScreenContainer = new FullScreenHolder((Activity) getContext());
                mFullScreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
                // The holder covers the whole window through the decor view. It has a black
                // background and consumes every touch, so the page underneath receives none while
                // fullscreen.
                decor.addView(mFullScreenContainer, ViewGroup.LayoutParams.MATCH_PARENT);
                mCustomView = view;
                setFullscreen(true);
                mCustomViewCallback = callback;
                // 아래부분은 비디오가 가로 모드 강제가 아닌 장치방향 fullscreen 방식입니다.
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                if (view instanceof FrameLayout) {
                    FrameLayout frame = (FrameLayout) view;

                    BoxLog.i(TAG, "getChildCount:" + frame.getChildCount() + "-" + frame.getChildAt(0));
                    // Completion and error handlers are attached only when the first child is a
                    // VideoView. If start() does not begin playback immediately, resume() is
                    // tried.
                    if (frame.getChildAt(0) instanceof VideoView) {
                        VideoView videoView = (VideoView) frame.getChildAt(0);
                        BoxLog.i(TAG, "VideoView:" + videoView);

                        videoView.setOnCompletionListener(this);
                        videoView.setOnErrorListener(this);

                        videoView.start();

                        if (!videoView.isPlaying())
                            videoView.resume();
                    }
                }
            }
        }

        @Override
        public void onHideCustomView() {
            ((Activity) getContext()).setRequestedOrientation(mOrientation);
            if (mCustomView != null) {
                setFullscreen(false);
                FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
                if (decor != null) {
                    decor.removeView(mFullScreenContainer);
                }
                // State is cleared before the callback runs. A new onShowCustomView started from
                // inside the callback is then accepted instead of being rejected by the
                // mCustomView check.
                mFullScreenContainer = null;
                mCustomView = null;

                if (mCustomViewCallback != null)
                    mCustomViewCallback.onCustomViewHidden();
            }
        }

        private void setFullscreen(boolean enabled) {
            Window win = ((Activity) getContext()).getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            // Only FLAG_FULLSCREEN is set or cleared, and all other window flags are kept. The
            // change takes effect only through setAttributes below.
            final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (enabled) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
                try {
                    // This runs from onHideCustomView before mCustomView is cleared, so the flag
                    // reset still reaches the fullscreen view. Reordering those steps would skip
                    // it.
                    if (mCustomView != null)
                        mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            win.setAttributes(winParams);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            BoxLog.d(TAG, "onError");
            onHideCustomView();
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion and the view is not hidden twice.
            return true;
        }

        // mediaPlayer listener
        @Override
        public void onCompletion(MediaPlayer mp) {
            BoxLog.d(TAG, "onCompletion");
            // Playback is stopped before the fullscreen view is removed.
            mp.stop();
            onHideCustomView();
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            BoxLog.d(TAG, "onPrepared");
            mCustomViewCallback.onCustomViewHidden();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * =============== 비디오 동영상 전체 화면 모드 ====================
     */
    static class FullScreenHolder extends FrameLayout {
        /**
         * 생성
         *
         * @param ctx 컨텍스트 객체
         */
        public FullScreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consuming every touch keeps events from reaching the views under the fullscreen
            // layer.
            return true;
        }
    }
}

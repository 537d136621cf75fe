package com.teldabex.us.common.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.teldabex.us.common.BoxLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 어플리케이션에서 필요한 유틸리티성 함수 모음
 */
public class AppUtility {
    final static String TAG = "AppUtility";

    private static final String DEVICE = "android";

    private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;
    private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
    private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;
    private static final int XHIGH_DPI_STATUS_BAR_HEIGHT = 50;
    private static final int XXHIGH_DPI_STATUS_BAR_HEIGHT = 75;

    public static final String KEY_DEVICE_ID = "DeviceId";

    /**
     * 인터넷 연결 상태를 확인하는 함수
     *
     * @param c Context
     * @return 인터넷의 상태값.
     */
    public static boolean isNetworkAvailable(final Context c) {
        BoxLog.d(TAG, "isNetworkAvailable...");
        boolean re = false;
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfoM = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo netInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo netInfoWimax = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        // Only mobile, Wi-Fi and WiMAX are checked. A connection of any other type still returns
        // false.
        if ((netInfoM != null && netInfoM.isConnected()) || (netInfoWifi != null && netInfoWifi.isConnected()) || (netInfoWimax != null && netInfoWimax.isConnected())) {
            re = true;
        }

        BoxLog.d(TAG, "isNetworkAvailable was completed : " + re);
        return re;
    }

    /**
     * 접속하고 있는 네트워크가 WIFI 인지 아닌지 체크 해주는 함수
     */
    public static boolean isWifiIsConnected(final Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // WIFI 가 없는 기기에서는 null 이 반환됨
        return netInfoWifi != null && netInfoWifi.isConnected();
    }

    /**
     * 현재 네트워크의 로밍 여부를 나타냄
     */
    public static boolean isNetworkRoaming(final Context c) {
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.isNetworkRoaming();
    }

    /**
     * 안드로이드 기기의 구분값을 리턴하느 함수
     *
     * @return Device 명.
     */
    public static String getDevice() {
        return DEVICE;
    }

    /**
     * 어플리케이션의 버전 값을 받아오는 함수
     *
     * @param c Context
     * @return 버전값.
     */
    public static String getApplicationVersion(final Context c) {
        // The method returns "" when the package info cannot be found.
        String s = "";
        try {
            final PackageManager pm = c.getPackageManager();
            s = pm.getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            // empty
        }
        return s;
    }

    /**
     * 어플리케이션의 버전 코드를 받아오는 함수
     *
     * @param c Context
     * @return 버전코드.
     */
    public static int getApplicationVersionCode(final Context c) {
        // The method returns 0 when the package info cannot be found.
        int i = 0;
        try {
            final PackageManager pm = c.getPackageManager();
            i = pm.getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            // empty
        }
        return i;
    }

    /**
     * 안드로이드 OS의 버젼을 받아오는 함수.
     *
     * @return OS Version
     */
    public static String getOSVersion() {
        // Development builds report CUR_DEVELOPMENT. They get "DEV" instead of the release string.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.CUR_DEVELOPMENT) {
            return "DEV";
        } else {
            return Build.VERSION.RELEASE;
        }
    }

    /**
     * 해당 기기를 구분하기 위하여 정의한 DeviceID 값을 리턴하는 함수. <br>
     * 해당 값은 디바이스의 종속값이 아닌 소프트웨어적으로 생성한 값이다. <br>
     * - preferences 에 저장되고 값이 변하지 않는 제약사항이 있다.
     *
     * @return DeviceID
     */
    public static String getDeviceID(final Context c) {
        String deviceID = PreferencesUtility.getString(c, KEY_DEVICE_ID);

        // DeviceID 값이 없을 경우 새로이 생성..
        if (deviceID == null || "".equals(deviceID)) {
            DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSS", Locale.getDefault());
            Random r = new Random();
            // The bound is exclusive, so rand ranges from 0 to 65552 (65536 + 17 = 65553).
            int rand = r.nextInt(65536 + 17);
            // The timestamp and the random number are joined with no separator, so the ID length
            // varies. "SS" prints milliseconds with at least two digits, so 5 ms gives "05" and
            // 123 ms gives "123".
            deviceID = df.format(System.currentTimeMillis()) + rand;

            // The ID is saved so that later calls return the same value. A new one is made only
            // when the stored value is missing or empty.
            PreferencesUtility.putString(c, KEY_DEVICE_ID, deviceID);
        }

        return deviceID;
    }

    /**
     * System Property 에서 Model 정보를 받아오는 함수
     *
     * @return 모델명.
     */
    public static String getModelName(Context c) {
        return Build.MODEL;
    }

    // 디바이스의 화면 크기 구하기
    public static int getScreenWidth(final Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    // 디바이스의 화면 높이 구하기
    public static int getScreenHeight(final Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 어플리케이션 설치 유무를 체크하는 함수
     *
     * @param context
     * @param pkg
     * @return
     */
    public static boolean isInstallApp(final Context context, final String pkg) {
        final PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(pkg, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            // empty
        }

        // info is non-null only when getPackageInfo did not throw, meaning the package is
        // installed.
        return info != null ? true : false;
    }

    /**
     * 앱이 설치되어 있으면 실행 아니면 플레이스토어 경로로 이동함.
     *
     * @param ctx
     * @param pkg
     */
    public static void launchOrInstallApp(final Context ctx, String pkg) {
        if (isInstallApp(ctx, pkg)) {
            Intent i = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);
            }
        } else {
            setUpApplication(ctx, pkg);
        }
    }

    /**
     * 앱 자체를 설치하는 페이지의 플레이스토어 경로로 이동함.
     *
     * @param ctx
     */
    public static void setUpApplication(final Context ctx) {
        String pkg = ctx.getPackageName();
        setUpApplication(ctx, pkg);
    }

    /**
     * 플레이스토어 설치 페이지로 이동함.
     *
     * @param ctx
     * @param pkg
     */
    public static void setUpApplication(final Context ctx, String pkg) {
        Uri uri = Uri.parse("market://details?id=" + pkg);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets ctx be a non-Activity context. Without it, starting an activity from such
        // a context throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(ctx, "마켓이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 외부 링크(URI)를 실행하는 함수
     *
     * @param ctx
     * @param uri
     */
    public static void executeExternalUri(final Context ctx, final Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // When no app can open the URI, the exception is caught and a toast is shown.
        try {
            ctx.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(ctx, "설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 버전을 비교해서 업데이트 필요여부를 반환하는 함수.
     *
     * @param oldVersion Local 버전
     * @param newVersion Server 버전
     * @return
     */
    public static boolean isNeedUpdate(String oldVersion, String newVersion) {
        // A null version only forces an update when the local one is null and the server one is
        // not. In every other null case the result is false.
        if (oldVersion == null) {
            if (newVersion == null) {
                return false;
            } else {
                return true;
            }
        } else if (newVersion == null) {
            return false;
        }

        // 영문자 제거 후 "."으로 구분함.
        String[] oldArr = oldVersion.replaceAll("[a-zA-Z]", "").split("\\.");
        String[] newArr = newVersion.replaceAll("[a-zA-Z]", "").split("\\.");

        // 버전값이 있지 않으면 업데이트 안함
        if (oldArr == null || newArr == null) {
            return false;
        }

        // Missing parts on the shorter side count as 0. So "1.2" against "1.2.0" is equal and
        // gives false, while "1.2" against "1.2.1" gives true.
        int num_split = Math.max(oldArr.length, newArr.length);
        for (int i = 0; i < num_split; i++) {
            int o_num = 0;
            int n_num = 0;

            // 비교에 있어서 Exception 은 무시..
            try {
                o_num = Integer.parseInt(oldArr[i]);
            } catch (Exception e) {
            }

            try {
                n_num = Integer.parseInt(newArr[i]);
            } catch (Exception e) {
            }

            // New 버전 값이 더 크면 업데이트
            if (n_num > o_num) {
                return true;
            }

            // new 버전이 더 작음.. 업데이트 안함.
            if (n_num < o_num) {
                return false;
            }
        }

        // Every part is equal, so the versions match and no update is needed.
        return false;
    }

    /**
     * 현재 Activity가 Task의 마지막 액티비티 인지 구분하는 함수
     *
     * @param act
     * @return
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    public static boolean isLastActivityOnTask(final Activity act) {
        // getRunningTasks is deprecated. The first entry is taken as the current task, and it is
        // treated as last only when it holds one activity whose top class is act's class.
        List<ActivityManager.RunningTaskInfo> taskList = ((ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(10);
        return (taskList.get(0).numActivities == 1) && (taskList.get(0).topActivity.getClassName().equals(act.getClass().getName()));
    }

    /**
     * 현재 최상단에 있는 액티비티 App 인지 구분하는 함수
     *
     * @param ctx
     * @return
     */
    public static boolean runningActivity(Context ctx) {
        ActivityManager mngr = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
        // This is a substring match. Any top activity whose class name contains this app's package
        // name counts.
        if (taskList.size() > 0 && taskList.get(0).numActivities > 0 && taskList.get(0).topActivity.getClassName().indexOf(ctx.getPackageName()) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * 현재 최상단에 있는 액티비티 App 중에 class 명으로 여부를 구분하는 방법.
     *
     * @param ctx
     * @param className - ex) strPackage + ".activity.MainActiviy"
     * @return
     */
    public static boolean runningActivity(Context ctx, String className) {
        ActivityManager mngr = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
        // This is an exact match, so className must be fully qualified.
        if (taskList.size() > 0 && taskList.get(0).numActivities > 0 && taskList.get(0).topActivity.getClassName().equals(className)) {
            return true;
        }
        return false;
    }

    /**
     * 어플리케이션 종료
     */
    public static void exitApplication(Activity act) {
        act.moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());

        ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(act.getPackageName());
    }

    /**
     * 현재 디바이스의 StatusBar High 사이즈를 받아오는 함수
     *
     * @param c 컨텍스트값 전달해주어야 WindowManager를 받아올 수 있다.
     */
    public static int getStatusBarHeight(Context c) {
        int statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT; // 기본값 ...
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);

            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);

            // Values are in pixels per density bucket. Any density not listed, such as xxhigh,
            // tvdpi or 400 dpi, falls to the default.
            switch (displayMetrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW: {
                    statusBarHeight = LOW_DPI_STATUS_BAR_HEIGHT;
                    break;
                }

                case DisplayMetrics.DENSITY_MEDIUM: {
                    statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
                    break;
                }

                case DisplayMetrics.DENSITY_HIGH: {
                    statusBarHeight = HIGH_DPI_STATUS_BAR_HEIGHT;
                    break;
                }

                case DisplayMetrics.DENSITY_XHIGH: {
                    statusBarHeight = XHIGH_DPI_STATUS_BAR_HEIGHT;
                    break;
                }

                // Every unmatched density, including ones lower than listed, gets 75.
                default: {
                    statusBarHeight = XXHIGH_DPI_STATUS_BAR_HEIGHT;
                }
            }

            BoxLog.d(TAG, "getStatusBarHeight:" + statusBarHeight);
        } catch (NullPointerException e) {
            BoxLog.d(TAG, "getStatusBarHeight:" + e.getMessage());
            statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
        }

        return statusBarHeight;
    }
}

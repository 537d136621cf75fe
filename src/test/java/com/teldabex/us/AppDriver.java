package com.teldabex.us;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.network.NetworkSession;
import com.teldabex.us.nexus.Nexus;
import com.teldabex.us.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does, under Robolectric, against the store server's replacement (stubs/server): shared by
 * the tests and the README's start command.
 */
public class AppDriver {
    /** The replacement this test talks to: a new one each test, from the seed. */
    public static StoreServer server;

    /** Live activities, by class: a started intent for one of them is delivered to it as a new intent. */
    private final Map<Class<?>, ActivityController<? extends Activity>> live = new LinkedHashMap<>();
    public Activity current;

    /** A fresh app: the singletons of an earlier test are dropped, and the app talks to a fresh replacement. */
    public AppDriver() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new StoreServer(Paths.get("stubs/server/seed.json"));
        server.start(Paths.get("target/stub-server.p12"), "changeit");
        StoreServer.paid = false;
        clear(Nexus.class, "instance");
        Field nexus = Teldabex.class.getDeclaredField("nexus");
        nexus.setAccessible(true);
        nexus.set(RuntimeEnvironment.getApplication(), Nexus.getInstance());
        clear(NetworkClient.class, "requestQueue");
        clear(NetworkClient.class, "imageLoader");
        clear(NetworkSession.class, "session");
        NetworkSession.openSession(RuntimeEnvironment.getApplication());
        NetworkSession.getSession().setCustomServerHost("127.0.0.1:" + server.port());
        // no image is fetched from the hosts that the code names
        NetworkClient.getImageLoader().denyNetworkDownloads(true);
    }

    /** As after a first run: the intro was seen. */
    public void skipIntro() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("introduction_page", false).commit();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Launches the app from its launcher activity, as the user taps its icon. */
    public Activity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public Activity launch(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return start(intent);
    }

    public Activity start(Intent intent) {
        ActivityController<? extends Activity> controller = live.get(classOf(intent));
        if (controller != null && !controller.get().isFinishing()) {
            controller.newIntent(intent).resume();
        } else {
            controller = Robolectric.buildActivity(classOf(intent).asSubclass(Activity.class), intent).setup();
            live.put(classOf(intent), controller);
        }
        current = controller.get();
        return current;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, following each activity the app starts, until the condition holds. */
    public boolean until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Idles the main looper once, then starts what the current activity asked for. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                start(next);
            }
        }
        for (ActivityController<? extends Activity> controller : live.values()) {
            if (controller.get().isFinishing() && controller.get() == current) {
                current = null;
            }
        }
    }

    /** Waits for an activity of the given class to be the one in front. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(final Class<T> type) throws Exception {
        if (!until(() -> current != null && type.isInstance(current))) {
            throw new AssertionError("not reached: " + type.getSimpleName() + ", in front: " + current);
        }
        return (T) current;
    }

    /** The first shown view of the current activity whose text contains the given text, or null. */
    public TextView text(String text) {
        return current == null ? null : text(current.getWindow().getDecorView(), text);
    }

    private static TextView text(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the current screen shows the text, and returns its view. */
    public TextView waitForText(final String text) throws Exception {
        if (!until(() -> text(text) != null)) {
            throw new AssertionError("not shown: " + text + " on " + current);
        }
        return text(text);
    }

    /** Taps the view as a finger does: the view itself or its nearest clickable parent takes the click, or the list row it is in. */
    public void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        if (!view.isClickable() && view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        idle();
    }

    /** Presses back; when the screen in front closes, the one under it comes to the front. */
    public void back() {
        current.onBackPressed();
        idle();
        if (current == null || current.isFinishing()) {
            for (ActivityController<? extends Activity> controller : live.values()) {
                if (!controller.get().isFinishing()) {
                    current = controller.get();
                }
            }
        }
    }

    /** Pulls the view down by a finger's drag from its top, as a pull-to-refresh does, and lets the spinner settle. */
    public void pull(View view) {
        // the spinner tells its end only through a view animation, which advances as frames are drawn
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, x, 600, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            org.robolectric.util.ReflectionHelpers.setField(org.robolectric.util.ReflectionHelpers.getField(view, "mAttachInfo"),
                    "mDrawingTime", android.os.SystemClock.uptimeMillis());
            view.draw(canvas);
        }
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(false);
        idle();
    }

    /** Logs the user in through the app's session, as its login page does, and waits until the user's data is loaded. */
    public void login(String email, String password) throws Exception {
        com.teldabex.us.manager.SessionManager.get().login(email, password);
        if (!until(() -> email.equalsIgnoreCase(com.teldabex.us.manager.SessionManager.get().getUserEmail())
                && com.teldabex.us.manager.FavoritesManager.get().getWishList() != null)) {
            throw new AssertionError("not logged in: " + email);
        }
    }

    /** The next start of this activity class makes a new instance (standard launch mode); the live one stays behind it. */
    public void stack(Class<? extends Activity> type) {
        live.remove(type);
    }

    /** Hands a finished activity's result to the one that started it for a result, as the system does, and brings that one to the front. */
    public <T extends Activity> T returnTo(Activity finished, T caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        current = caller;
        idle();
        return caller;
    }

    /** As returnTo, with the result marshalled through a Parcel as between processes, so it shares no object with the finished one. */
    public <T extends Activity> T returnCopy(Activity finished, T caller) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        shadowOf(finished).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        result.setExtrasClassLoader(caller.getClassLoader());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), result);
        current = caller;
        idle();
        return caller;
    }

    /** The latest instance of this activity class the app started, finished or not (null: none). */
    public <T extends Activity> T last(Class<T> type) {
        ActivityController<? extends Activity> controller = live.get(type);
        return controller == null ? null : type.cast(controller.get());
    }

    /** Writes a PNG of the activity's screen under target/screens/. */
    public File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

/*
 * Checks how Nexus delivers notifications. A notification posted from a worker thread reaches an
 * annotated listener only once the main looper runs, and then on the main thread. A command
 * registered by class runs before post returns. Resident records each body and the thread it ran
 * on, and TestCommand appends name:body to the static executed list.
 */
package com.teldabex.us.nexus;

import android.os.Looper;

import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.ICommand;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.nexus.subscription.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NexusTest {
    /**
     * Static and never cleared, so the size check below holds only if nothing else in this JVM ran
     * TestCommand first.
     */
    static final List<String> executed = new ArrayList<>();

    public static class Resident {
        final List<Object> bodies = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Listener("noti/test")
        public void received(INotification notification) {
            bodies.add(notification.getBody());
            threads.add(Thread.currentThread());
        }
    }

    public static class TestCommand implements ICommand {
        @Override
        public void execute(INotification notification) {
            executed.add(notification.getName() + ":" + notification.getBody());
        }
    }

    @Test
    public void postFromAnotherThreadReachesListenerOnMainThreadAndRunsCommand() throws Exception {
        Nexus nexus = Nexus.getInstance();
        Resident resident = new Resident();
        nexus.register(resident);
        nexus.register("noti/command", TestCommand.class);

        Thread poster = new Thread(() -> {
            nexus.post(new Notification(RuntimeEnvironment.getApplication(), "noti/test", "from worker"));
            nexus.post(new Notification(RuntimeEnvironment.getApplication(), "noti/command", 7));
        });
        poster.start();
        poster.join();
        // Nothing has run the main looper yet, so the listener call is still queued, while the
        // command has already run on the worker.
        assertTrue(resident.bodies.isEmpty());
        assertEquals(1, executed.size());
        assertEquals("noti/command:7", executed.get(0));

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, resident.bodies.size());
        assertEquals("from worker", resident.bodies.get(0));
        assertEquals(Looper.getMainLooper().getThread(), resident.threads.get(0));

        nexus.unregister(resident);
        nexus.post(new Notification(RuntimeEnvironment.getApplication(), "noti/test", "after"));
        shadowOf(Looper.getMainLooper()).idle();
        // After unregister the new post reaches no listener, so the count stays at one.
        assertEquals(1, resident.bodies.size());
    }
}

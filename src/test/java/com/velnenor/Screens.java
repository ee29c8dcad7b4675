/*
 * Shared test support: one SchoolServer for the whole JVM, a sign-in that writes a role's user
 * fields into the preferences PrefUtils reads and points BaseUrl at that server, a loop that runs
 * the main looper until requests and replies stop, and a walk that collects the texts on screen.
 * Callers sign in before building an activity and call settle after any action that sends
 * requests; leaveBeforeTheReplies also rewrites BaseUrl, so a later signIn restores it.
 */
package com.velnenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnenor.stub.SchoolServer;
import com.velnenor.utils.PrefUtils;

import butterknife.internal.DebouncingOnClickListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * What the start and the tests share: the backend stand-in (started once), signing a user in
 * through the preferences PrefUtils reads, and letting the app's requests and replies run.
 */
public final class Screens {

    /**
     * Created on first use and kept across tests and test classes in the same JVM.
     */
    private static SchoolServer server;

    private Screens() {
    }

    /**
     * synchronized so two first callers cannot start two servers; the shutdown hook stops it when
     * the JVM exits.
     */
    public static synchronized SchoolServer server() {
        if (server == null) {
            server = SchoolServer.start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return server;
    }

    /** Signs in "admin", "teacher" or "parent" of the stand-in's data, against the stand-in. */
    public static void signIn(String role) {
        Context context = RuntimeEnvironment.getApplication();
        // clear() drops the previous test's sign-in so no keys of another role remain.
        SharedPreferences.Editor editor = PrefUtils.prefs(context).edit().clear();
        for (Map.Entry<String, JsonElement> entry : server().user(role).entrySet()) {
            JsonElement value = entry.getValue();
            // Booleans are stored as booleans, UserType as an int and everything else as a string;
            // a value that is not a JSON primitive makes getAsJsonPrimitive throw.
            if (value.getAsJsonPrimitive().isBoolean()) editor.putBoolean(entry.getKey(), value.getAsBoolean());
            else if (entry.getKey().equals("UserType")) editor.putInt(entry.getKey(), value.getAsInt());
            else editor.putString(entry.getKey(), value.getAsString());
        }
        // commit() writes synchronously, so the activity built next reads these values.
        editor.putString("BaseUrl", server().url()).commit();
        // ButterKnife takes clicks again after a message on the main looper; Robolectric drops
        // pending messages between tests, which would leave every later @OnClick ignored.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The field is static, hence the null receiver.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the app's requests are answered and nothing is left to run. */
    public static void settle() {
        // At most ten seconds. Settled means eight passes in a row, about 200 ms at 25 ms each, in
        // which the looper had nothing queued and the server's handled count did not move. Timing
        // out simply returns; it does not fail the test.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        int handled = server().handled();
        while (quiet < 8 && System.currentTimeMillis() < end) {
            // Busy is judged before idle() runs, and the count is re-read every pass, so a reply
            // arriving between passes resets the quiet run.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || server().handled() != handled;
            handled = server().handled();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Opens the screen against a localhost port that takes its requests and answers none, leaves
     * it (pause, stop, destroy), and only then closes the port, so the requests fail after the
     * screen is gone.
     */
    public static void leaveBeforeTheReplies(Supplier<ActivityController<? extends Activity>> screen) throws IOException {
        // Port 0 asks for any free port; try-with-resources closes it only after the screen has
        // been destroyed.
        try (ServerSocket silent = new ServerSocket(0)) {
            PrefUtils.prefs(RuntimeEnvironment.getApplication()).edit()
                    .putString("BaseUrl", "http://localhost:" + silent.getLocalPort() + "/").commit();
            // The supplier is called inside the try, so the screen is built and left while the
            // silent port is still open.
            screen.get().pause().stop().destroy();
        }
        // Runs after the port is closed so the failed requests are delivered to the destroyed
        // screen.
        settle();
    }

    /** The texts shown on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown() is false if the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) return;
        // Empty TextViews are skipped; buttons are TextViews, so their labels are collected too,
        // in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}

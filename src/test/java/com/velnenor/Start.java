/*
 * Reads system properties to pick an activity (default TimeTableActivity), a role (default
 * teacher), typed intent extras and a PNG path, then builds and settles that activity through
 * Screens. It prints what a maintainer would check by eye and draws the decor view into a bitmap
 * sized to the qualifiers' screen.
 */
package com.velnenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start: opens one activity of the manifest under Robolectric, signed in against the backend
 * stand-in, prints its title, the texts it shows, its toasts and the screen it starts, and writes a
 * PNG of it. Run only when asked (see README):
 * mvn test -Dtest=Start -Dactivity=NotificationActivity -Duser=admin -Dextras="name=text,n=int:5,b=bool:true" -Dpng=target/screen.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "TimeTableActivity");
        // A name with no dot is taken as a class in com.velnenor.ui; a dotted name is used as
        // given.
        Class<?> cls = Class.forName(name.contains(".") ? name : "com.velnenor.ui." + name);
        Screens.signIn(System.getProperty("user", "teacher"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        String extras = System.getProperty("extras", "");
        // An empty property gives no pairs; values cannot contain a comma, since commas separate
        // the pairs.
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
            // Splits at the first '=', so a value may contain '='; a pair without '=' makes
            // indexOf return -1 and substring throw.
            String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
            // "int:5" puts the int 5; "bool:" uses parseBoolean, so anything but "true" (any case)
            // gives false; other values stay strings.
            if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            else intent.putExtra(key, value);
        }

        // Unchecked cast; a class that is not an Activity gets past it and fails inside
        // buildActivity.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup().get();
        Screens.settle();

        // The support action bar's title when there is one, else the activity's own title.
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("== " + cls.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.println("title: " + title);
        for (String text : Screens.texts(activity)) System.out.println("text: " + text);
        // Only the latest toast is printed.
        if (ShadowToast.shownToastCount() > 0) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // Only the first activity this one started is printed.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) System.out.println("started: " + started.getComponent().getShortClassName() + " " + started.getExtras());

        View root = activity.getWindow().getDecorView();
        // Width and height are raised to at least 1 because createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        // The directory of the path must already exist or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png);
    }
}

package com.CyneRio.cmp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.CyneRio.cmp.students.CartPage;
import com.CyneRio.cmp.students.MenuPage;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared set-up of the app's tests: a fresh FirebaseApp, started by its provider as Android does
 * at process start, so each test has an empty Firestore stand-in and no signed-in caterer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startFirebase() {
        // a fresh process: no cart, no eatery chosen
        MenuPage.cartData.clear();
        CartPage.returnedCart = null;
        MainActivity.eateryChosen = null;
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.CyneRio.cmp.firebaseinitprovider");
    }

    protected static FirebaseFirestore db() {
        return FirebaseFirestore.getInstance();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    /** Clicks the view and lets the main thread run what follows. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity started last, or null; those started before it are passed over. */
    protected static Intent started(Activity activity) {
        Intent last = shadowOf(activity).getNextStartedActivity();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // passed over
        }
        return last;
    }

    /** The class name of the activity started last. */
    protected static String startedClass(Activity activity) {
        return started(activity).getComponent().getClassName();
    }

    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Lets the main thread run until the condition holds, for work that other threads post. */
    protected static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** The document as the stand-in holds it now. */
    protected static com.google.firebase.firestore.DocumentSnapshot read(com.google.firebase.firestore.DocumentReference document) {
        return document.get().getResult();
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}

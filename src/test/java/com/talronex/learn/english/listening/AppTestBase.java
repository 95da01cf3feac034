/*
 * Base class for the app's Robolectric tests. Before each test it fetches the shared StubServer
 * and hosts the media player and providers. Its helpers open screens through their whole start-up,
 * run the main looper, and read the started intents and the app's preferences.
 */
package com.talronex.learn.english.listening;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import host.Start;
import stubserver.Shared;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does, against the stand-in server (one per test JVM). */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Leaves the stubserver package out of Robolectric's instrumenting class loader, so
            // its classes are loaded as they are and not rewritten for the sandbox.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("stubserver").build();
        }
    }

    protected StubServer server;

    @Before
    public void startServer() {
        // Shared hands back one server for the whole JVM, so data a test changes on it stays for
        // later tests.
        server = Shared.server();
        Start.hostMediaPlayer();
        Start.hostProviders();
    }

    /** Runs the main looper until the screen has settled (network answers included). */
    protected static void settle() {
        try {
            Start.settle();
        } catch (InterruptedException e) {
            // Turns the interrupt into an unchecked exception so tests and helpers can call settle
            // without declaring it.
            throw new IllegalStateException(e);
        }
    }

    protected static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Creates, starts and resumes the screen, then lets it settle. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible in order before the screen is
        // settled.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller.get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, intent(cls));
    }

    /** The next screen the activity asked for, or null. */
    protected static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so each call gives the next one asked for.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static App app() {
        return App.getInstance();
    }

    /** The preferences the app's helper keeps. */
    protected static SharedPreferences prefs() {
        // Same file name and mode as the helper's preferences, so values set here are what the app
        // reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getPackageName(), Activity.MODE_PRIVATE);
    }

    protected static void idle() {
        // Runs the tasks already due on the main looper, without the wait for network answers that
        // settle does.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

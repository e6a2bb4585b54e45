package ru.raltenex.crca_v_2.app;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app outside Surefire: Robolectric runs only under a JUnit runner, so this runs
 * StartScreen, which opens the manifest's launcher activity and saves a PNG of its screen to the
 * path given as the first argument.
 */
public final class Launcher {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("screenshot.file", args[0]);
        Result result = new JUnitCore().run(StartScreen.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

package com.belrolix.www.belrolix;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start for a person: Android's host here is Robolectric, which runs only inside its JUnit
 * runner. Starts the backend replacement of stubs/, launches the real Home and prints what the
 * first screen shows. Not a test: it asserts nothing and the test command does not pick it up.
 */
public class Launcher {

    public static void main(String[] args) {
        // Start runs through JUnitCore so Robolectric's runner hosts it; the exit code is 0 only
        // when it passed.
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static class Start extends BackendTestBase {
        @Test
        public void home() throws Exception {
            launchHome();
            // Waits for the full landing before printing, so the printout is not a half-loaded
            // screen.
            waitForText(GlobalResources.DAVAO_LPG_DELIVERY);
            System.out.println("Title: " + home.getTitle());
            for (String text : visibleTexts(home.findViewById(R.id.fragment_container))) {
                System.out.println(text);
            }
        }
    }
}

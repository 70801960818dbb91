/*
 * A single JUnit test that has Robolectric build GameActivity and take it through setup, so its
 * onCreate runs every example in turn.
 */
package com.common.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: Robolectric hosts the SDK's application (UserApp) and starts the game's screen. */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {
    @Test
    public void start() {
        Robolectric.buildActivity(GameActivity.class).setup();
    }
}

/*
 * Checks the launcher's first run: it stores a new device id in MyPrefs, copies it to
 * MainActivity.deviceId, opens EateryChoice and finishes itself.
 */
package com.CyneRio.cmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startGivesTheDeviceAnIdAndOpensEateryChoice() {
        MainActivity main = launch(MainActivity.class);
        String id = main.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("deviceId", "");
        assertFalse(id.isEmpty());
        assertEquals(id, MainActivity.deviceId);
        Intent next = started(main);
        assertEquals(EateryChoice.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // a second start keeps the id
        launch(MainActivity.class);
        assertEquals(id, MainActivity.deviceId);
    }
}

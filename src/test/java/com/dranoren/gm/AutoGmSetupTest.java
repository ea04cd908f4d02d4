/*
 * Checks that incrementing the box id raises the numeric suffix of the serial number by one, so
 * "SN7-3" becomes "SN7-4", and that the callback reports false when no OS layer is present.
 */
package com.dranoren.gm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AutoGmSetupTest {

    @Test
    public void eachBoxIdIncrementMovesTheSerialSuffixOnByOne() {
        SystemProperties.setGmSerialNumber("SN7-3");
        AtomicReference<Boolean> changed = new AtomicReference<>();

        AutoGmSetup.incrementBoxId(result -> {
            changed.set(result);
            return null;
        });

        assertEquals("SN7-4", SystemProperties.getFullSerialNumber());
        // Without the OS layer the box id stays as it was.
        assertEquals(false, changed.get());
    }
}

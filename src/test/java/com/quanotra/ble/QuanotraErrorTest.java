package com.quanotra.ble;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * quanotra.types: unreached (nothing in the app uses these types); the one rule they hold is how an
 * error matches a name reported as text.
 */
public class QuanotraErrorTest {

    @Test
    public void anErrorMatchesOnlyItsExactName() {
        assertTrue(QuanotraError.ERROR_TIMEOUT.equalsName("ERROR_TIMEOUT"));
        assertFalse(QuanotraError.ERROR_TIMEOUT.equalsName("error_timeout"));
        assertFalse(QuanotraError.ERROR_TIMEOUT.equalsName(null));
    }
}

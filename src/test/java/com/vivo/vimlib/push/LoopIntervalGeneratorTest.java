/*
 * Checks LoopIntervalGenerator's static interval: updateLoopInterval(true) gives 5000 and false
 * gives 30000, empty pulls counted by increasePullNullIndex lengthen it, and resetting the count
 * brings back the base.
 */
package com.vivo.vimlib.push;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoopIntervalGeneratorTest {
    @Test
    public void intervalIsShorterWhileSocketIsDownAndBacksOffOnEmptyPulls() {
        LoopIntervalGenerator.resetPullNullIndex();
        LoopIntervalGenerator.updateLoopInterval(true);
        assertEquals(5000L, LoopIntervalGenerator.getLoopInterval());
        LoopIntervalGenerator.updateLoopInterval(false);
        assertEquals(30000L, LoopIntervalGenerator.getLoopInterval());
        for (int i = 0; i < 10; i++) {
            LoopIntervalGenerator.increasePullNullIndex();
        }
        // Ten counted pulls on the 30000 base give 150000, five times the base.
        assertEquals(150000L, LoopIntervalGenerator.getLoopInterval());
        LoopIntervalGenerator.resetPullNullIndex();
        assertEquals(30000L, LoopIntervalGenerator.getLoopInterval());
        LoopIntervalGenerator.updateLoopInterval(true);
    }
}

/*
 * Checks that sleepTimeNS counts down from each newCycle call, stops at zero and restarts with the
 * next cycle.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ThreadTimmerTest{
	@Test
	void sleepTimeIsWhatIsLeftOfTheCycleAndNeverBelowZero() throws Exception{
		ThreadTimmer timmer = new ThreadTimmer(20);
		timmer.start();
		timmer.newCycle();
		long left = timmer.sleepTimeNS();
		assertTrue(left > 0 && left <= 50000000, "left: " + left);
		Thread.sleep(20);
		// Sleeping 20 ms must cut at least 20,000,000 ns off the time left.
		assertTrue(timmer.sleepTimeNS() <= left - 20000000);
		Thread.sleep(40);
		assertEquals(0, timmer.sleepTimeNS());
		timmer.newCycle();
		assertTrue(timmer.sleepTimeNS() > 0);
	}
}

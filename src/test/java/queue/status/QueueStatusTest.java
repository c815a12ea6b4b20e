/*
 * Starts its own stubs.Runtime and checks that --statusqueue reports the state of ordersIn. The
 * listener is first reported as running; after --control sets state 2 it is reported as disabled.
 * An unknown listener is refused with exit code -1. The finally block stops the server even if an
 * assertion fails.
 */
package queue.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import main.Vclu;

import org.junit.Test;

public class QueueStatusTest
{
	@Test
	public void reportsTheListenerStateAndRefusesAnUnknownListener() throws Exception
	{
		stubs.Runtime runtime = Vclu.startRuntime();
		File here = new File(".");
		try
		{
			Vclu r = Vclu.runAgainst(runtime, here, "--statusqueue", "--listenername", "ordersIn");
			assertEquals(r.output, 0, r.exitCode);
			assertTrue(r.output, r.output.contains("Listener ordersIn is running"));

			// As the next check shows, state 2 is the one --statusqueue reports as disabled.
			r = Vclu.runAgainst(runtime, here, "--control", "--listenername", "ordersIn", "--state", "2");
			assertEquals(r.output, 0, r.exitCode);
			r = Vclu.runAgainst(runtime, here, "--statusqueue", "--listenername", "ordersIn");
			assertEquals(r.output, 0, r.exitCode);
			assertTrue(r.output, r.output.contains("Listener ordersIn is disabled"));

			r = Vclu.runAgainst(runtime, here, "--statusqueue", "--listenername", "nosuch");
			assertEquals(r.output, -1, r.exitCode);
			assertTrue(r.output, r.output.contains("Listener nosuch does not exist in Runtime"));
		}
		finally
		{
			runtime.stop();
		}
	}
}

package queue.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import main.Vclu;

import org.junit.Test;

public class QueueStatusTest
{
	@Test
	public void reportsTheListenerStateAndRefusesAnUnknownListener() throws Exception
	{
		ServerSocket socket = new ServerSocket(0);
		String port = String.valueOf(socket.getLocalPort());
		socket.close();
		stubs.Runtime runtime = stubs.Runtime.start(Integer.parseInt(port), "admin", "admin", null);
		try
		{
			String[] login = {"--username", "admin", "--password", "admin", "--address", "localhost", "--port", port};
			Vclu r = Vclu.run(join("--statusqueue", login, "--listenername", "ordersIn"));
			assertEquals(r.output, 0, r.exitCode);
			assertTrue(r.output, r.output.contains("Listener ordersIn is running"));

			r = Vclu.run(join("--control", login, "--listenername", "ordersIn", "--state", "2"));
			assertEquals(r.output, 0, r.exitCode);
			r = Vclu.run(join("--statusqueue", login, "--listenername", "ordersIn"));
			assertEquals(r.output, 0, r.exitCode);
			assertTrue(r.output, r.output.contains("Listener ordersIn is disabled"));

			r = Vclu.run(join("--statusqueue", login, "--listenername", "nosuch"));
			assertEquals(r.output, -1, r.exitCode);
			assertTrue(r.output, r.output.contains("Listener nosuch does not exist in Runtime"));
		}
		finally
		{
			runtime.stop();
		}
	}

	static String[] join(String command, String[] login, String... more)
	{
		String[] all = new String[1 + login.length + more.length];
		all[0] = command;
		System.arraycopy(login, 0, all, 1, login.length);
		System.arraycopy(more, 0, all, 1 + login.length, more.length);
		return all;
	}
}

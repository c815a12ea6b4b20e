package main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs main.Main as a user does, in a child JVM on the test class path, so that System.exit ends
 * only that JVM. The exit status 255 is the -1 that Main returns.
 */
public class Vclu
{
	public final int exitCode;
	public final String output;

	private Vclu(int exitCode, String output)
	{
		this.exitCode = exitCode;
		this.output = output;
	}

	public static Vclu run(String... args) throws Exception
	{
		return runIn(new File("."), args);
	}

	public static Vclu runIn(File workingFolder, String... args) throws Exception
	{
		// Same java and class path as the tests, so the child finds main.Main and the stub
		// classes.
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "main.Main"));
		command.addAll(Arrays.asList(args));
		// Error output is merged in, so messages printed there are in output too.
		Process process = new ProcessBuilder(command).directory(workingFolder).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		byte[] buffer = new byte[4096];
		// The pipe is drained before waitFor so a child with much output cannot block on a full
		// pipe.
		for (int n; (n = in.read(buffer)) > 0;)
		{
			out.write(buffer, 0, n);
		}
		int code = process.waitFor();
		// Exit statuses arrive as 0 to 255, so Main's -1 shows up as 255 and is mapped back.
		return new Vclu(code == 255 ? -1 : code, out.toString(StandardCharsets.UTF_8.name()));
	}

	/**
	 * Starts the runtime stand-in with its seed and the login admin/admin on a free port.
	 */
	public static stubs.Runtime startRuntime() throws Exception
	{
		// Port 0 lets the system pick a free port; the socket is closed so the runtime can bind
		// it.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return stubs.Runtime.start(port, "admin", "admin", null);
	}

	/**
	 * Runs a command such as "--deploy --jmx" against the stand-in, logged in as admin, then the
	 * rest of the arguments.
	 */
	public static Vclu runAgainst(stubs.Runtime runtime, File workingFolder, String command, String... rest) throws Exception
	{
		// Split on single spaces, so "--deploy --jmx" becomes two arguments placed before the
		// login options.
		List<String> args = new ArrayList<String>(Arrays.asList(command.split(" ")));
		args.addAll(Arrays.asList("--username", "admin", "--password", "admin", "--address", "localhost", "--port", String.valueOf(runtime.port)));
		args.addAll(Arrays.asList(rest));
		return runIn(workingFolder, args.toArray(new String[0]));
	}
}

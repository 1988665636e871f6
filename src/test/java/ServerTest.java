/*
 * Starts a Server on a port the system picks and reads that port back from the printed startup
 * line, then checks that typing exit stops the server thread, closes client sockets, refuses new
 * connections and leaves no ConnectionListener or Connection thread running.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.jupiter.api.Test;

class ServerTest extends ConsoleTest{
	private Server server;
	private int port;
	
	/** Starts a Server on a port the system picks and connects a client named alice
	 */
	private Socket startWithClient() throws Exception{
		server = new Server(0);
		// The pattern keeps only the digits after "Server started on port: ", so "Server started
		// on port: 51234" yields 51234; the constructor must already have printed it.
		port = Integer.parseInt(out.toString().replaceAll("(?s).*Server started on port: (\\d+).*", "$1"));
		server.start();
		Socket alice = connect(port, "alice");
		awaitPrinted("new connection: alice");
		return alice;
	}
	
	@Test
	void startedServerAcceptsConnectionsOnItsPort() throws Exception{
		try(Socket alice = startWithClient()){
			type("exit");
			server.join(5000);
		}
	}
	
	@Test
	void exitOnTheConsoleClosesTheServerAndEndsEveryConnection() throws Exception{
		try(Socket alice = startWithClient()){
			type("exit");
			assertEquals(-1, alice.getInputStream().read());		// The server closed alice's socket
			server.join(5000);
			assertFalse(server.isAlive());
			assertThrows(ConnectException.class, () -> new Socket(InetAddress.getLoopbackAddress(), port).close());
			await(() -> Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> t instanceof ConnectionListener || t instanceof Connection));
		}
	}
}

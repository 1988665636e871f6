/*
 * Checks a Client against a listener on a loopback port, typing its console input through the pipe
 * and waiting for printed text.
 */
import java.net.Socket;

import org.junit.jupiter.api.Test;

class ClientTest extends ConsoleTest{
	@Test
	void takenNameIsRenamedFromTheConsole() throws Exception{
		listen();
		try(Socket alice = connect(serSoc.getLocalPort(), "alice")){
			// The socket alice already holds the name, so "ALICE" is refused and the console must
			// supply another one.
			Client client = new Client("ALICE", "127.0.0.1", serSoc.getLocalPort());
			client.start();
			awaitPrinted("invaild name");
			type("bob");
			awaitPrinted("Client \"bob\" connected");
			awaitPrinted("new connection: bob");
			type("quit");
			client.join(5000);
		}
	}
	
	@Test
	void quitEndsTheConnectionAndFreesTheName() throws Exception{
		listen();
		Client client = new Client("dave", "127.0.0.1", serSoc.getLocalPort());
		client.start();
		awaitPrinted("new connection: dave");
		type("quit");
		awaitPrinted("user dave disconnected");
		client.join(5000);
		await(() -> listener.checkName("Dave"));
	}
}

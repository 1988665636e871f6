/*
 * Tests how a ConnectionListener hands out names: checkName claims a name when it answers true and
 * refuses empty or case-insensitively taken ones, while a socket with a taken name gets one
 * refusal message before its next name is read.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.jupiter.api.Test;

class ConnectionListenerTest extends ConsoleTest{
	@Test
	void checkNameRefusesEmptyAndTakenNamesIgnoringCase(){
		ConnectionListener cl = new ConnectionListener();
		// Each true answer claims the name, so "ALICE" fails after "alice" succeeds.
		assertFalse(cl.checkName(""));
		assertTrue(cl.checkName("alice"));
		assertFalse(cl.checkName("ALICE"));
		assertTrue(cl.checkName("bob"));
	}
	
	@Test
	void takenNameIsAnsweredOnceAndTheNextNameIsTaken() throws Exception{
		listen();
		try(Socket alice = connect(serSoc.getLocalPort(), "alice");
				Socket other = connect(serSoc.getLocalPort(), "ALICE")){
			byte[] buf = new byte[100];
			assertEquals("invaild name", new String(buf, 0, other.getInputStream().read(buf)));
			other.getOutputStream().write("bob".getBytes());
			awaitPrinted("new connection: bob");
			assertTrue(out.toString().contains("new connection: alice"));
			// Short timeouts show nothing more reaches either socket once bob is accepted; a
			// SocketTimeoutException means no bytes arrived.
			other.setSoTimeout(300);
			alice.setSoTimeout(300);
			assertThrows(SocketTimeoutException.class, () -> other.getInputStream().read());
			assertThrows(SocketTimeoutException.class, () -> alice.getInputStream().read());
		}
	}
	
	@Test
	void closingWithoutEndFreesOnlyTheNameItHeld() throws Exception{
		listen();
		try(Socket alice = connect(serSoc.getLocalPort(), "alice")){
			awaitPrinted("new connection: alice");
			try(Socket other = connect(serSoc.getLocalPort(), "alice")){
				other.getInputStream().read(new byte[100]);
			}
			awaitPrinted("ERROR!");
			// The pause lets the listener finish with the failed socket, so the check below shows
			// alice's name survived the other socket's close.
			Thread.sleep(300);
			assertFalse(listener.checkName("alice"));
			alice.close();
			await(() -> listener.checkName("alice"));
		}
	}
	
	@Test
	void httpRequestIsDroppedWithoutTakingAName() throws Exception{
		listen();
		try(Socket http = connect(serSoc.getLocalPort(), "GET / HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n");
				Socket carol = connect(serSoc.getLocalPort(), "carol")){
			// A read of -1 means the listener closed the HTTP socket without replying.
			assertEquals(-1, http.getInputStream().read());
			awaitPrinted("new connection: carol");
			assertFalse(out.toString().contains("new connection: GET"));
		}
	}
}

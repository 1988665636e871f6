import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/* Section: Replaces the console with a pipe, collects what is printed, and runs a listener on a free port
 */
abstract class ConsoleTest{
	private final InputStream realIn = System.in;
	private final PrintStream realOut = System.out;
	protected final ByteArrayOutputStream out = new ByteArrayOutputStream();
	protected PipedOutputStream console;
	protected ServerSocket serSoc;
	protected ConnectionListener listener;
	
	@BeforeEach
	void replaceConsole() throws Exception{
		console = new PipedOutputStream();
		System.setIn(new PipedInputStream(console));
		System.setOut(new PrintStream(out, true));
	}
	
	@AfterEach
	void restoreConsole() throws Exception{
		if(listener != null){
			listener.end();
			serSoc.close();
			listener.join(5000);
		}
		System.setIn(realIn);
		System.setOut(realOut);
	}
	
	/** Starts a ConnectionListener on a free port of 127.0.0.1
	 */
	protected void listen() throws Exception{
		serSoc = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		listener = new ConnectionListener(serSoc);
		listener.start();
	}
	
	/** Opens a socket to the port and sends the text as the user's name
	 */
	protected Socket connect(int port, String name) throws Exception{
		Socket soc = new Socket(InetAddress.getLoopbackAddress(), port);
		soc.setSoTimeout(2000);
		soc.getOutputStream().write(name.getBytes());
		return soc;
	}
	
	protected void type(String line) throws Exception{
		console.write((line + "\n").getBytes());
		console.flush();
	}
	
	protected void await(BooleanSupplier done) throws Exception{
		for(int i = 0; !done.getAsBoolean(); i++){
			assertTrue(i < 100, "gave up waiting; printed:\n" + out);
			Thread.sleep(50);
		}
	}
	
	protected void awaitPrinted(String text) throws Exception{
		await(() -> out.toString().contains(text));
	}
}

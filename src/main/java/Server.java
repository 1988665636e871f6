import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/* Section: A class for a server
 * @field stop: Whether or not server is going to stop
 * @field hostPort: The port to host the server
 * @field serverSoc: The socket to host server
 */
public class Server extends Thread {
	/*------------------------------------------------------------------------------
	 * Fields
	 *------------------------------------------------------------------------------*/
	private boolean stop = false;
	private int hostPort;
	private ServerSocket serverSoc;
	
	/*------------------------------------------------------------------------------
	 * End of Fields
	 *------------------------------------------------------------------------------*/
/*------------------------------------------------------------------------------
 * Constructers
 *------------------------------------------------------------------------------*/	
	/** Constructer that auto sets hostPort to 25712
	 */
	public Server(){
		// 25712 is also the client's default port.
		try { serverSoc = new ServerSocket(25712); }
		catch (Exception e) { e.printStackTrace(); return; }	// Not started; the listener reports the missing socket
		
		this.hostPort = serverSoc.getLocalPort();
		System.out.println("Server started on port: " + hostPort);
	}
	
	/** Constructer that allows for hosting port sent in
	 * @param hostPort : The port to host server at
	 */
	public Server(int hostPort){
		this.hostPort = hostPort;
		
		try { serverSoc = new ServerSocket(this.hostPort); }
		catch (Exception e) { e.printStackTrace(); return; }	// Not started; the listener reports the missing socket
		
		// Port 0 lets the system choose a free port, so the real one is read back for the message.
		if(this.hostPort == 0) this.hostPort = serverSoc.getLocalPort();
		System.out.println("Server started on port: " + this.hostPort);
	}
/*------------------------------------------------------------------------------
 * End of Constructers
 *------------------------------------------------------------------------------*/
/*------------------------------------------------------------------------------
 * Methods
 *------------------------------------------------------------------------------*/	
	/**Main method to initialize server
	 * @param args
	 */
	public static void main(String[] args) {
		// The optional first argument is the port.
		if(args.length > 0)
			new Server(Integer.parseInt(args[0])).start();
		else
			new Server(25712).start();
	}

	/**ends server thread
	 * 
	 */
	public void end(){
		stop = true;
	}
	
	@Override
	public void run() {
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String input = "";
		ConnectionListener CL = new ConnectionListener(serverSoc);
		CL.start();							// Listens for client connections
		
		ThreadTimmer timmer = new ThreadTimmer(30);
        timmer.start();
		
		// readLine blocks, so stop is checked only after each console line.
		while(!stop){
			timmer.newCycle();
			
			try{input = br.readLine();}
			catch(Exception e){e.printStackTrace();}
			if(input == null) input = "end";	// End of console input ends the server
			input = input.toLowerCase();
			if(input.equalsIgnoreCase("end") || input.equalsIgnoreCase("quit") || input.equalsIgnoreCase("exit")){
				System.out.println("Exiting program!");
				end();
			}
			
			try {sleep(timmer.sleepTimeMLS());} 
			catch (Exception e) {e.printStackTrace();}
		}
	
		// Must come before closing serverSoc. The close makes the listener's accept throw, so it
		// then sees stop and ends all connections.
		CL.end();
		
		try{
			br.close();
			serverSoc.close();
		}catch(Exception e){}
	}
	/*------------------------------------------------------------------------------
	 * End of Methods
	 *------------------------------------------------------------------------------*/


}
/*------------------------------------------------------------------------------
 * End of Class
 *------------------------------------------------------------------------------*/

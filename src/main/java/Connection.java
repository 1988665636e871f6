import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.Socket;

/* Section: A class that represents an connection
 *  @field stop: Whether or not the connection is going to stop
 *  @field id: An identification number
 *  @field thisId: Specifice id of this connection
 *  @field name: Name of connected user
 *  @field invaildConnection: Whether or not the connection is invaild
 *  @field soc: A client socket
 */
public class Connection extends Thread{
	/*------------------------------------------------------------------------------
	 * Fields
	 *------------------------------------------------------------------------------*/
	private boolean stop = false;
	private static int id = 0;
	/**
	 * Field initializers run before the constructor's id++, so the first connection gets 0 and the
	 * second gets 1.
	 */
	private int thisId = id;
	private String name;
	private boolean invaildConnection;
	private Socket soc;
	private ConnectionListener cl;
	private BufferedInputStream socIn;
	private BufferedOutputStream socOut;
	
	/*------------------------------------------------------------------------------
	 * End of Fields
	 *------------------------------------------------------------------------------*/
/*------------------------------------------------------------------------------
 * Constructers
 *------------------------------------------------------------------------------*/
	/** Constructer: Sets up the connection on the client socket and reads the user's name
	 * @param client
	 */
	public Connection(Socket client, ConnectionListener cl){
		id++;
		this.soc = client; this.cl = cl;
		name = ""; 								// Sets default name
		try {
			socIn = new BufferedInputStream(soc.getInputStream());
			socOut = new BufferedOutputStream(soc.getOutputStream());
			byte[] buf = new byte[1024];
			name = new String(buf, 0, socIn.read(buf));	//Waits for name from client; a closed socket throws
			// An HTTP request is rejected before the name check, so nothing is added to the
			// listener's names.
			if(name.toLowerCase().contains("http/1.1")){		// If the client sent an HTTP request
				invaildConnection = true;
				return;
			}
			// When the loop ends, the name is already registered.
			while(!this.cl.checkName(name)){	// Makes user rename themselves untill they submit acceptable name
				socOut.write("invaild name".getBytes());
				socOut.flush();
				name = new String(buf, 0, socIn.read(buf));	// Waits for the next name
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("ERROR!");
			name = "";							// A rejected name is another user's, so end() must not free it
			invaildConnection = true;
			return;
		}
		invaildConnection = false;				// Connection is good
		
		System.out.println("new connection: " + name);
	}
	/*------------------------------------------------------------------------------
	 * End of Constructers
	 *------------------------------------------------------------------------------*/
/*------------------------------------------------------------------------------
 * Methods
 *------------------------------------------------------------------------------*/
	/**
	 * @return Name of user connected
	 */
	public String name(){
		return name;
	}
	
	/**
	 * Ends and closes connection to user
	 */
	public void end(){
		stop = true;
        try{
            soc.close();
        }catch(Exception e){e.printStackTrace();}
        // Also frees the name for later clients.
        cl.remove(this);
    }
	
	@Override
	public void run() {
		String input = "";
		// An invalid connection skips the loop and goes straight to end(), which removes it from
		// the listener.
		if(invaildConnection)						// Removes invaild connection
			stop = true;
	
		// 30 cycles per second, about 33 ms per cycle.
		ThreadTimmer timmer = new ThreadTimmer(30);
        timmer.start();
        
		while(!stop){
			timmer.newCycle();
			
			try {
				int next = socIn.read();			// Waits for message from user
				if(next == -1) 						// Looks for if user forcfully disconnect
					end();
				else
					input += (char) next;
				
				// input is never cleared, so "end" matches only when it is all the text received
				// since the name.
				while(socIn.available() > 0) 		// Takes the rest of the message
					input += (char) socIn.read();
				if(input.equalsIgnoreCase("end")){	// Closes connection if user caused it
					System.out.println("user " + name + " disconnected");
					end();
				}
			} catch (Exception e) {
				if(!stop) e.printStackTrace();		// Closing the socket in end() stops the read
			}
			
			try {sleep(timmer.sleepTimeMLS());} 
			catch (Exception e) {e.printStackTrace();}
		}
		
		end();
	}
	/*------------------------------------------------------------------------------
	 * End of Methods
	 *------------------------------------------------------------------------------*/
}
/*------------------------------------------------------------------------------
 * End of Class
 *------------------------------------------------------------------------------*/

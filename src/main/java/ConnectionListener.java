import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/* Section: A class that listens to for connections and verifies them
 * @field stop: Whether or not lister is going to stop
 * @field serSoc: A server socket
 */
public class ConnectionListener extends Thread{
	/*------------------------------------------------------------------------------
	 * Fields
	 *------------------------------------------------------------------------------*/
	private boolean stop;
	private ServerSocket serSoc;
	private ArrayList<Connection> conns;
	private ArrayList<String> names;
	/*------------------------------------------------------------------------------
	 * End of Fields
	 *------------------------------------------------------------------------------*/
/*------------------------------------------------------------------------------
 * Constructers
 *------------------------------------------------------------------------------*/
	public ConnectionListener(){
		conns = new ArrayList<Connection>();
		names = new ArrayList<String>();
		serSoc = null;
		stop = false;
	}
	
	/** Constructer using a Server Socket
	 * @param serSoc: The server socket to accept connections on
	 */
	public ConnectionListener(ServerSocket serSoc){
		conns = new ArrayList<Connection>();
		names = new ArrayList<String>();
		this.serSoc = serSoc;
		stop = false;
	}
	/*------------------------------------------------------------------------------
	 * End of Constructers
	 *------------------------------------------------------------------------------*/
/*------------------------------------------------------------------------------
 * methods
 *------------------------------------------------------------------------------*/
	/** Removes connection from list
	 * @param conn
	 */
	public synchronized void remove(Connection conn){
		// Frees the name so a later client can claim it.
		names.remove(conn.name());
		conns.remove(conn);
	}
	
	/**Looks to see if there is a name currently in list, and adds it if not
	 * @param name 
	 * @return If the name is not empty and not already in use
	 */
	public synchronized boolean checkName(String name){
		if(name.equalsIgnoreCase(""))
			return false;
		
		for(int i = 0; i < names.size(); i++)
			if(names.get(i).equalsIgnoreCase(name))
				return false;
		
		names.add(name);
		return true;
	}
	
	@Override
	public void run() {
		// The no-argument constructor leaves serSoc null, so run returns at once.
		if(serSoc == null){
			System.out.println("Server Sockect not vaild");
			return;
		}
		System.out.println("Listening for connections on port: " + serSoc.getLocalPort());
		ThreadTimmer timmer = new ThreadTimmer(20);
		timmer.start();
		Connection tmpCon;
		Socket client;
		while(!stop){
			timmer.newCycle();
			
			try{
				// Blocks until a client connects. The Connection constructor reads the name on
				// this thread, so the next accept waits for it.
				client = serSoc.accept();
				// Added and started even when invalid; its run then ends it and removes it.
				tmpCon = new Connection(client, this);
				System.out.println("Client connected from: " + client.getInetAddress());
				synchronized(this){conns.add(tmpCon);}	// remove() is synchronized on this too
				tmpCon.start();
			}catch(Exception e){}
			
			try {sleep(timmer.sleepTimeMLS());} 
			catch (Exception e) {e.printStackTrace();}
		}
		
		// Each end() removes that connection from conns, so the list shrinks every pass.
		while(conns.size() > 0){
			System.out.println(conns.size());
			conns.get(0).end();
		}
			
	}
	
	/**
	 * Seen only once accept returns or throws. Closing the server socket makes accept throw.
	 */
	public void end(){stop = true;}
	
	/*------------------------------------------------------------------------------
	 * End of Methods
	 *------------------------------------------------------------------------------*/
}
/*------------------------------------------------------------------------------
 * End of Class
 *------------------------------------------------------------------------------*/

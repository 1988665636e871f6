/*
 * Runs a console chat client on its own thread: main picks host, port and name from the arguments,
 * asking on the console when no name is given. run() connects, sends the name, and sends new names
 * while the server answers "invaild name". After that it only reads console lines, paced by a
 * ThreadTimmer, until "end", "quit", "exit" or end of input calls end(). end() sends "end", closes
 * the streams and socket, and sets stop so the loop finishes.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

public class Client extends Thread{
	private String host, name;
	private int port;
	private boolean stop = false;
	private BufferedOutputStream socOut;
	private BufferedInputStream socIn;
	private Socket soc;
	
	public Client(){
		this.host = "127.0.0.1";
		this.port = 25712;
		this.name = "Un Named";
	}
	
	public Client(String host, int port){
		this.host = host;
		this.port = port;
		this.name = "Un Named";
	}
	
	public Client(String name, String host, int port){
		this.host = host;
		this.port = port;
		this.name = name;
	}
	
	public static String getUserName(){
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String name = "";
		try{
			System.out.print("Enter your name: ");
			name = br.readLine();
			// Only an empty line is refused, so names made only of spaces pass.
			while(name.equalsIgnoreCase("")){
				System.out.print("\nInvaild name, enter a new Name: ");
				name = br.readLine();
			}
		}catch(Exception e){e.printStackTrace();}
		
		return name;
	}
	
	public static void main(String[] args){
		if(args.length > 0){
			if(args.length > 1){
				if(args.length > 2){
					// Three arguments are host, port and name, for example "localhost 4000 Ann".
					// With fewer, the name is asked for and the port defaults to 25712.
					new Client(args[2], args[0], Integer.parseInt(args[1])).start();
				}else{
					String name = getUserName();
					new Client(name, args[0], Integer.parseInt(args[1])).start();
				}
			}else{
				String name = getUserName();
				new Client(name, args[0], 25712).start();
			}
		}else{
			String name = getUserName();
			new Client(name, "127.0.0.1", 25712).start();
		}
	}
	
	public void end(){
        try{
            // socOut is only set in run(), so calling end() before connecting throws inside the
            // try and is just printed; stop is still set afterwards.
            socOut.write("end".getBytes());
            socOut.flush();
            socIn.close();
            socOut.close();
            soc.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        stop = true;
	}
	
	@Override
	protected void finalize() {
		end();
	}
	
	@Override
	public void run() {
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		String input = "";
		ThreadTimmer timmer = new ThreadTimmer(20);
        timmer.start();
        
		try{
			soc = new Socket(host, port);
			
			socIn = new BufferedInputStream(soc.getInputStream());
			socOut = new BufferedOutputStream(soc.getOutputStream());
			
			socOut.write(name.getBytes());
			socOut.flush();
			
			String serOut = "";
			// available() does not block, so the server is given a moment to answer first.
			sleep(200);
			while(socIn.available() > 0)
				serOut += (char) socIn.read();
			System.out.println(serOut);
			// The reply is compared as one whole string, so it must arrive complete within the 200
			// ms wait to match.
			while(serOut.equalsIgnoreCase("invaild name")){
				System.out.println("invaild name");
				name = getUserName();
				socOut.write(name.getBytes());
				socOut.flush();
				serOut = "";
				sleep(200);
				while(socIn.available() > 0)
					serOut += (char) socIn.read();
			}
			
			System.out.println("Client \"" + name + "\" connected to host at: " + host + ":" + port);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// After naming, the socket is not read again; this loop only watches the console.
		while(!stop){
			timmer.newCycle();
			
			try{input = br.readLine();}
			catch(Exception e){e.printStackTrace();}
			if(input == null) input = "end";	// End of console input ends the client
			input = input.toLowerCase();
			if(input.equalsIgnoreCase("end") || input.equalsIgnoreCase("quit") || input.equalsIgnoreCase("exit")){
				System.out.println("Exiting program!");
				end();
			}
			
			// The sleep is measured from newCycle, before the blocking readLine, so a slow read
			// usually leaves no sleep.
			try {sleep(timmer.sleepTimeMLS());} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

package jmx.deploy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * This class is used when deploying processes using jmx
 * <p>
 * It sends a file to the given address and port in its own thread,
 * and can be set to stop.
 * 
 **/
public class Sendfile extends Thread{
	
	
	/**
	 * Path of the file that is streamed to the socket. The file is read the same way whichever
	 * constructor set it.
	 */
	String fileName;
	int port;
	/**
	 * Stays null with the two-argument constructor. new Socket with a null host connects to the
	 * loopback address.
	 */
	String address=null;
	
	
	int BUFFER_SIZE = 1024;
	
	/**
	 * Read by the send loop on a different thread from setStop, with no volatile or locking. The
	 * socket close in setStop is what reliably stops a blocked write.
	 */
	boolean stopflag = false;
	
	/**
	 * Never assigned in this class, so it stays null unless set from outside.
	 */
	ServerSocket serverSocket;
	Socket clientSocket;
	
	public Sendfile(String filenameToSend, int port){
		this.fileName = filenameToSend;
		this.port = port;
		
	}
	
	public Sendfile(String filenameToSend, String address, int port){
		this.fileName = filenameToSend;
		this.port = port;
		this.address = address;
	}

	public void run(){
		try {
			sendFile();
		} catch (Exception e) {
			System.err.println("Error sending file "+e.getMessage());
		}
	}
		
	/**
	 * This will send the file.Using this one the file can be send to the specified port and address
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	private void sendFile() throws UnknownHostException, IOException {
		try {
			// Connection failures are printed and then thrown again, and run reports them on
			// stderr.
			clientSocket = new Socket(address, port);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		FileInputStream file = new FileInputStream(fileName);
		InputStream inputFile = new  BufferedInputStream(file);

		OutputStream out = new BufferedOutputStream(clientSocket.getOutputStream());
		// Opened and closed but never read. The ack buffer is not used either.
		InputStream in = new BufferedInputStream(clientSocket.getInputStream());
			
		byte[] buffer = new byte[BUFFER_SIZE];
		byte[] ack = new byte[2];

		// Sends the file as raw bytes with no length header. The receiver finds the end of the
		// file when the stream closes.
		while (!stopflag) {
			  int nBytes = inputFile.read(buffer,0,BUFFER_SIZE);
			  if (nBytes < 0)
				break;
			  out.write(buffer,0, nBytes);
		}
		  // Closing the output stream also closes the socket. On an exception the file streams are
		  // left open.
		  out.flush();
		  out.close();
		  in.close();
		  inputFile.close();	
		  file.close();

	}
	/**
	 * This will set the flag to stop 
	 */
	public void setStop(){
		  // The flag is set before the sockets are closed, so a read loop that gets woken up sees
		  // the stop. Close errors are ignored.
		  this.stopflag = true;
		  try {
			if(serverSocket != null)
			  	 serverSocket.close();
				if(clientSocket != null)
					clientSocket.close();
		} catch (Exception e) {
		}
	}
}

/*
 * Base class for HTTP work that tracks one HttpClient and one HttpURLConnection so that another
 * thread can cancel a transfer in progress. Subclasses register the client or connection, write
 * multipart form bodies with the static helpers, and read the response body as a UTF-8 string.
 * cancel sets a flag that readResponse polls and shuts both objects down; setting a new client or
 * connection clears the flag.
 */
package com.LorraLix.BLFileExplorer.Base.cloud;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;

public class HttpTransport {
	protected HttpClient		httpClient = null;
	protected HttpURLConnection	connection = null;
	protected boolean			cancelled = false;
	
	public HttpTransport() {
		this.httpClient = null;
		this.cancelled = false;
	}
	
	/**
	 * Each part starts with the fixed boundary *******, so the request's boundary parameter must
	 * use that same string.
	 */
	protected static boolean writeFormField(DataOutputStream dos, String name, String value) {
		try {
			dos.writeBytes("--*******\r\n");
			dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n");
			dos.writeBytes("\r\n");
			dos.writeBytes(value);
			dos.writeBytes("\r\n");
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Writes only the part headers; the caller writes the file bytes next and then calls
	 * writeEndBoundary, whose leading CRLF ends the file data.
	 */
	protected static boolean writeFileField(DataOutputStream dos, String name, String filename, String contentType) {
		try {
			dos.writeBytes("--*******\r\n");
			dos.writeBytes("Content-Disposition: form-data; name=\"" + name
					+ "\";filename=\"" + filename + "\"\r\n");
			dos.writeBytes("Content-Type: " + contentType + "\r\n");
			dos.writeBytes("\r\n");
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	protected static boolean writeEndBoundary(DataOutputStream dos) {
		try {
			dos.writeBytes("\r\n");
			dos.writeBytes("--*******--\r\n");
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Shuts down but keeps the client and connection references so that a read blocked on them
	 * fails and the read loop sees the flag.
	 */
	public void cancel() {
		this.cancelled = true;
		this.release(false);
	}
	
	protected final void setConnection(HttpURLConnection connection) {
		this.cancelled = false;
		
		synchronized (this) {
			this.connection = connection;
		}
	}
	
	protected final void setHttpClient(HttpClient httpClient) {
		this.cancelled = false;
		
		synchronized (this) {
			this.httpClient = httpClient;
		}
	}
	
	/**
	 * With forget true, the references are also cleared after shutdown.
	 */
	public final void release(boolean forget) {
		closeHttpClient(forget);
		disconnectConnection(forget);
	}
	
	protected final void closeHttpClient(boolean forget) {
		ClientConnectionManager manager;
		
		if (this.httpClient != null) {
			manager = this.httpClient.getConnectionManager();
			if (manager != null) {
				manager.shutdown();
			}
			if (forget) {
				synchronized (this) {
					this.httpClient = null;
				}
			}
		}
	}
	
	protected final void disconnectConnection(boolean forget) {
		if (this.connection != null) {
			this.connection.disconnect();
			if (forget) {
				synchronized (this) {
					this.connection = null;
				}
			}
		}
	}
	
	/**
	 * Each read copies the bytes gathered so far plus the new chunk into a larger array: reading
	 * 8192 bytes and then 100 gives one array of 8292. An empty body or an exception gives null; a
	 * cancel stops the loop and decodes what was already read.
	 */
	protected final String readResponse(HttpURLConnection conn) {
		byte[] buffer = new byte[8192];
		int readCount;
		DataInputStream inStream = null;
		byte[] pBufStart = null;
		byte[] pBuf = null;
		byte[] pBufNew;
		int bufSize = 0;
		String strResponse = null;
		
		try {
			inStream = new DataInputStream(conn.getInputStream());
			
			while (!this.cancelled) {
				readCount = inStream.read(buffer);
				if (readCount <= 0) {
					break;
				}
				
				pBufNew = new byte[readCount + bufSize];
				if (pBufStart != null) {
					System.arraycopy(pBufStart, 0, pBufNew, 0, bufSize);
				}
				System.arraycopy(buffer, 0, pBufNew, bufSize, readCount);
				bufSize += readCount;
				
				pBufStart = pBufNew;
			}
			if (bufSize > 0) {
				pBuf = pBufStart;
			}
			
			if (pBuf != null) {
				strResponse = new String(pBuf, "UTF-8");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if (inStream != null) {
			try {
				inStream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return strResponse;
	}
}

// Stand-in for the TCP peer of YGTcpCli, which can't be had here: answers each connection with
// the bytes it received, behind a zero-padded decimal length header of the given width (0: none).
// Start: java stubs/YGEchoServer.java port headlen
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class YGEchoServer {

	public static void main(String[] args) throws Exception {
		int headlen = Integer.parseInt(args[1]);
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		while (true) {
			Socket socket = server.accept();
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// the request is what arrives before the line goes quiet
			socket.setSoTimeout(300);
			try {
				for (int n; (n = in.read(buf)) > 0;)
					data.write(buf, 0, n);
			} catch (java.net.SocketTimeoutException e) {
			}
			OutputStream out = socket.getOutputStream();
			if (headlen > 0)
				out.write(String.format("%0" + headlen + "d", data.size()).getBytes());
			data.writeTo(out);
			socket.close();
		}
	}
}

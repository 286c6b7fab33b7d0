/*
 * Runs YGTcpCli against a local YGEchoServer, against a peer that closes early, and with too few
 * arguments, then checks the printed send and receive lines.
 */
package com.zenrario.ecp.bp.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

import stubs.YGEchoServer;

public class YGTcpCliTest {

	@Test
	public void sendsTheFileTimesAndReadsTheHeadedReply() throws Exception {
		final String port = String.valueOf(Console.freePort());
		// A daemon thread lets the JVM exit while the echo server blocks in accept; its exceptions
		// are ignored.
		Thread server = new Thread(() -> {
			try {
				YGEchoServer.main(new String[] { port, "6" });
			} catch (Exception e) {
			}
		});
		server.setDaemon(true);
		server.start();
		// This gives the server time to bind before the client connects.
		Thread.sleep(500);
		File f = File.createTempFile("req", ".txt");
		Files.write(f.toPath(), "PING 0123".getBytes());
		// The arguments are host, port, file, a repeat count of 3 and a header width of 6, so each
		// echo of the 9-byte "PING 0123" comes back as 000009 followed by the same bytes.
		String out = Console.run("", () -> YGTcpCli.main(new String[] { "127.0.0.1", port, f.getPath(), "3", "6" }));
		// A split with limit -1 yields one piece more than the number of matches, so subtracting
		// one counts the three receive lines; \R matches any line break.
		assertEquals(3, out.split("接收 长度\\[9\\]:\\RPING 0123", -1).length - 1);
		assertEquals(3, out.split("发送到", -1).length - 1);
	}

	@Test
	public void reportsAnEmptyReplyWhenThePeerClosesFirst() throws Exception {
		final ServerSocket server = new ServerSocket(0);
		new Thread(() -> {
			try (Socket s = server.accept()) {
				// The peer reads at most 4 bytes, and try-with-resources then closes the socket,
				// so the client sees end of stream with nothing received.
				s.getInputStream().read(new byte[4]);
			} catch (Exception e) {
			}
		}).start();
		File f = File.createTempFile("req", ".txt");
		Files.write(f.toPath(), "PING".getBytes());
		String out = Console.run("", () -> YGTcpCli.main(new String[] { "127.0.0.1", String.valueOf(server.getLocalPort()), f.getPath() }));
		server.close();
		assertTrue(out.contains("接收 长度[0]:"));
	}

	@Test
	public void printsUsageWithFewerThanThreeArguments() throws Exception {
		// Two arguments are one fewer than the three required, so only the usage line is printed.
		String out = Console.run("", () -> YGTcpCli.main(new String[] { "127.0.0.1", "1" }));
		assertTrue(out.startsWith("用法: YGTcpCli"));
	}
}

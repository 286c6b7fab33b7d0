/*
 * Test helper that feeds a program text on System.in and captures what it prints to System.out,
 * restoring both streams even when the program throws.
 */
package com.zenrario.ecp.bp.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

/**
 * Runs a program with the given standard input and returns what it printed.
 */
public class Console {

	public interface Program {
		void run() throws Exception;
	}

	public static String run(String input, Program program) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The input is encoded with the platform's default charset.
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		// Autoflush keeps println output from sitting in the PrintStream's buffer.
		System.setOut(new PrintStream(buf, true));
		try {
			program.run();
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return buf.toString();
	}

	public static int freePort() throws Exception {
		// Port 0 lets the system pick an unused port; the socket is closed so the caller can bind
		// that port number later.
		ServerSocket s = new ServerSocket(0);
		s.close();
		return s.getLocalPort();
	}
}

package com.zenrario.ecp.bp.tools.igadmin;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class YGPingAdminCommand {

	/**
	 * true when a TCP connection to the host and port of the node's url opens within a second.
	 */
	public static boolean ping(YGNodeInfo node) {
		try {
			URL url = new URL(node.getUrl());
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(url.getHost(), url.getPort() == -1 ? url.getDefaultPort() : url.getPort()), 1000);
				return true;
			} finally {
				socket.close();
			}
		} catch (Exception e) {
			return false;
		}
	}
}

/*
 * Sends the bytes of a file to a TCP host and port and prints the request and the reply, repeating
 * the exchange times times with a new connection and a fresh file read each round. Arguments are
 * ip, port and file, optionally followed by a repeat count and a reply header length. The header
 * length is used only when exactly five arguments are given. With a header, its bytes give the
 * decimal length of the reply body; without one, a single read gives the reply.
 */
package com.zenrario.ecp.bp.tools;

import com.zenrario.ecp.bp.core.common.util.MessageResources;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class YGTcpCli {
	
	public static void main(String[] args) throws Exception {
		MessageResources message = MessageResources.getMessageResources("resource.application_util");
		if(args.length < 3) {
			System.out.println(message.getMessage("tcp_cli.usage"));
			return;
		}
		
		// IP地址
		String ip = args[0];
		
		// 端口号
		int port = Integer.parseInt(args[1]);
		
		// 文件名称
		String fileName = args[2];
		
		// 发送次数
		int times = 1;
		
		// 接收数据报文头长度，0表示无报文头
		int headLength = 0;
		
		if(args.length >= 4) {
			times = Integer.parseInt(args[3]);
		}
		
		if(args.length == 5) {
			headLength = Integer.parseInt(args[4]);
		}
			
		for(int i = 0; i < times; i++) {
			
			Socket socket = new Socket(ip, port);
			FileInputStream in = new FileInputStream(fileName);
			// available() sizes the buffer and a single read must fill it; a shorter read prints a
			// failure and ends the program without further rounds.
			byte[] data = new byte[in.available()];
			int read = in.read(data);
			in.close();
			if(read != data.length) {
				System.out.println(message.getMessage("tcp_cli.file.read.failure", fileName));
				socket.close();
				return;
			}
			
			OutputStream out = socket.getOutputStream();
			InputStream in2 = socket.getInputStream();
			System.out.println(message.getMessage("tcp_cli.socket.send", ip, String.valueOf(port), String.valueOf(data.length), new String(data, 0, data.length)));
			out.write(data);

			byte[] resData;
			int actual;
			if (headLength != 0) {
				// 若报文头包含报文长度标识，则按报文头长度读取
				byte[] headData = new byte[headLength];
				// The header must arrive in one read; fewer bytes close the socket and throw.
				int headActualRead = in2.read(headData);
				if (headActualRead != headLength) {
					socket.close();
					throw new Exception(message.getMessage("tcp_cli.socket.recv.head.failure",
							String.valueOf(headActualRead), String.valueOf(headLength)));
				}
				
				// 获取报文体长度，并按相应长度读取数据
				String lengthStr = new String(headData, 0, headActualRead);
				// A header "0012" with headLength 4 asks for a 12-byte body; the header text is
				// parsed as is, so any non-digit character in it makes parseInt fail.
				resData = new byte[Integer.parseInt(lengthStr)];
				
				int dataActualRead = 0;
				while(dataActualRead != resData.length) {
					int len = in2.read(resData, dataActualRead, resData.length - dataActualRead);
					// A closed stream ends the loop early, so actual can be smaller than the
					// announced length.
					if(len <= 0) {
						break;
					}
					dataActualRead += len;
				}
				
				actual = dataActualRead;
			} else {
				// Without a header, the reply is whatever a single read returns, at most 8192
				// bytes, and none when the peer closes first.
				resData = new byte[8192];
				actual = Math.max(in2.read(resData), 0);
			}
			
			System.out.println(message.getMessage("tcp_cli.socket.recv", ip, String.valueOf(port), String.valueOf(actual), new String(resData, 0, actual)));
			socket.close();
		}
	}
}

/*
 * Interactive admin console. main loads the node configuration from its single argument, and run
 * reads lines, splits them into words and dispatches on the first word to a command registered in
 * the constructor. The set command stores the current node and application in nodeid and appid,
 * where the getters read them back. invoke posts a transaction to a node's URL and parses the JSON
 * reply, and retrieveFile downloads a file the node serves.
 */
package com.zenrario.ecp.bp.tools.igadmin;

import com.zenrario.ecp.bp.core.common.exception.YGException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

/**
 * The console: reads command lines from standard input and runs them against the platform's
 * nodes, which answer over HTTP on their management url.
 */
public class YGIGAdmin {
	/**
	 * A word is either a double-quoted run, with the quotes dropped and spaces allowed, or a run
	 * of non-spaces; list log 05 "-Q" gives the words list, log, 05 and -Q.
	 */
	private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	/**
	 * Both are empty until set by the set command.
	 */
	private String nodeid = "";
	private String appid = "";
	private YGNodeConfig nodeConfig;
	/**
	 * Insertion order is kept, so help for unknown input prints in the order set, list, more.
	 */
	private LinkedHashMap commands = new LinkedHashMap();

	public YGIGAdmin(YGNodeConfig nodeConfig) {
		this.nodeConfig = nodeConfig;
		commands.put("set", new YGSetAdminCommand(this));
		commands.put("list", new YGListAdminCommand(this));
		commands.put("more", new YGMoreAdminCommand(this));
	}

	public static void main(String[] args) throws Exception {
		// Anything but exactly one argument prints the usage and exits without reading input.
		if (args.length != 1) {
			System.out.println("用法: YGIGAdmin node_config_file");
			return;
		}
		new YGIGAdmin(new YGNodeConfig(new File(args[0]))).run();
	}

	public void run() throws IOException {
		String line;
		while (true) {
			System.out.print("igadmin> ");
			System.out.flush();
			// End of input ends the loop just as quit does.
			if ((line = readLine()) == null)
				break;
			ArrayList words = new ArrayList();
			Matcher m = WORD.matcher(line);
			while (m.find())
				words.add(m.group(1) != null ? m.group(1) : m.group(2));
			if (words.isEmpty())
				continue;
			String[] cmds = (String[]) words.toArray(new String[0]);
			// quit is matched in any case and is never looked up in commands.
			if ("quit".equalsIgnoreCase(cmds[0]))
				break;
			// The key is lower-cased, so SET and Set also work; an unknown first word prints every
			// command's help.
			AbstractAdminCommand cmd = (AbstractAdminCommand) commands.get(cmds[0].toLowerCase());
			if (cmd == null) {
				for (Iterator iter = commands.values().iterator(); iter.hasNext();)
					((AbstractAdminCommand) iter.next()).help();
				continue;
			}
			try {
				// A YGException is printed with an error prefix and the loop goes on; other
				// exceptions end run.
				cmd.process(cmds);
			} catch (YGException e) {
				System.out.println("错误: " + e.getMessage());
			}
		}
	}

	/**
	 * Reads one line a byte at a time, so that the rest of the input stays for more's prompt.
	 */
	private String readLine() throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		// Bytes are decoded with the platform's default charset, and trim also removes a \r before
		// the \n.
		while ((c = System.in.read()) != -1 && c != '\n')
			buf.write(c);
		// null only at end of input with nothing read, so a last line without a newline is still
		// returned.
		if (c == -1 && buf.size() == 0)
			return null;
		return buf.toString().trim();
	}

	/**
	 * Posts the transaction code (TX_CODE) and the params as one JSON object to the node's url
	 * and returns its JSON answer.
	 */
	public JSONObject invoke(String url, String code, HashMap params) throws YGException {
		JSONObject req = new JSONObject();
		req.put("TX_CODE", code);
		// A TX_CODE key in params would overwrite the code put above.
		if (params != null)
			req.putAll(params);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// These allow 3 seconds to connect and 60 seconds between reads; a timeout is an
			// IOException and is reported as a connection failure.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// Writing a body with doOutput set makes this a POST.
			out.write(req.toString().getBytes("UTF-8"));
			out.close();
			// A reply status of 400 or higher makes getInputStream throw IOException, which is
			// also reported as a connection failure.
			InputStream in = conn.getInputStream();
			String rsp = new String(in.readAllBytes(), "UTF-8");
			in.close();
			return JSONObject.fromObject(rsp);
		} catch (IOException e) {
			throw new YGException("连接节点[" + url + "]失败: " + e, e);
		} catch (JSONException e) {
			throw new YGException("节点[" + url + "]的应答不是JSON", e);
		}
	}

	/**
	 * Copies dir/file, served under the node's url, into localFile.
	 */
	public void retrieveFile(String localFile, String file, String dir, YGNodeInfo node) throws YGException {
		try {
			InputStream in = new URL(node.getUrl() + "/" + dir + "/" + file).openStream();
			try {
				// An existing localFile is overwritten, and the stream is closed even when the
				// copy fails.
				Files.copy(in, Paths.get(localFile), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new YGException("获取节点[" + node.getId() + "]文件[" + dir + "/" + file + "]失败: " + e, e);
		}
	}

	public String getNodeid() {
		return nodeid;
	}

	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public YGNodeConfig getNodeConfig() {
		return nodeConfig;
	}
}

// Stand-in for a platform node's management service, which can't be had here. It answers the
// JSON that YGIGAdmin.invoke posts (TX_CODE and the params) with JSON computed from its own JVM
// and its work folder (-Dstub.maxMemory=bytes sets the heap it reports), and serves the files
// under the work folder to GET.
// Start: java -Xmx256m -cp "target/lib/*" stubs/YGNodeStub.java port workdir
// workdir/servers.json: {"GRP":[{"NAME":..,"DESC":..,"SVR":[{"SVR_NM","RUN_FLG","SVR_TM","SVR_DESC"}]}]}
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class YGNodeStub {
	private static File workdir;

	public static void main(String[] args) throws Exception {
		workdir = new File(args[1]).getAbsoluteFile();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", YGNodeStub::handle);
		server.start();
	}

	private static void handle(HttpExchange ex) {
		try {
			byte[] body;
			int status = 200;
			if ("POST".equals(ex.getRequestMethod())) {
				JSONObject req = JSONObject.fromObject(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
				body = answer(req).toString().getBytes("UTF-8");
			} else {
				File f = new File(workdir, ex.getRequestURI().getPath());
				body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
				status = f.isFile() ? 200 : 404;
			}
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static JSONObject answer(JSONObject req) throws Exception {
		String code = req.getString("TX_CODE");
		JSONObject rsp = new JSONObject();
		JSONArray grp = new JSONArray();
		if ("MNG_SYS_INF_QRY".equals(code)) {
			rsp.put("JDK_VENDOR", System.getProperty("java.vendor"));
			rsp.put("JDK_VERSION", System.getProperty("java.version"));
			rsp.put("MAX_MEMORY", Long.getLong("stub.maxMemory", Runtime.getRuntime().maxMemory()));
			rsp.put("OS_NAME", System.getProperty("os.name"));
			rsp.put("OS_VERSION", System.getProperty("os.version"));
			rsp.put("INTEGRATOR_HOME", workdir.getPath());
			rsp.put("INTEGRATOR_VERSION", "stub-1.0");
		} else if ("MNG_SVR_QRY".equals(code) || "MNG_SVR_GRP_QRY".equals(code)) {
			JSONArray groups = JSONObject.fromObject(new String(Files.readAllBytes(new File(workdir, "servers.json").toPath()), "UTF-8")).getJSONArray("GRP");
			for (int i = 0; i < groups.size(); i++) {
				JSONObject g = groups.getJSONObject(i);
				if ("MNG_SVR_GRP_QRY".equals(code)) {
					JSONObject e = new JSONObject();
					e.put("NAME", g.getString("NAME"));
					e.put("DESC", g.getString("DESC"));
					grp.add(e);
				} else if ("a".equals(req.optString("TYPE")) || g.getString("NAME").equals(req.optString("NAME"))) {
					JSONArray svrs = g.getJSONArray("SVR");
					for (int j = 0; j < svrs.size(); j++) {
						JSONObject s = svrs.getJSONObject(j);
						s.put("GRP_NM", g.getString("NAME"));
						grp.add(s);
					}
				}
			}
		} else if ("MNG_SHELL_CMD".equals(code)) {
			Process p = new ProcessBuilder("sh", "-c", req.getString("CMD")).directory(workdir).redirectErrorStream(true).start();
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			for (String line; (line = r.readLine()) != null;) {
				JSONObject e = new JSONObject();
				e.put("OUT_MSG", line);
				grp.add(e);
			}
			p.waitFor();
		} else {
			rsp.put("RSP_CD", "99999");
			return rsp;
		}
		rsp.put("RSP_CD", "00000");
		if (!grp.isEmpty())
			rsp.put("GRP", grp);
		return rsp;
	}
}

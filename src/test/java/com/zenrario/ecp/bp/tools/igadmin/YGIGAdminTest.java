/*
 * Runs the YGIGAdmin console against a YGNodeStub started once on a free port, feeds command
 * scripts through Console and matches the printed text. The stub's work folder gets servers.json
 * with groups CBS and PAY and a 25-line log. The config names node1, which is the stub, node2 on a
 * port where nothing listens, and region bj holding both, so region commands see one node up and
 * one down.
 */
package com.zenrario.ecp.bp.tools.igadmin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrario.ecp.bp.tools.Console;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.YGNodeStub;

public class YGIGAdminTest {
	private static File config;

	@BeforeClass
	public static void startNode() throws Exception {
		File work = Files.createTempDirectory("node").toFile();
		new File(work, "log/05").mkdirs();
		Files.write(new File(work, "servers.json").toPath(), ("{\"GRP\":["
				+ "{\"NAME\":\"CBS\",\"DESC\":\"核心系统\",\"SVR\":[{\"SVR_NM\":\"CBSSVR01\",\"RUN_FLG\":\"1\",\"SVR_TM\":\"09:00\",\"SVR_DESC\":\"核心\"}]},"
				+ "{\"NAME\":\"PAY\",\"DESC\":\"支付系统\",\"SVR\":[{\"SVR_NM\":\"PAYSVR01\",\"RUN_FLG\":\"0\",\"SVR_TM\":\"\",\"SVR_DESC\":\"支付\"}]}]}").getBytes("UTF-8"));
		StringBuffer log = new StringBuffer();
		// Twenty-five lines is more than the 20 lines expected on the first page, so paging can be
		// checked.
		for (int i = 1; i <= 25; i++)
			log.append("line ").append(i).append('\n');
		Files.write(new File(work, "log/05/app.log").toPath(), log.toString().getBytes());
		int port = Console.freePort();
		// 4L << 30 is 4294967296 bytes, which list node is expected to show as 4096M.
		System.setProperty("stub.maxMemory", String.valueOf(4L << 30));
		// main returns once the HTTP server is started, so setup continues while it serves
		// requests.
		YGNodeStub.main(new String[] { String.valueOf(port), work.getPath() });
		config = File.createTempFile("nodes", ".xml");
		Files.write(config.toPath(), ("<Nodes><Node id=\"node1\" desc=\"一\" url=\"http://127.0.0.1:" + port + "\">"
				+ "<Param name=\"timeout\" value=\"30\" desc=\"超时\"/></Node>"
				+ "<Node id=\"node2\" desc=\"二\" url=\"http://127.0.0.1:" + Console.freePort() + "\"/>"
				+ "<Region name=\"bj\" desc=\"北京\"><Node id=\"node2\"/><Node id=\"node1\"/></Region></Nodes>").getBytes("UTF-8"));
	}

	private String run(String input) throws Exception {
		// Each call starts a new YGIGAdmin, so the node and app set in one script do not carry
		// over to the next.
		return Console.run(input, () -> YGIGAdmin.main(new String[] { config.getPath() }));
	}

	@Test
	public void setsNodeAndApp() throws Exception {
		String out = run("set node node1\nset app CBS\nlist env\n");
		assertTrue(out.contains("当前应用 = CBS\n当前节点 = node1"));
	}

	@Test
	public void listsNodesAndRegions() throws Exception {
		String out = run("list node node1\nlist node bj\nlist region all\n");
		// (?s) lets .* span lines; the timeout row comes from node1's Param element.
		assertTrue(out.matches("(?s).*JVM 最大堆: 4096M .*平台版本: stub-1.0 .*timeout  30 +超时.*"));
		// Counts for region bj: two nodes, one up (node1) and one down (node2); region all gets
		// the narrower count line followed by the region total.
		assertTrue(out.contains("共   2 个节点，开启   1 个，关闭   1 个。"));
		assertTrue(out.contains("共  2 个节点，开启 1 个，关闭 1 个。\n共   1 个REGION"));
	}

	@Test
	public void listsServersOfNodeAndRegion() throws Exception {
		// The first command shows node1's CBS server as Running, since RUN_FLG is 1. After set app
		// PAY, region bj reports node2's failure first and then node1's PAY server as Closed,
		// since RUN_FLG is 0, with no CBS rows.
		String out = run("list server node1\nset app PAY\nlist server bj\n");
		int down = out.indexOf("查询节点:[node2]失败");
		assertTrue(out.indexOf("CBSSVR01 CBS   1  1    Running") < down);
		assertTrue(down > 0 && out.lastIndexOf("PAYSVR01 PAY   1  1    Closed") > down);
		assertFalse(out.substring(down).contains("CBSSVR01"));
	}

	@Test
	public void listsApps() throws Exception {
		String out = run("list app node1\n");
		assertTrue(out.contains("CBS              核心系统\nPAY              支付系统"));
	}

	@Test
	public void listsLogsWithQuotedOptions() throws Exception {
		// The quotes are stripped by the console's word pattern, so -Q arrives as one word;
		// app.log is expected back in double quotes.
		String out = run("set node node1\nlist log 05 \"-Q\"\n");
		assertTrue(out.contains(" \"app.log\"\n"));
	}

	@Test
	public void pagesALogUntilQ() throws Exception {
		String out = run("set node node1\nmore log 05 app.log\nq\n");
		assertTrue(out.contains("line 20\n--More--("));
		assertFalse(out.contains("line 21"));
	}

	@Test
	public void reportsMissingAndUnknownNodes() throws Exception {
		// Each line reaches an error path: no current node, the unknown node zz reported by the
		// commands that use it, the unreachable node2, and an unknown command word that prints
		// every help text.
		String out = run("list node\nset node zz\nlist server\nmore log 05 app.log\nlist server node2\nbogus\n");
		assertTrue(out.contains("当前节点为空"));
		assertTrue(out.contains("指定的节点[zz]不存在"));
		assertTrue(out.contains("节点ID:[zz]不存在"));
		assertTrue(out.contains("错误: 连接节点"));
		assertTrue(out.contains("set语法"));
	}
}

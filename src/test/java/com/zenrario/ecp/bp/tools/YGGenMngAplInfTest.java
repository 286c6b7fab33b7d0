/*
 * Runs YGGenMngAplInf end to end. Parsing the servers.xml test resource must print one
 * bar-separated line per transaction, in the exact expected order, and bad input must fail with
 * exact messages.
 */
package com.zenrario.ecp.bp.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zenrario.ecp.bp.core.common.exception.YGException;

import java.io.File;
import java.nio.file.Files;

import org.dom4j.DocumentHelper;
import org.junit.Test;

public class YGGenMngAplInfTest {

	@Test
	public void printsOneLinePerTransactionOfEachServer() throws Exception {
		// The config is read from the test class path.
		final File config = new File(getClass().getResource("/servers.xml").toURI());
		String out = Console.run("", () -> new YGGenMngAplInf().parse(config));
		// Each row has the ten columns of ApplInfo.describe, and the last column joins the server,
		// program and transaction descriptions with dashes, as getFullDesc does when no full
		// description is set.
		assertEquals("S01|deposit|Counter|0001|Deposit server|DEPITF|Deposit interface|D001|Open account|Deposit server-Deposit interface-Open account\n"
				+ "S01|deposit|Counter|0001|Deposit server|DEPITF|Deposit interface|D002|Close account|Deposit server-Deposit interface-Close account\n"
				+ "S01|deposit|Counter|0001|Deposit server|DEPITF|Deposit interface|D003|Transfer|Deposit server-Deposit interface-Transfer\n"
				+ "S02|loan|Web|0002|Loan server|LNCTL|Loan control|C001|Query balance|Loan server-Loan control-Query balance\n"
				+ "S02|loan|Web|0002|Loan server|LNCTL|Loan control|L001|Apply|Loan server-Loan control-Apply\n", out);
	}

	@Test
	public void failsOnUnknownServerAndUnknownMacro() throws Exception {
		File config = File.createTempFile("servers", ".xml");
		// The Server's channel id S09 must match no known server, which makes parse fail with that
		// id in the message.
		Files.write(config.toPath(), "<Config><Server name=\"x\" channel_id=\"S09\"/></Config>".getBytes());
		try {
			new YGGenMngAplInf().parse(config);
			fail();
		} catch (Exception e) {
			assertEquals("server:[S09] not existed!", e.getMessage());
		}
		try {
			// The Define element holds no Macro, so the Quote named NONE gets the not-found
			// message that YGPretreatment.parseMacro builds.
			new YGGenMngAplInf().preProc(DocumentHelper.parseText("<Application><Define/><Quote name=\"NONE\"/></Application>"));
			fail();
		} catch (YGException e) {
			assertEquals("not found macro:[NONE]", e.getMessage());
		}
	}
}

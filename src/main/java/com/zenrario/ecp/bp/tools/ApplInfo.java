/*
 * Value holder for one transaction row, filled through setters. describe joins ten fields with
 * '|', and the last field is the full description, which getFullDesc derives unless one was set.
 */
package com.zenrario.ecp.bp.tools;

import org.apache.commons.lang.StringUtils;

/**
 * One transaction of a server, as YGGenMngAplInf prints it.
 */
public class ApplInfo implements Cloneable {
	private String name;
	private String channelId;
	private String channelDesc;
	private String brNo;
	private String serverDesc;
	private String programName;
	private String desc;
	private String txCode;
	private String txDesc;
	/**
	 * When null, getFullDesc builds the value from serverDesc, desc and txDesc instead.
	 */
	private String fullDesc;

	/**
	 * Object.clone copies field by field, and every field is a String, so a copy can be changed
	 * through its setters without affecting the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * The full description when one is set, else the server, program and transaction
	 * descriptions that are held, joined by "-".
	 */
	public String getFullDesc() {
		if (fullDesc != null)
			return fullDesc;
		StringBuffer sb = new StringBuffer();
		String[] descs = { serverDesc, desc, txDesc };
		for (int i = 0; i < descs.length; i++) {
			// Null and empty parts are skipped, so no doubled dashes appear: "Deposit server", ""
			// and "Open account" give "Deposit server-Open account".
			if (StringUtils.isEmpty(descs[i]))
				continue;
			if (sb.length() > 0)
				sb.append('-');
			sb.append(descs[i]);
		}
		return sb.toString();
	}

	public String describe() {
		// commons-lang join writes null elements as empty text, so every row keeps ten columns
		// with nine bars, even when fields are missing.
		return StringUtils.join(new Object[] { channelId, name, channelDesc, brNo, serverDesc,
				programName, desc, txCode, txDesc, getFullDesc() }, '|');
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setChannelDesc(String channelDesc) {
		this.channelDesc = channelDesc;
	}

	public void setBrNo(String brNo) {
		this.brNo = brNo;
	}

	public void setServerDesc(String serverDesc) {
		this.serverDesc = serverDesc;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTxCode() {
		return txCode;
	}

	public void setTxCode(String txCode) {
		this.txCode = txCode;
	}

	public void setTxDesc(String txDesc) {
		this.txDesc = txDesc;
	}

	public void setFullDesc(String fullDesc) {
		this.fullDesc = fullDesc;
	}
}

/*
 * Read-only record of a server's name, description and config file path, constructed only within
 * its package.
 */
package com.zenrario.ecp.bp.util.parser.svrlst;

public class YGServerNode {
	private String name;
	private String desc;
	private String config_file;

	YGServerNode(String name, String desc, String config_file) {
		this.name = name;
		this.desc = desc;
		this.config_file = config_file;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getConfig_file() {
		return config_file;
	}
}

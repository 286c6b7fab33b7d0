/*
 * Console command that stores the current node or application in the shared YGIGAdmin.
 */
package com.zenrario.ecp.bp.tools.igadmin;

import com.zenrario.ecp.bp.core.common.exception.YGException;

/**
 * Sets the session's node (or region) and application.
 */
public class YGSetAdminCommand extends AbstractAdminCommand {

	public YGSetAdminCommand(YGIGAdmin ecpAdmin) {
		super(ecpAdmin);
		helpInfo =  "set语法:\n" 
				+ "set node <nodeid|region>          - 设置当前节点或域\n"
				+ "set app  <appid>                  - 设置当前应用\n"
				;
	}

	@Override
	public void process(String[] cmds) throws YGException {
		// Requires exactly three words: set, then node or app in any case, then the value;
		// anything else prints this help. The value is stored unchecked, so set node zz is
		// accepted here.
		if (cmds.length != 3) {
			super.help();
		} else if ("node".equalsIgnoreCase(cmds[1])) {
			IGAdmin.setNodeid(cmds[2]);
		} else if ("app".equalsIgnoreCase(cmds[1])) {
			IGAdmin.setAppid(cmds[2]);
		} else {
			super.help();
		}
	}
}

package com.zenrario.ecp.bp.tools.igadmin;

import com.zenrario.ecp.bp.core.common.exception.YGException;

/**
 * A console command, run by YGIGAdmin with the words of the typed line.
 */
public abstract class AbstractAdminCommand {
	protected YGIGAdmin IGAdmin;
	protected String helpInfo;

	public AbstractAdminCommand(YGIGAdmin ecpAdmin) {
		this.IGAdmin = ecpAdmin;
	}

	public void help() {
		System.out.println(helpInfo);
	}

	public void info(String msg, Object... args) {
		System.out.println(args.length == 0 ? msg : String.format(msg, args));
	}

	public void error(String msg) {
		System.out.println(msg);
	}

	public abstract void process(String[] cmds) throws YGException;
}

package com.zenrario.ecp.bp.tools;

public class YGCheckITF {

	/**
	 * The platform's working folder: the system property ecp.workdir, else the current folder.
	 */
	public static String getWorkdir() {
		return System.getProperty("ecp.workdir", System.getProperty("user.dir"));
	}
}

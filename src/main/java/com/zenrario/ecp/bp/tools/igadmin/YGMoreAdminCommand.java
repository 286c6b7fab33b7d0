/*
 * Implements the more command, which pages a log or trc file from the session node on the console.
 * process builds the remote directory as type/day, using today's day of month when no day is
 * given. It copies the file to a local temporary file through IGAdmin.retrieveFile, prints it
 * twenty lines at a time, and then deletes the copy.
 */
package com.zenrario.ecp.bp.tools.igadmin;

import com.zenrario.ecp.bp.core.common.exception.YGException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.lang.time.DateFormatUtils;

public class YGMoreAdminCommand extends AbstractAdminCommand {

	public YGMoreAdminCommand(YGIGAdmin ecpAdmin) {
		super(ecpAdmin);
		helpInfo =  "more 语法:\n" 
				+ "more {log|trc} [day] file - 查看日志内容\n"
				;
	}

	@Override
	public void process(String[] cmds) throws YGException {

		// Accepts either more type file or more type day file.
		if(cmds.length != 3 && cmds.length != 4){
			super.help();
			return;
		}
		String type = cmds[1];
		String dir ;
		String file ;
		if(cmds.length ==3){
			 dir = type+File.separator+DateFormatUtils.format(System.currentTimeMillis(), "dd");
			 file = cmds[2];
		}else{
			 dir = type+File.separator+cmds[2];
			 file = cmds[3];
		}
		//1.查询节点信息
		YGNodeInfo node = IGAdmin.getNodeConfig().getNodesInfo().getNode(IGAdmin.getNodeid());
		if(node == null){
			info("节点ID:["+IGAdmin.getNodeid()+"]不存在,请使用set命令重新设置");
			return;
		}
		// The millisecond suffix gives each run its own local copy name.
		String tmpfile = file+"."+System.currentTimeMillis();
		FileInputStream fin =null;
		BufferedReader buff =null;
		try {
			IGAdmin.retrieveFile(tmpfile, file,dir,node);

			File tofile = new File(tmpfile);
	        fin = new FileInputStream(tofile); 
	        buff = new BufferedReader(new InputStreamReader(fin));
	        int count = 1;
	        int incount = 0;
	        String line;
	        while((line = buff.readLine() )!= null ){
	        	info(line);
	        	incount+=line.getBytes().length;
				// Every 20 lines the bytes read are shown as a percentage of the file length, e.g.
				// 1024 of 4096 bytes shows 25%. It then waits on stdin, where a reply starting
				// with q or Q, or end of input, stops paging. Setting count to 0 lets the next
				// increment make it 1, so the next pause comes 20 lines later.
				if(count == 20){
		            byte[] buffer = new byte[256];
		            	info("--More--("+(int)(incount*1.0/tofile.length()*100)+"%)");
		            int s = System.in.read(buffer);
		            if(s == -1)break;
		            if(new String(buffer,0,s).startsWith("Q")||new String(buffer,0,s).startsWith("q"))break;
		            count =0;
				}
	        	count++;
	        }
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fin != null)
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			// Runs even when retrieval or reading fails, so the local copy is removed after each
			// command.
			new File(tmpfile).delete();
		}
	}
}

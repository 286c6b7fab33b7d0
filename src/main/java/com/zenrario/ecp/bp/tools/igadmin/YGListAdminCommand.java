/*
 * Implements the list admin command. process reads the subcommand in cmds[1] and an optional
 * target, falls back to the session node id from IGAdmin when no target is given, and hands off to
 * a printer for env, node, region, server, app, log or trc. A target that names a region is
 * expanded to that region's node list, and each list overload calls its single-node overload once
 * per node. The node and region printers ping nodes through YGPingAdminCommand. The server, app
 * and log printers query each node's URL through IGAdmin.invoke and print fields of the JSON
 * reply, with all output going through the inherited info and error methods.
 */
package com.zenrario.ecp.bp.tools.igadmin;

import com.zenrario.ecp.bp.core.common.exception.YGException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateFormatUtils;

public class YGListAdminCommand extends AbstractAdminCommand {

	/**
	 * Fills the inherited helpInfo with the usage text for every list subcommand.
	 */
	public YGListAdminCommand(YGIGAdmin ecpAdmin) {
		super(ecpAdmin);
		helpInfo =  "list语法:\n" 
				+ "list env                          - 列出当前会话环境\n"
				+ "list node   [nodeid|all]          - 列出指定的节点信息\n"
				+ "list region [region|all]          - 列出指定的域信息\n"
				+ "list server [nodeid|region]       - 列出服务器状态信息\n"
				+ "list server [nodeid|region]       - 列出服务器状态信息\n"
				+ "list app    [nodeid|region]       - 列出应用状态信息\n"
				+ "list {log|trc} [day] [\"options\"]  - 列出指定日期下的日志\n"				
				;
	}

	@Override
	public void process(String[] cmds) throws YGException {
		// With fewer than two tokens there is no subcommand in cmds[1] to act on, so only the help
		// is shown.
		if (cmds.length < 2) {
			super.help();
			return;
		}
		
		//list node|env [nodeid]
		if("env".equalsIgnoreCase(cmds[1])){
			listEnv();
		}else if ("node".equalsIgnoreCase(cmds[1])) {
			// Allows at most one target after the subcommand; with none, the session node is used,
			// so a bare list node shows the current node.
			if(cmds.length > 3){
				super.help();
				return;
			}
			String nodeid="";
			if(cmds.length == 3){
				nodeid = cmds[2];
			}else{
				nodeid = IGAdmin.getNodeid();
			}			
			// Reached when no target was typed and no session node is set, or when the typed
			// target is itself empty.
			if(StringUtils.isEmpty(nodeid)){
				info("当前节点为空，请使用set命令设置或指定节点Id");
				return;
			}
			
			//列出所有节点信息
			if("all".equalsIgnoreCase(nodeid)){
				ArrayList list =IGAdmin.getNodeConfig().getNodesInfo().getNodeList(); 
				listNode(list);
				return;
			}

			//列出指定的域信息
			if(IGAdmin.getNodeConfig().isRegion(nodeid)){
				YGRegionInfo info = IGAdmin.getNodeConfig().getRegionInfo(nodeid);
				info("域名: "+nodeid);
				listNode(info.getNodeList());				
			}else{
				//列出指定的节点信息
				YGNodeInfo info = IGAdmin.getNodeConfig().getNodesInfo().getNode(nodeid); 
				if(info == null){
					info("指定的节点["+nodeid+"]不存在，请重新输入");
					return;
				}
				listNode(info);
			}
		//list region [region|all]	
		}else if ("region".equalsIgnoreCase(cmds[1])) {
			if(cmds.length > 3){
				super.help();
				return;
			}
			//提取域信息
			String regionid="";
			if(cmds.length == 3){
				regionid = cmds[2];
			}else{
				regionid = IGAdmin.getNodeid();
			}
			
			if(StringUtils.isEmpty(regionid)){
				info("当前节点为空，请使用set命令设置或指定节点Id");
				return;
			}
			//列出所有域
			if("all".equalsIgnoreCase(regionid)){
				ArrayList list =IGAdmin.getNodeConfig().getRegionList(); 
				listRegion(list);
				return;
			}
			//列出指定的域
			YGRegionInfo info =IGAdmin.getNodeConfig().getRegionInfo(regionid); 
			if(info == null){
				info("指定的域名["+regionid+"]不存在，请重新输入");
				return;
			}
			listRegion(info);
		//list server [nodeid|region]
		}else if ("server".equalsIgnoreCase(cmds[1])) {
			if(cmds.length > 3){
				super.help();
				return;
			}
			
			String nodeid="";
			if(cmds.length == 3){
				nodeid = cmds[2];
			}else{
				nodeid = IGAdmin.getNodeid();
			}			
			
			if(StringUtils.isEmpty(nodeid)){
				info("当前节点为空，请使用set命令设置或指定节点Id");
				return;
			}
			
			//如果指定的是域信息
			if(IGAdmin.getNodeConfig().isRegion(nodeid)){
				YGRegionInfo info = IGAdmin.getNodeConfig().getRegionInfo(nodeid);
				info("域名: "+nodeid);
				listServer(info.getNodeList());				
			}else{
				YGNodeInfo info = IGAdmin.getNodeConfig().getNodesInfo().getNode(nodeid); 
				if(info == null){
					info("指定的节点["+nodeid+"]不存在，请重新输入");
					return;
				}
				//列出指定的节点服务器的连接状态信息
				listServer(info);
			}

		//list app [nodeid|region] 
		}else if ("app".equalsIgnoreCase(cmds[1])) {
			if(cmds.length > 3){
				super.help();
				return;
			}
			
			String nodeid="";
			if(cmds.length == 3){
				nodeid = cmds[2];
			}else{
				nodeid = IGAdmin.getNodeid();
			}			
			
			if(StringUtils.isEmpty(nodeid)){
				info("当前节点为空，请使用set命令设置或指定节点Id");
				return;
			}			

			//列出指定域中的所有节点的应用信息
			if(IGAdmin.getNodeConfig().isRegion(nodeid)){
				YGRegionInfo info = IGAdmin.getNodeConfig().getRegionInfo(nodeid);
				info("域名: "+nodeid);
				listApp(info.getNodeList());
			//列出指定节点服务的应用信息
			}else{
				YGNodeInfo info = IGAdmin.getNodeConfig().getNodesInfo().getNode(nodeid); 
				if(info == null){
					info("指定的节点["+nodeid+"]不存在，请重新输入");
					return;
				}
				listApp(info);
			}
		//list {log|trc} [day] [pattern]  
		}else if ("log".equalsIgnoreCase(cmds[1]) ||"trc".equalsIgnoreCase(cmds[1])) {
			String day="";
			String pattern = "";
			String type = cmds[1];
			// With no argument the day is today's day of month, always two digits, e.g. 05 on the
			// fifth.
			if(cmds.length == 2){
				day = DateFormatUtils.format(System.currentTimeMillis(), "dd");
			}else if (cmds.length == 3 ){
				// A single all-digit argument is taken as the day; anything else, such as *.log,
				// becomes the pattern and the day stays today.
				if (NumberUtils.isDigits(cmds[2]) ){
					day =  cmds[2];
				}else{
					day = DateFormatUtils.format(System.currentTimeMillis(), "dd");
					pattern =  cmds[2];
				}
			}else if (cmds.length == 4 ){
				// With two arguments the first is always used as the day and is not checked for
				// digits.
				day =  cmds[2];
				pattern =  cmds[3];
			}else{
				super.help();
				return;
			}
			// Log listing takes no node argument and always targets the session node, which may
			// also name a region.
			String nodeid = IGAdmin.getNodeid();
					
			//列出指定的域中的所有节点的日志信息
			if(IGAdmin.getNodeConfig().isRegion(nodeid)){
				YGRegionInfo info = IGAdmin.getNodeConfig().getRegionInfo(nodeid);
				info("域名: "+nodeid);
				listTrc(type,day,pattern,info.getNodeList());				
			}else{
				//列出指定节点服务的日志信息
				YGNodeInfo info = IGAdmin.getNodeConfig().getNodesInfo().getNode(nodeid); 
				if(info == null){
					info("指定的节点["+nodeid+"]不存在，请重新输入");
					return;
				}
				listTrc(type,day,pattern,info);

			}						
				
		}else{
			super.help();
			return;
		}
	}
	
	
	public void listEnv(){
		info("当前应用 = "+IGAdmin.getAppid());
		info("当前节点 = "+IGAdmin.getNodeid());
	}
	
	/**
	 * The system-info query's YGException is swallowed, leaving obj null, so the JDK, OS and home
	 * lines are skipped while the ping line and the entry table still print.
	 */
	public void listNode(YGNodeInfo info)  {
		JSONObject obj =null;
		try{
			obj =  IGAdmin.invoke(info.getUrl(), "MNG_SYS_INF_QRY",null);	
		}catch(YGException e){
		}
			
		// %-15.15s pads or cuts each value to exactly 15 characters, which keeps the columns
		// aligned.
		info("  节点ID: %-15.15s     连通状态: %-15.15s节点描述: %s",
				info.getId(),
				YGPingAdminCommand.ping(info)?"连通":"不通",
				info.getDesc());
		if(obj != null){
			info("     JDK: %-15.15s     JDK 版本: %-15.15sJVM 最大堆: %dM ",
				obj.getString("JDK_VENDOR"),
				obj.getString("JDK_VERSION"),
				obj.getLong("MAX_MEMORY")/(1024*1024) 
				);
			info("操作系统: %-15.15s 操作系统版本: %s ",
					obj.getString("OS_NAME"),
					obj.getString("OS_VERSION")			
					);	
			info("工作目录: %-15.15s     平台版本: %s ",
					obj.getString("INTEGRATOR_HOME"),
					obj.getString("INTEGRATOR_VERSION")			
					);			
		}
		info("名称       值                                描述");
		info("--------------------------------------------------");
		// Prints the node's own entries as name, value and description, cut to 8 and 30
		// characters.
		for(Iterator iter = info.iterator();iter.hasNext();){
			A ele = (A)iter.next();
			info("%-8.8s %-30.30s %s",ele.o00000,ele.Ò00000,ele.Ó00000);
		}
		info("--------------------------------------------------");
		
	}
	
    /**
     * Pings every node in list order, printing one row per node, and totals reachable and
     * unreachable nodes in the footer.
     */
    public void listNode(ArrayList nodes) {
        info("");
    	Iterator iter = nodes.iterator();
    	int nodeCount=0;
    	int contectCount=0;
    	int closeCount=0;
    	YGNodeInfo ele = null;
    	info("ID                   状态           节点描述");
    	info("==========================================");
    	while(iter.hasNext()){
        	ele = (YGNodeInfo)iter.next();
        	boolean status = YGPingAdminCommand.ping(ele);
        	if(status) contectCount++;else closeCount++;
        	info("%-20.20s %-8.8s %s",ele.getId(),status?"连通":"不通",ele.getDesc());
        	nodeCount++;
    	}
    	info("==========================================");
    	info("共   "+nodeCount+" 个节点，开启   "+contectCount+" 个，关闭   "+closeCount+" 个。");
	}
    
    public void listRegion(YGRegionInfo info){
    	int nodeCount=0;
    	int contectCount=0;
    	int closeCount=0;    	
    	info("域名: "+info.getName());
		info("域描述: "+info.getDesc());
		Iterator iter = info.iterator();
		YGNodeInfo ele = null;
    	info("ID                   状态           节点描述");
    	info("==========================================");
    	while(iter.hasNext()){
    		ele = (YGNodeInfo)iter.next();
        	boolean status = YGPingAdminCommand.ping(ele);
        	if(status) contectCount++;else closeCount++;
        	info("%-20.20s %-8.8s %s",ele.getId(),status?"连通":"不通",ele.getDesc());
        	nodeCount++;
    	}
    	info("==========================================");
    	info("     共   "+nodeCount+" 个节点，开启   "+contectCount+" 个，关闭   "+closeCount+" 个。");
    	
    }
    
    /**
     * The three node counters are reset at the top of each pass, so each region's footer counts
     * only its own nodes, while regionCount keeps growing for the final total.
     */
    public void listRegion(ArrayList nodes) {
    	int regionCount=0;
    	int nodeCount=0;
    	int contectCount=0;
    	int closeCount=0;
    	Iterator iter = nodes.iterator();
    	YGRegionInfo regionInfo = null;
    	while(iter.hasNext()){
    		regionInfo = (YGRegionInfo)iter.next();
    		//每个域单独统计
    		nodeCount=0;
    		contectCount=0;
    		closeCount=0;
    		info("");
    		info("域名: "+regionInfo.getName());
    		info("域描述: "+regionInfo.getDesc());
    		Iterator iter1 = regionInfo.iterator();
    		YGNodeInfo ele = null;
        	info("ID                   状态           节点描述");
        	info("==========================================");
        	while(iter1.hasNext()){
            	ele = (YGNodeInfo)iter1.next();
            	boolean status = YGPingAdminCommand.ping(ele);
            	if(status) contectCount++;else closeCount++;
            	info("%-20.20s %-8.8s %s",ele.getId(),status?"连通":"不通",ele.getDesc());
            	nodeCount++;
        	}
        	info("==========================================");
        	info("     共  %d 个节点，开启 %d 个，关闭 %d 个。",nodeCount,contectCount,closeCount);
        	regionCount++;
    	}
    	info("共   "+regionCount+" 个REGION");
	}
    
    /**
     * A YGException from one node is reported through error and the loop goes on, so one failing
     * node does not stop the rest.
     */
    public void listServer(ArrayList nodes){
		Iterator iter = nodes.iterator();
		YGNodeInfo ele = null;
		while(iter.hasNext()){
			ele = (YGNodeInfo)iter.next();
			try {
				listServer(ele);
				
			} catch (YGException e) {
			    error("查询节点:["+ele.getId()+"]失败,"+e.toString());
			}
		}
    }
	
    public void listServer(YGNodeInfo info) throws YGException {

		HashMap pram = new HashMap();
		// TYPE a is sent when no session app is set; otherwise TYPE g is sent together with NAME
		// holding the app id.
		if(StringUtils.isEmpty(IGAdmin.getAppid())){
			pram.put("TYPE", "a");
		}else{
			pram.put("TYPE", "g");
			pram.put("NAME",IGAdmin.getAppid());
		}		
		info("");
		JSONObject obj = IGAdmin.invoke(info.getUrl(), "MNG_SVR_QRY", pram);
		// Only RSP_CD 00000 goes on to the table; any other code is printed as it is and ends the
		// listing.
		if(!"00000".equals( obj.getString("RSP_CD"))){
			info("返回码: %s",obj.getString("RSP_CD"));
			return;
		}	
		// A successful reply without a GRP array has no servers to show; the message names the app
		// when one is set.
		if(!obj.containsKey("GRP")){
			if(StringUtils.isEmpty(IGAdmin.getAppid())){
				info("节点[%s]没有任何服务器",info.getId());
			}else{
				info("节点[%s]没有应用[%s]",info.getId(),IGAdmin.getAppid());
			}
			return;
		}
		JSONArray array = obj.getJSONArray("GRP");
		
		info(" ");
		info("节点ID: "+info.getId());
		info("服务器名  组名 小 大   状态   序号    进程号       启动时间          服务器描述");
		info("================================================================================");
		int activeCount=0,downCount = 0;
		JSONObject ele = null;
		for(int i=0;i<array.size();i++){
			ele =(JSONObject) array.get(i);
			// Only a RUN_FLG of exactly 1 counts as running; any other value counts as closed.
			boolean status ="1".equals(ele.getString("RUN_FLG"));
			  
			info("%-8.8s %-4.4s  %s  %s    %-8.8s %-6.6s %s   %-20.20s %s",
					ele.getString("SVR_NM"),
					ele.getString("GRP_NM"),
					"1",
					"1",
					status?"Running":"Closed",
					"1",
					"XXXXX",
					ele.getString("SVR_TM"),
					ele.getString("SVR_DESC")
			);
			if(status){
				activeCount++;
			}else{
				downCount++;
			}
		}
		info("================================================================================");
		// The total is the array size, which always equals activeCount plus downCount.
		info("共  %d 个服务器，开启   %d 个，关闭  %d 个。",array.size(),activeCount,downCount);
	}
	
	/**
	 * As with listServer, a failure on one node is reported and the remaining nodes are still
	 * queried.
	 */
	public void listApp(ArrayList nodes){
		Iterator iter = nodes.iterator();
		YGNodeInfo ele = null;
		
		while(iter.hasNext()){
			ele = (YGNodeInfo)iter.next();
			try {
				listApp(ele);
				
			} catch (YGException e) {
			    error("查询节点:["+ele.getId()+"]失败,"+e.toString());
			}
		}
	}

	public void listApp(YGNodeInfo info) throws YGException {

		// A null node prints nothing, since there is no URL to query.
		if(info == null)
			return;
		
		
		info("节点ID: "+info.getId());
		JSONObject obj = IGAdmin.invoke(info.getUrl(), "MNG_SVR_GRP_QRY", null);
		if(!"00000".equals( obj.getString("RSP_CD"))){
			info("查询应用失败[%s]",obj.getString("RSP_CD"));
			return;
		}
		if(!obj.containsKey("GRP")){
			info("节点[%s]没有任何应用",info.getId());
			return;
		}
		JSONArray array = obj.getJSONArray("GRP");
		
		info("组名              组描述");
		info("===============================");
		JSONObject ele = null;
		for(int i=0;i<array.size();i++){
			ele =(JSONObject) array.get(i);
			info("%-8.8s         %s",
					ele.getString("NAME"),
					ele.getString("DESC")
			);
		}
		info("=================================");
		info("共   %d 个应用",array.size());
	}

	/**
	 * Unlike listServer and listApp, no YGException is caught here, so the first failing node ends
	 * the loop and the error reaches the caller.
	 */
	public void listTrc(String type,String day, String pattern,ArrayList nodes) throws YGException{
		for(int i=0;i<nodes.size();i++){
			listTrc(type,day,pattern,(YGNodeInfo)nodes.get(i));
		}
	}
	
	public void listTrc(String type,String day, String pattern,YGNodeInfo node) throws YGException {

		String cmd="";
		//构造列出日志文件的命令
		if(StringUtils.isBlank(pattern)){
			cmd = String.format("ls -lrt  %s/%s",type,shellQuote(day));
		}else{
			cmd = String.format("ls -lrt %s %s/%s",shellQuote(pattern),type,shellQuote(day));
		}
		
		HashMap pram = new HashMap();
		pram.put("CMD", cmd);
		// The command runs on the node through MNG_SHELL_CMD, and each GRP entry in the reply
		// carries one output line in OUT_MSG.
		JSONObject obj = IGAdmin.invoke(node.getUrl(), "MNG_SHELL_CMD", pram);
		
		info(" ");
		info("节点ID[%s]",node.getId());
		// Without GRP there is no output to print, although the node header has already been
		// shown.
		if(!obj.containsKey("GRP")){
			return;
		}
		JSONArray array = obj.getJSONArray("GRP");
		
		for(int i=0;i<array.size();i++){
			JSONObject ele =(JSONObject) array.get(i);
			info(ele.getString("OUT_MSG"));
		}
		
	}

	/**
	 * Wraps value in single quotes and replaces each embedded quote with the sequence that closes
	 * the quote, adds an escaped quote and reopens it. For example, ab'c becomes 'ab'\''c', which
	 * the shell reads as one literal word.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

}

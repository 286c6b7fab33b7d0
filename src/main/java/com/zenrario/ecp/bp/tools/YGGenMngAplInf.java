/*
 * Builds a listing of application transactions from a server configuration file and prints it.
 * parse reads each Server element and looks its channel_id up in the front table from
 * YGSVRLSTParser. parseATR then opens that server's config file and passes each Param value of the
 * first itfengine or ctlengine Declare to parseITF or parseCTL. Those read the named transaction
 * file, run preProc over it, and add one copy of the shared ApplInfo per Transaction to infos. A
 * missing desc is taken from the last XML comment that loadComment found on or before that
 * transaction's code, and the listing is printed only after all servers are read.
 */
package com.zenrario.ecp.bp.tools;

import com.zenrario.ecp.bp.core.common.exception.YGException;
import com.zenrario.ecp.bp.core.common.util.YGResource;
import com.zenrario.ecp.bp.core.parse.YGPretreatment;
import com.zenrario.ecp.bp.util.parser.svrlst.YGFrontTabNode;
import com.zenrario.ecp.bp.util.parser.svrlst.YGSVRLSTParser;
import com.zenrario.ecp.bp.util.parser.svrlst.YGServerNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class YGGenMngAplInf {
	/**
	 * Filled across every server in one parse call, one entry per transaction; entries are never
	 * removed, so a second parse on the same instance prints the earlier entries again.
	 */
	private ArrayList infos = new ArrayList();
	
	public static void main(String[] args) throws Exception {
		// A wrong argument count exits with status -1, while a missing file only prints a message
		// and returns normally.
		if (args.length != 1) {
			System.out.println("USAGE HiGenMngAplInf config_file");
			System.exit(-1);
		}
		
		File f = new File(args[0]);
		if (!f.exists()) {
			System.out.println(args[0] + " not exist");
			return;
		}
		
		YGGenMngAplInf g = new YGGenMngAplInf();
		g.parse(f);
		
	}
	
	public void parse(File configFile) throws Exception {
		YGFrontTabNode frontTabNode = new YGSVRLSTParser().parser();
		SAXReader reader = new SAXReader();
		Document doc = reader.read(configFile);
		Element root = doc.getRootElement();
		Iterator iter = root.elementIterator("Server");
		for (;iter.hasNext();) {
			ApplInfo info = new ApplInfo();
			Element e = (Element) iter.next();
			info.setName(e.attributeValue("name"));
			info.setChannelId(e.attributeValue("channel_id"));
			info.setChannelDesc(e.attributeValue("channel_desc"));
			info.setBrNo(e.attributeValue("br_no"));
			
			// An unknown channel aborts the whole run with an exception, and since printing
			// happens after this loop, nothing is printed for servers already read.
			YGServerNode node = frontTabNode.getServer(info.getChannelId());
			if (node == null)
				throw new Exception("server:[" + info.getChannelId() + "] not existed!");
			// Fields set so far are shared by every transaction of this server, because parseITF
			// and parseCTL clone info per transaction.
			info.setServerDesc(node.getDesc());
			
			parseATR(node.getConfig_file(), info);
		}
		
		for (int i=0; i<infos.size(); i++) {
			ApplInfo info = (ApplInfo)infos.get(i);
			System.out.println(info.describe());
		}
	}
	
	public void parseATR(String configFile, ApplInfo info) throws Exception {
		SAXReader reader = new SAXReader();
		InputStream is = YGResource.getResourceAsStream(configFile);
		if (is == null) {
			throw new Exception("file:[" + configFile + "] not existed!");
		}
		reader.setEntityResolver(new DtdEntityResolver());
		Document doc = reader.read(is);
		Element root = doc.getRootElement();
		Iterator iter = root.elementIterator("Declare");
		for (;iter.hasNext();) {
			Element e = (Element) iter.next();
			// Only Declare elements with this engine class, compared ignoring case, are
			// considered.
			if (!"com.hisun.engine.HiEngine".equalsIgnoreCase(e.attributeValue("class")))
				continue;
			// The loop stops at the first itfengine or ctlengine Declare, so a later one in the
			// same file is not read.
			if ("itfengine".equalsIgnoreCase(e.attributeValue("name"))) {
				Iterator iter2 = e.elementIterator("Param");
				for (; iter2.hasNext();) {
					Element e2 = (Element) iter2.next();
					parseITF(e2.attributeValue("value"), info);
				}
				break;
			}else if ("ctlengine".equalsIgnoreCase(e.attributeValue("name"))) {
				Iterator iter2 = e.elementIterator("Param");
				for (; iter2.hasNext();) {
					Element e2 = (Element) iter2.next();
					parseCTL(e2.attributeValue("value"), info);
				}
				break;
			}
		}
	}
	
	public void parseCTL(String configFile, ApplInfo info) throws Exception {
		SAXReader reader = new SAXReader();
		InputStream is = YGResource.getResourceAsStream(configFile);
		if (is == null) {
			throw new Exception("file:[" + configFile + "] not existed!");
		}
		HashMap map = new HashMap();
		this.loadComment(map, configFile);
		
		reader.setIgnoreComments(false);
		
		Document doc = reader.read(is);

		preProc(doc);
		
		Element root = doc.getRootElement();
		// Program name and desc are written into the caller's info, so they replace values left by
		// an earlier Param of the same server; desc falls back to name when absent.
		info.setProgramName(root.attributeValue("name"));
		if (root.attributeValue("desc") == null)
			info.setDesc(root.attributeValue("name"));
		else
			info.setDesc(root.attributeValue("desc"));
		Iterator iter = root.elementIterator("Transaction");
		for (; iter.hasNext();) {
			// Each Transaction works on its own clone, so the tx fields set below don't overwrite
			// those of earlier entries.
			ApplInfo dupInfo = (ApplInfo) info.clone();
			Element e = (Element) iter.next();
			dupInfo.setTxCode(e.attributeValue("code"));
			if (e.attributeValue("desc") == null) {
				// Without a desc attribute, the description comes from loadComment's map and is
				// null when no comment was mapped for this code.
				dupInfo.setTxDesc((String)map.get(dupInfo.getTxCode()));
			}else {
				dupInfo.setTxDesc(e.attributeValue("desc"));
			}
			dupInfo.setFullDesc(dupInfo.getFullDesc());
			this.infos.add(dupInfo);
		}
	}
	
	public void parseITF(String configFile, ApplInfo info) throws Exception {
		SAXReader reader = new SAXReader();
		InputStream is = YGResource.getResourceAsStream(configFile);
		if (is == null) {
			throw new Exception("file:[" + configFile + "] not existed!");
		}
		HashMap map = new HashMap();
		this.loadComment(map, configFile);
		
		Document doc = reader.read(is);

		preProc(doc);
		
		Element root = doc.getRootElement();
		info.setProgramName(root.attributeValue("name"));
		if (root.attributeValue("desc") == null)
			info.setDesc(root.attributeValue("name"));
		else
			info.setDesc(root.attributeValue("desc"));
		Iterator iter = root.elementIterator("Transaction");
		for (; iter.hasNext();) {
			// Same per-transaction cloning and desc fallback as in parseCTL.
			ApplInfo dupInfo = (ApplInfo) info.clone();
			Element e = (Element) iter.next();
			dupInfo.setTxCode(e.attributeValue("code"));
			if (e.attributeValue("desc") == null) {
				dupInfo.setTxDesc((String)map.get(dupInfo.getTxCode()));
			}else {
				dupInfo.setTxDesc(e.attributeValue("desc"));
			}
			dupInfo.setFullDesc(dupInfo.getFullDesc());
			this.infos.add(dupInfo);
		}
	}
	
    /**
     * Scans the file as plain text line by line and maps each transaction code to the last comment
     * seen on or before its line; for example, a line holding <!-- pay --> followed by
     * <Transaction code="1001"> maps 1001 to " pay ", untrimmed.
     */
    public void loadComment(HashMap map, String fileName) throws Exception {
        InputStream is = YGResource.getResourceAsStream(fileName);
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        String str;
        String comment = "";
        boolean inTag = false;
        while ((str = r.readLine()) != null) {
            String b = "<!--";
            String e = "-->";
            int index1 = str.indexOf(b);
            int index2 = str.indexOf(e);
            // Only a comment that opens and closes on the same line is picked up, and it stays
            // current until another such comment replaces it, so one comment can serve several
            // transactions.
            if (index1 != -1 && index2 != -1 && index1 < index2) {
                comment = str.substring(index1 + b.length(), index2);
            }

            String txTag = "<Transaction";
            String codeAttr = "code";
            if (str.indexOf(txTag) != -1)
                inTag = true;
            if (inTag && str.indexOf(codeAttr) != -1) {
                inTag = false;
                int indexA = str.indexOf(codeAttr);
                boolean isFirst = false;
                // The key is the text between the first and second double quote after code; index2
                // is reused from the comment search to hold the closing quote.
                for (int i = indexA; i < str.length(); i++) {
                    if (str.charAt(i) == '"') {
                        if (isFirst) {
                            index2 = i;
                            break;
                        }
                        isFirst = true;
                        indexA = i;
                    }
                }
                String key = str.substring(indexA + 1, index2);
                map.put(key, comment);
            }

        }
        r.close();
    }

	/**
	 * Resolves includes and macros on the parsed tree through YGPretreatment, then removes each
	 * collected Define element from its parent.
	 */
	public void preProc(Document doc) throws YGException {
		Element root = doc.getRootElement();
		HashMap entries = YGPretreatment.getAllElements(root, null);
		YGPretreatment.parseInclude(entries, doc);
		List define = (List) entries.get("Define");
		if (define != null && define.size() > 0) {
			for (int i = 0; i < define.size(); i++) {
				HashMap ent = YGPretreatment.getAllElements((Element) define.get(i), null);
				YGPretreatment.parseMacro(ent);
			}
			// The element map is rebuilt after the Define contents are processed, so the pass over
			// the whole tree below works on the tree as it now stands.
			entries = YGPretreatment.getAllElements(root, null);
		}
		YGPretreatment.parseMacro(entries);
		if (define != null && define.size() > 0) {
			for (int i = 0; i < define.size(); i++) {
				Element e = (Element) define.get(i);
				Element parent = e.getParent();
				if (parent != null) {
					parent.elements().remove(e);
				}
			}
		}
	}
}

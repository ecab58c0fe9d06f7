/*
 * Holds trigger lists and builds a TriggerInfo tree from a dom4j tree.
 * getElementHierarchicTriggers turns an element's place into a slash path relative to a parent.
 * getHierarchicTriggers follows that path one segment per level, makes select elements into
 * triggers whose cases come from getCases, and adds other elements' triggers to the parent's list.
 * When the path runs out, the search moves to the nearest selects below. The builders return new
 * lists and leave the stored fields alone.
 */
package ux.codegen.model;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

import ux.codegen.utils.XmlUtils;

public class BaseInfo {

	private ArrayList<String> triggers = new ArrayList<String>() ;
	private List<TriggerInfo> hierarchicTriggers = new ArrayList<TriggerInfo>() ;
	
	public ArrayList<String> getTriggers() {
		return triggers;
	}
	public void setTriggers(ArrayList<String> triggers) {
		this.triggers = triggers;
	}
	public void setHierarchicTriggers(List<TriggerInfo> hierarchicTriggers) {
		this.hierarchicTriggers = hierarchicTriggers;
	}
	public List<TriggerInfo> getHierarchicTriggers() {
		return hierarchicTriggers;
	}

	
		/**
		 * element must lie strictly below parentElement: parent /a and element /a/b/c give the
		 * path b/c, and an element equal to its parent makes substring throw.
		 */
		public List<TriggerInfo> getElementHierarchicTriggers(Element parentElement, Element element, String keyPrefix) {
			String parentPath = parentElement.getUniquePath();
			String elementPath = element.getUniquePath();
			elementPath = elementPath.substring(parentPath.length() + 1);

			return getHierarchicTriggers(parentElement, elementPath, keyPrefix);
		}

	
	private List<TriggerInfo> getHierarchicTriggers(Element currentElement, String currentElementPath, String keyPrefix){
		
		List<TriggerInfo> hTriggers = new ArrayList<TriggerInfo>();
		
		List<Element> children = null;
		if(!currentElementPath.isEmpty()) {
			children =  XmlUtils.getChildren(currentElement, currentElementPath.split("/")[0]);
		} else {
			children = findSubSelects(currentElement);
		}
		String subPath = "";
		for (Element childElement : children) {
			
			// Drops the first segment for the next level, so b/c becomes c and c becomes empty;
			// starting the search at 1 keeps a leading slash from counting.
			int sIndex = currentElementPath.indexOf("/" , 1);
			if(sIndex > 0) {
				subPath = currentElementPath.substring(sIndex + 1);
			}else{
				subPath = "";
			}
			
			if("select".equals(childElement.getName())){
				TriggerInfo trigger = new TriggerInfo();
				  trigger.setKey(keyPrefix + clearSelectAttr(childElement.valueOf("@v1")));
				  trigger.setElement(childElement);
				  trigger.setCases(getCases(childElement, subPath, keyPrefix));
				  trigger.setSubTriggers(getHierarchicTriggers(childElement, subPath, keyPrefix));
				  hTriggers.add(trigger);
			}else {
				List<TriggerInfo> subHierarchicTriggers = getHierarchicTriggers(childElement, subPath, keyPrefix);
				hTriggers.addAll(subHierarchicTriggers);
			}
			
		}
		
		return hTriggers;
	}

	/**
	 * Cases are taken directly as children of the select, so the case segment at the head of the
	 * path is dropped once more here.
	 */
	private List<TriggerInfo> getCases(Element caseElement, String currentElementPath, String keyPrefix){
		List<TriggerInfo> caseTriggers = new ArrayList<TriggerInfo>();
		List<Element> cases = XmlUtils.getChildren(caseElement, "./case");
		
		int sIndex = currentElementPath.indexOf("/" , 1);
		String subPath = "";
		if(sIndex > 0) {
			subPath = currentElementPath.substring(sIndex + 1);
		}
		
		for (Element case_ : cases) {
			TriggerInfo caseTrigger = new TriggerInfo();
			  caseTrigger.setKey(case_.valueOf("@v2"));
			  caseTrigger.setElement(case_);
			  // Keyed children whose key equals the @v2 of an earlier case in this select are left
			  // out.
			  List<TriggerInfo> keyCases = buildKeyCases(caseTriggers, case_, subPath, keyPrefix);
			  // Two or more keyed children go under one trigger keyed currCmpKey; with one or
			  // none, the case is searched like any other element.
			  if(keyCases.size() > 1) {
				  TriggerInfo keyCasesInfo = new TriggerInfo();
				  keyCasesInfo.setKey("currCmpKey");
				  keyCasesInfo.setElement(case_);
				  keyCasesInfo.setCases(keyCases);
				  List<TriggerInfo> subTriggers = new ArrayList<TriggerInfo>();
				  subTriggers.add(keyCasesInfo);
				  caseTrigger.setSubTriggers(subTriggers);
				  
			  } else {
				  caseTrigger.setSubTriggers(getHierarchicTriggers(case_, subPath, keyPrefix));
			  }
			  caseTriggers.add(caseTrigger);
		}
		return caseTriggers;
	}
	
	private List<TriggerInfo> buildKeyCases(List<TriggerInfo> caseTriggers, Element case_, String currentElementPath, String keyPrefix) {
		List<TriggerInfo> keyCases = new ArrayList<TriggerInfo>();
		for(TriggerInfo keyCase : getKeyCases(case_, currentElementPath, keyPrefix)) {
			boolean contains = false;
			for(TriggerInfo caseTrigger : caseTriggers){
				if(caseTrigger.getKey().equals(keyCase.getKey())) {
					contains = true;
					break;
				}
			}
			if(!contains) {
				keyCases.add(keyCase);
			}
		}
		return keyCases;
	}

	/**
	 * Skips keyed children whose key contains viewModel.componentId; each kept child gets its own
	 * nested triggers along the same path.
	 */
	private List<TriggerInfo> getKeyCases(Element case_, String currentElementPath, String keyPrefix) {
		List<Element> subs = XmlUtils.getChildren(case_, "./*[@key]"); 

		List<TriggerInfo> keyCases = new ArrayList<TriggerInfo>();

		for (Element sub : subs) {

			TriggerInfo subTrigger = new TriggerInfo();
			String subKey = sub.valueOf("@key");
			if(!subKey.contains("viewModel.componentId")) {
				subTrigger.setKey(subKey);
				subTrigger.setElement(sub);
				subTrigger.setSubTriggers(getHierarchicTriggers(sub, currentElementPath, keyPrefix));
				keyCases.add(subTrigger);
			}
		}
		return keyCases;
	}

	private List<Element> findSubSelects(Element element) {
		List<Element> children = XmlUtils.getChildren(element, "./select");
		String path = "*/select";
		while(children.size() == 0 && XmlUtils.getChildren(element, ".//select").size() > 0) {
			children = XmlUtils.getChildren(element, path);
			path = "*/" + path;
		}
		return children;
	}

	/**
	 * selectAttr must not be null. Example: {model.status.Value} loses its braces, then its
	 * trailing .value, matched case-insensitively, giving model.status.
	 */
	public String clearSelectAttr(String selectAttr){
		if(!selectAttr.isEmpty()){
			selectAttr = selectAttr.replaceAll("[^a-zA-Z0-9 ._-]", "");
			if(selectAttr.toLowerCase().endsWith(".value")){
				selectAttr = selectAttr.substring(0, selectAttr.length()-".value".length());
			}
		}
		return selectAttr;
	}
}

/*
 * Holds one group's settings and, as a BaseInfo, its trigger lists: ids and keys, XML text, data
 * provider, data model property name and namespace prefix, initialize value, maps of API fields
 * and metadata fields, and a map of update sources.
 */
package ux.codegen.model;

import java.util.HashMap;
import java.util.Map;

public class GroupInfo extends BaseInfo {

	private String xml;
	private String dataProvider;
	private String id;
	private String originalGroupKey;
	private String apiKey; 
	private String dataModelPropertyName;
	/**
	 * The three maps start empty; the string fields stay null until set.
	 */
	private Map<String,ApiFieldInfo> fields = new HashMap<String,ApiFieldInfo>();
	/**
	 * metadataFields is kept apart from fields, with the same value type.
	 */
	private Map<String,ApiFieldInfo> metadataFields = new HashMap<String,ApiFieldInfo>();
	private Map<String,String> updateSources = new HashMap<String,String>(); 
	private String dataModelPropertyNSPrefix;
	private String initialize;
	
	
	public String getApiKey() {
		return apiKey;
	}
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
	public String getDataModelPropertyName() {
		return dataModelPropertyName;
	}
	public void setDataModelPropertyName(String dataModelPropertyName) {
		this.dataModelPropertyName = dataModelPropertyName;
	}
	public String getInitialize() {
		return initialize;
	}
	public void setInitialize(String initialize) {
		this.initialize = initialize;
	}
	public Map<String,ApiFieldInfo> getMetadataFields() {
		return metadataFields;
	}
	public void setMetadataFields(Map<String,ApiFieldInfo> metadataFields) {
		this.metadataFields = metadataFields;
	}
	public String getXml() {
		return xml;
	}
	public void setXml(String xml) {
		this.xml = xml;
	}
	public void setDataProvider(String dataProvider) {
		this.dataProvider = dataProvider;
	}
	public String getDataProvider() {
		return dataProvider;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public Map<String,ApiFieldInfo> getFields() {
		return fields;
	}
	/**
	 * The map is stored, not copied, so the caller and this object share it.
	 */
	public void setFields(Map<String, ApiFieldInfo> fields) {
		this.fields = fields;
	}
	public String getOriginalGroupKey() {
		return originalGroupKey;
	}
	public void setOriginalGroupKey(String originalGroupKey) {
		this.originalGroupKey = originalGroupKey;
	}
	public void setUpdateSources(Map<String, String> updateSources) {
		this.updateSources = updateSources;
	}
	public Map<String, String> getUpdateSources() {
		return updateSources;
	}
	public void setDataModelPropertyNSPrefix(String dataModelPropertyNSPrefix) {
		this.dataModelPropertyNSPrefix = dataModelPropertyNSPrefix;
	}
	public String getDataModelPropertyNSPrefix() {
		return dataModelPropertyNSPrefix;
	}
	
}

/*
 * Keeps three strings, content, type and id, that only the constructor sets and that only getters
 * expose; content is stored as handed in, without parsing.
 */
package ux.codegen.model;

/**
 * Serialized XML of one entity part (title, table, associate), kept for the templates.
 */
public class XmlInfo {

	private String content;
	private String type;
	private String id;

	public XmlInfo(String content, String type, String id) {
		this.content = content;
		this.type = type;
		this.id = id;
	}

	public String getContent() {
		return content;
	}
	public String getType() {
		return type;
	}
	public String getId() {
		return id;
	}
}

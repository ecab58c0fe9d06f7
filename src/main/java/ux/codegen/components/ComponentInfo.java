/*
 * Base model of a layout component, built through createComponentInfo, which picks a subclass from
 * the component kind and attaches the LayoutGenerator. Subclasses override initialize to read
 * their settings from the component's XML element; here initialize does nothing. The kind, id,
 * type, group, element and sequence order are plain properties that callers set.
 */
package ux.codegen.components;

import org.dom4j.Element;

import ux.codegen.LayoutGenerator;
import ux.codegen.model.BaseInfo;
import ux.codegen.model.ContainerStateInfo;
import ux.codegen.model.GroupInfo;
import ux.codegen.model.TableComponentInfo;

public class ComponentInfo extends BaseInfo {
    private String kind;
    private String id;
    private String type;
    private GroupInfo group;
    private LayoutGenerator generator;
    private int sequenceOrder;
    private Element element;

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    /**
     * time_bar, graph, table, tree and grid_tab map to their own classes, while details_tab,
     * selector and any other kind give a plain ComponentInfo. A null kind throws
     * NullPointerException at the switch.
     */
    public static ComponentInfo createComponentInfo(ComponentKindEnum kind, LayoutGenerator generator) {
        ComponentInfo info = null;
        switch (kind){
            case time_bar:
                info = new TimeBarComponentInfo();
                break;
            case graph:
                info = new GraphComponentInfo();
                break;
            case table:
                info = new TableComponentInfo();
                break;
            case tree:
                info = new TreeComponentInfo();
                break;
            case grid_tab:
                info = new GridTabComponentInfo();
                break;
            default:
                info = new ComponentInfo();
        }
        info.setGenerator(generator);
        return info;
    }

	ComponentInfo() {
		super();
	}
	
	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getKind() {
		return kind;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setGroup(GroupInfo group) {
		this.group = group;
	}

	public GroupInfo getGroup() {
		return group;
	}

    /**
     * Subclasses call this first. Because it does nothing, a kind without an override keeps only
     * the properties that callers set.
     */
    public void initialize(Element element, ContainerStateInfo parentInfo) {

    }

    public void setGenerator(LayoutGenerator generator) {
        this.generator = generator;
    }

    public LayoutGenerator getGenerator() {
        return generator;
    }

    public void setSequenceOrder(int sequenceOrder) {
        this.sequenceOrder = sequenceOrder;
    }

    public int getSequenceOrder() {
        return sequenceOrder;
    }
}

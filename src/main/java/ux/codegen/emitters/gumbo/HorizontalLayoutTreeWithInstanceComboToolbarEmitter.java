/*
 * Reuses the inherited emit; the layout template becomes
 * /velocity/fx-gumbo-layout-horiz-tree-instances-combo-toolbar.vm.
 */
package ux.codegen.emitters.gumbo;

public class HorizontalLayoutTreeWithInstanceComboToolbarEmitter extends TopBottomLayoutEmitter {
	public HorizontalLayoutTreeWithInstanceComboToolbarEmitter() {
		layoutType = "horiz-tree-instances-combo-toolbar";
	}
}

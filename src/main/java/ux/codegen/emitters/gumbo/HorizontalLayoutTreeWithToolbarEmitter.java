/*
 * Reuses the inherited emit; the layout template becomes
 * /velocity/fx-gumbo-layout-horiz-tree-toolbar.vm.
 */
package ux.codegen.emitters.gumbo;

public class HorizontalLayoutTreeWithToolbarEmitter extends TopBottomLayoutEmitter {
	public HorizontalLayoutTreeWithToolbarEmitter() {
		layoutType = "horiz-tree-toolbar";
	}
}

/*
 * Reuses the inherited emit; the layout template becomes /velocity/fx-gumbo-layout-horiz-tree.vm.
 */
package ux.codegen.emitters.gumbo;

public class HorizontalLayoutTreeEmitter extends TopBottomLayoutEmitter {
	public HorizontalLayoutTreeEmitter() {
		layoutType = "horiz-tree";  
	}
}

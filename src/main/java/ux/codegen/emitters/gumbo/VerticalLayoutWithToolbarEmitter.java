/*
 * Reuses the inherited emit; the layout template becomes
 * /velocity/fx-gumbo-layout-vertical-toolbar.vm.
 */
package ux.codegen.emitters.gumbo;

public class VerticalLayoutWithToolbarEmitter extends TopBottomLayoutEmitter {
	public VerticalLayoutWithToolbarEmitter() {
		layoutType = "vertical-toolbar";
	}
}

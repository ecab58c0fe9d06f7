/*
 * Reuses the inherited emit; the layout template becomes
 * /velocity/fx-gumbo-layout-horiz-toolbar.vm.
 */
package ux.codegen.emitters.gumbo;

public class HorizontalLayoutWithToolbarEmitter extends TopBottomLayoutEmitter {
	public HorizontalLayoutWithToolbarEmitter() {
		layoutType = "horiz-toolbar";  
	} 
}

/*
 * Reuses the inherited emit; the layout template becomes /velocity/fx-gumbo-layout-horiz.vm.
 */
package ux.codegen.emitters.gumbo;

public class HorizontalLayoutEmitter extends TopBottomLayoutEmitter {
	public HorizontalLayoutEmitter() {
		layoutType = "horiz";
	}
}

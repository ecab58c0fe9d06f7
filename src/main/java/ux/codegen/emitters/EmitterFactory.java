/*
 * Maps a layout type name to a new emitter instance, creating a fresh object on every call. Plain
 * names select emitters in this package, and names prefixed with "gumbo." select emitters in the
 * gumbo subpackage.
 */
package ux.codegen.emitters;

import ux.codegen.emitters.gumbo.HorizontalLayoutTreeEmitter;
import ux.codegen.emitters.gumbo.HorizontalLayoutTreeWithInstanceComboToolbarEmitter;
import ux.codegen.emitters.gumbo.HorizontalLayoutTreeWithToolbarEmitter;
import ux.codegen.emitters.gumbo.HorizontalLayoutWithToolbarEmitter;
import ux.codegen.emitters.gumbo.VerticalLayoutWithToolbarEmitter;

public class EmitterFactory {
	/**
	 * Matching is exact and case-sensitive. Because equals is called on the literals, a null
	 * layoutType matches nothing and reaches the exception instead of failing with a
	 * NullPointerException.
	 */
	public Emitter createLayoutEmitter(String layoutType) throws Exception{
		if ("topbottom".equals(layoutType)){
			return new TopBottomLayoutEmitter();
		}else if ("horiz".equals(layoutType)){
			return new HorizontalLayoutEmitter();
		}else if ("basic".equals(layoutType)){
			return new BasicLayoutEmitter();
		}else if ("gumbo.horiz".equals(layoutType)){
			// The fully qualified name is needed because this simple class name also exists in the
			// current package.
			return new ux.codegen.emitters.gumbo.HorizontalLayoutEmitter();
		} else if ("gumbo.horiz-toolbar".equals(layoutType)) {
			return new HorizontalLayoutWithToolbarEmitter();
		} else if ("gumbo.vertical-toolbar".equals(layoutType)) {
			return new VerticalLayoutWithToolbarEmitter();
		} else if ("gumbo.topbottom".equals(layoutType)){
			return new ux.codegen.emitters.gumbo.TopBottomLayoutEmitter();
		} else if ("gumbo.horiz-tree".equals(layoutType)) {
			return new HorizontalLayoutTreeEmitter();
		} else if ("gumbo.horiz-tree-toolbar".equals(layoutType)) {
			return new HorizontalLayoutTreeWithToolbarEmitter();		
		} else if ("gumbo.horiz-tree-instances-combo-toolbar".equals(layoutType)) {
			return new HorizontalLayoutTreeWithInstanceComboToolbarEmitter();					
		}
		
		throw new Exception("No Emmiter found for: "+layoutType);
	}
}

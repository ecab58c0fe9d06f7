/*
 * Orders SequenceKey objects by ascending getIndex value; keys with equal indexes compare as 0.
 */
package ux.codegen;

import java.util.Comparator;

import ux.codegen.components.SequenceKey;

public class SequenceKeyComparator implements Comparator<SequenceKey> {

	@Override
	public int compare(SequenceKey k1, SequenceKey k2) {
		if(k1.getIndex() == k2.getIndex()) {
			return 0;
		};
		return k1.getIndex() < k2.getIndex() ? -1 : 1;
	}

}

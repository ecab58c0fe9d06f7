/*
 * Wraps one int index that is fixed at construction and defines no equals, hashCode or compareTo
 * of its own.
 */
package ux.codegen.components;

/**
 * Key of the sorted component and container maps, ordered by index (SequenceKeyComparator).
 */
public class SequenceKey {
	private final int index;

	public SequenceKey(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}

/*
 * A growable list of references that starts with 16 slots and doubles when full.
 */
package com.belvalix.utils;

import java.util.Arrays;

/** A growable array whose size is a field. */
public class Array<T> {
	public int size;
	private Object[] items = new Object[16];

	public void add(T value) {
		// Doubling: the 17th add grows the 16 slots to 32.
		if (size == items.length)
			items = Arrays.copyOf(items, size * 2);
		items[size++] = value;
	}

	@SuppressWarnings("unchecked")
	public T get(int index) {
		if (index >= size)
			throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		return (T) items[index];
	}

	public T removeIndex(int index) {
		T value = get(index);
		// Shifts the tail left by one: with size 5 and index 1, three items move and size becomes
		// 4.
		System.arraycopy(items, index + 1, items, index, --size - index);
		// Clears the freed last slot so that the array keeps no reference to the removed item.
		items[size] = null;
		return value;
	}

	public void clear() {
		Arrays.fill(items, 0, size, null);
		size = 0;
	}
}

package com.pelmerio.jsonstore.meta;

/**
 * The definition of a store of a database.
 */
public class _Store {

	private String name;
	/**
	 * Stays null until setLabel is called, since the constructor sets only the name.
	 */
	private String label;

	public _Store(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}

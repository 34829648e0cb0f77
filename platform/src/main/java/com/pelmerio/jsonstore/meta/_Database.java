/*
 * Holds the definition that DatabaseFactory.loadDatabase returns and a server deploys: a name,
 * label and version, plus stores appended by addStore in call order.
 */
package com.pelmerio.jsonstore.meta;

import java.util.ArrayList;
import java.util.List;

/**
 * The definition of a database: its name, label, version and stores.
 */
public class _Database {

	private String name;
	private String label;
	private int version;
	/**
	 * getStores returns this list itself, so a caller that changes it changes the definition.
	 */
	private List<_Store> stores = new ArrayList<_Store>();

	public _Database(String name, String label, int version) {
		this.name = name;
		this.label = label;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public int getVersion() {
		return version;
	}

	public List<_Store> getStores() {
		return stores;
	}

	public _Store addStore(String storeName) {
		_Store store = new _Store(storeName);
		stores.add(store);
		return store;
	}
}

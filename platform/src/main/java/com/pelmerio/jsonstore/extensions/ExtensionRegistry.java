package com.pelmerio.jsonstore.extensions;

/**
 * The registry of JSON store extensions that an application may hand out through
 * PelmerioManifest.getExtensionRegistry(). This library calls none of its members.
 */
public interface ExtensionRegistry {
}

package com.pelmerio.platform;

import com.pelmerio.commons.util.ArrayUtil;
import com.pelmerio.commons.util.StringArray;
import com.pelmerio.commons.util.StringUtil;
import com.pelmerio.commons.util.Version;
import com.pelmerio.jsonstore.extensions.ExtensionRegistry;
import com.pelmerio.jsonstore.impl.DatabaseRuntimeFactoryChecker;
import com.pelmerio.jsonstore.meta.DatabaseFactory;
import com.pelmerio.jsonstore.meta.DatabaseRuntimeChecker;

import java.util.Locale;

/**
 * This class holds all the configuration information for a Server application.
 * <br>
 * A manifest can have several Sections that can be specified for any number of Pelmerio services.
 * For example, one Section can hold JsonStore definitions, while another section
 * holds Social Data configuration.
 * <br>
 * A single unique Section is allowed per Service, though.
 */
public class PelmerioManifest {

	/**
	 * A Section used per services
	 */
	public static interface Section {
	}

	/**
	 * Usually set by the container because it depends on the runtime.
	 */
	public static final String PROP_SERVER_IDENTIFIER = "server-identifier"; // Identifier of the server
	/**
	 * Known values for the PROP_SERVER_IDENTIFIER property.
	 */
	public static final String SERVER_IDENTIFIER_J2EE = "j2ee";
	public static final String SERVER_IDENTIFIER_DOMINO = "domino";
	
	/**
	 * The JsonDB path info, which identifies the JsonStore API.
	 */
	public static final String JSONDB_PATHINFO = ".pelmerio-jstore"; 

	/**
	 * The sections of the manifest.
	 */
	private Section[] sections;

	/**
	 * Empty constructor
	 */
	public PelmerioManifest() {
	}

	/**
	 * Constructor with one optional section
	 */
	public PelmerioManifest(Section section) {
		// A null section leaves sections null instead of a one-element array holding null. With a
		// single argument, Java selects this constructor over the varargs one.
		if(section!=null) {
			this.sections = new Section[]{section};
		}
	}
	
	/**
	 * Constructor with sections
	 */
	public PelmerioManifest(Section... sections) {
		// The caller's array is kept without copying, so later changes to it show through
		// getSections().
		this.sections = sections;
	}
	
	/**
	 * Returns the list of sections in the manifest
	 */
	public Section[] getSections() {
		return sections;
	}

	/**
	 * Sets the list of sections.
	 */
	public void setSections(Section[] sections) {
		this.sections = sections;
	}
	
	/**
	 * Returns a specific section. 
	 */
	public <T extends Section> T get(Class<T> clazz) {
		// Throws IllegalStateException when no section of the requested type is present.
		T r = getUnchecked(clazz);
		if(r!=null) {
			return r;
		}
		throw new IllegalStateException(StringUtil.format("Missing manifest section {0}",clazz));
	}
	
	/**
	 * Returns a specific section. 
	 */
	public <T extends Section> T getUnchecked(Class<T> clazz) {
		// A null array or no match gives null. The first match in array order wins. Matching uses
		// assignability, so a subclass section answers a request for its superclass or interface.
		// Null entries are skipped.
		if(sections!=null) {
			for(int i=0; i<sections.length; i++) {
				Section s = sections[i];
				if(s!=null && clazz.isAssignableFrom(s.getClass())) {
					return (T)s;
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * Returns an optional Application configuration identifier
	 */
	public String getConfigId() {
		return null;
	}

	/**
	 * Returns a label, in a default locale or not
	 */
	public String getLabel() {
		return "Pelmerio Application";
	}
	
	/**
	 * Returns a description, in a default locale or not
	 */
	public String getDescription() {
		return null;
	}
	
	/**
	 * Returns the application version
	 */
	public Version getVersion() {
		// Default version is 1.0.0.
		return new Version(1,0,0);
	}

    /**
     * Returns the registry for this application.
     */
    public ExtensionRegistry getExtensionRegistry() {
    	return null;
	}

	/**
	 * Returns where is the Pelmerio Json Database for this application.
	 */
	public String getJsonDBPathInfo() {
		return JSONDB_PATHINFO;
	}
	
	/**
	 * Returns where are the resources for the application.
	 */
	public String getResourcePathInfo() {
		return "";
	}
	
	/**
	 * Returns whether if this application can access a Pelmerio Json Database.
	 * <br>
	 */
	public boolean isDatabase() {
		// True only when getDatabases() is non-empty. The default returns an empty array, so this
		// is false unless overridden.
		return ArrayUtil.isNotEmpty(getDatabases());
	}

	/**
	 * Returns the name of the main database, or null if none is associated to this application.  
	 */
	public String getMainDatabase() {
		String[] dbs = getDatabases();
		// The first listed database is the main one. For example, {"a","b"} gives "a", and an
		// empty or null array gives null.
		if(dbs!=null && dbs.length>=1) {
			return dbs[0];
		}
		return null;
	}
	
	/**
	 * Returns the list of databases that can be used by the application.  
	 */
	public String[] getDatabases() {
		return StringArray.EMPTY_ARRAY;
	}
	
	/**
	 * Optionally returns a DatabaseFactory for the application databases.
	 */
	public DatabaseFactory getDatabaseFactory() {
		return null;
	}

    /**
     * Returns an runtime checker for the database created and synchronized at startup.
     * 
     * @return the checker for the application database
     */
    public DatabaseRuntimeChecker getDatabaseRuntimeChecker() {
		// A checker exists only when a factory is supplied. Otherwise there is nothing to check at
		// startup.
		DatabaseFactory factory = getDatabaseFactory();
		if(factory!=null) {
			return new DatabaseRuntimeFactoryChecker(factory);
		}
		return null;
    }
	
	/**
	 * Returns a list of locales supported by the Application.
	 * Can be null if not restricting the locales
	 */
	public Locale[] getSupportedLocales() {
		return null;
	}

	/**
	 * Returns the main HTML page to start the application.
	 * <br>
	 * Returned path can be specified in hierarchy.
	 * <br>
	 * Can contain dynamic content if using a filter that replaces the text.
	 */
	public String getMainPageUrl() {
		return "index.html";
	}
	
}

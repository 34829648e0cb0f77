package com.pelmerio.platform;

/**
 * Defines constants used to locate Application resources.
 */
public class PelmerioHttpConstants {


    /**
     * Instance path used to identify elements coming from an Instance.
     * <br>
     * Such paths are using the following template:
     * <br>
     * <code>
     * /%BASE/[[%CONTEXT/%INSTANCE]]/%PATHINFO?%PARAMS
     * ||||_____________| |______||_|_______| |______||||
     * |    |            |    |   |         |    |  |||+--Parameters added to this resource
     * |    |            |    |   |         |    |  ||+---Path to the resource
     * |    |            |    |   |         |    |  |+----'?'
     * |    |            |    |   |         |    |  +-----Separator between path and params  
     * |    |            |    |   |         |    +--------The Instance path from the Instance object, like /instance
     * |    |            |    |   |         +-------------Separator               
     * |    |            |    |   +-----------------------Instance Name (eg: instance)
     * |    |            |    +---------------------------Separator
     * |    |            +--------------------------------Context Path (eg: pelmerio)
     * |    +---------------------------------------------'[['
     * +--------------------------------------------------Base (http or https)
     * </code>
     * <br>
     * For example: http://srv:80/app/[[pelmerio/instance]]/theme/image.png?pelmerio-mobile
     * <br>
     * The parameters (dwo.instance) are added later based on the request parameters and the local filter.
     * <br>
     * <b>A REST service does not take the parameters into account.</b> 
     * <br>
     * Note that the instance location can be any place in the path.
     */
    public static final String INSTANCE_PARAMS = "dwo.instance"; // Name of the parameter of the instance param
    /**
     * The leading slash is part of the marker. For example, "/app/[[pelmerio/instance]]/theme"
     * holds the context and instance between INSTANCE_START and INSTANCE_END.
     */
    public static final String INSTANCE_START = "/[["; // Path for instance based resources
    public static final String INSTANCE_END = "]]"; // End sequence

    /**
     * The default folder where are located the mobile HTML pages. Those pages are static files, and are available for all applications.
     */
    public static final String PELMERIO_ROOT_ALIAS = "$pelmerio-root"; // Reserved path info for the Pelmerio root, like the "focus" page.
    /**
     * All the aliases below are built from this prefix. PELMERIO_ROOT_ALIAS and
     * PELMERIO_ALIAS_ENC_PREFIX are separate literals and do not follow a change to it.
     */
    public static final String PELMERIO_ALIAS_PREFIX = "$pelmerio-";  // Prefix for all Pelmerio related aliases
    /**
     * Same prefix with '$' percent-encoded as "%24", so an encoded "%24pelmerio-libs" can still be
     * recognised. It must be kept in step with PELMERIO_ALIAS_PREFIX by hand.
     */
    public static final String PELMERIO_ALIAS_ENC_PREFIX = "%24pelmerio-";  // Prefix for all Pelmerio related aliases
    /**
     * Each value is the prefix plus a suffix, for example "$pelmerio-" + "i18n" gives
     * "$pelmerio-i18n".
     */
    public static final String PELMERIO_I18N = PELMERIO_ALIAS_PREFIX + "i18n";  // untranslated js files (aliased something like that)
    public static final String PELMERIO_LIBS_ALIAS = PELMERIO_ALIAS_PREFIX + "libs"; // Reserved path info for Pelmerio.
    public static final String PELMERIO_MOBILE_ALIAS = PELMERIO_ALIAS_PREFIX + "mobile"; // Reserved path info for Mobile.
    public static final String PELMERIO_JSTORE_ALIAS = PELMERIO_ALIAS_PREFIX + "jstore"; // Reserved path info for JsonStore related URLs.
    public static final String PELMERIO_SOCIAL_ALIAS = PELMERIO_ALIAS_PREFIX + "social"; // Reserved path info for Social data related URLs (users, preferences).
    public static final String PELMERIO_APP_ALIAS = PELMERIO_ALIAS_PREFIX + "app"; // Reserved path info for App related URLs (i18n).
    public static final String PELMERIO_DEBUG_ALIAS = PELMERIO_ALIAS_PREFIX + "debug"; // Reserved path info for debug related URLs (configuration).
    public static final String PELMERIO_HYBRID_ALIAS = PELMERIO_ALIAS_PREFIX + "hybrid"; // Reserved path info for debug related URLs (Cordova rooted directory).
    public static final String PELMERIO_DISCOVERY_ALIAS = PELMERIO_ALIAS_PREFIX + "discovery"; // Reserved path for the discovery of specific mobile capabilities.
    public static final String PELMERIO_GRAPHQL_ALIAS = PELMERIO_ALIAS_PREFIX + "graphql"; // Reserved path for the graphql JsonStore data.
    public static final String PELMERIO_MICROSERVICES = PELMERIO_ALIAS_PREFIX + "services"; // Specific path for micro-services files (css, js files)

    /**
     * Pelmerio folder related paths.
     * These values are used to identify relative paths.
     */
    public static final String I18N_PATH = ".pelmerio-i18n";
    /**
     * These folder names reuse the alias suffixes with a ".pelmerio-" prefix, for example LIBS_PATH
     * ".pelmerio-libs" beside PELMERIO_LIBS_ALIAS "$pelmerio-libs".
     */
    public static final String LIBS_PATH = ".pelmerio-libs";
    public static final String MOBILE_PATH = ".pelmerio-mobile";
    /**
     * Same literal as PelmerioManifest.JSONDB_PATHINFO. The two are independent, so a change must
     * be made in both.
     */
    public static final String JSONSTORE_PATH = ".pelmerio-jstore"; 
    /**
     * Joined below with USERS_PATHINFO and PREFERENCES_PATHINFO to give ".pelmerio-social/users"
     * and ".pelmerio-social/preferences".
     */
    public static final String SOCIAL_PATH = ".pelmerio-social";
    public static final String APPSERVICES_PATH = ".pelmerio-app";
    public static final String DEBUG_PATH = ".pelmerio-debug";
    public static final String HYBRID_PATH = ".pelmerio-hybrid";
    public static final String DISCOVERY_PATH = ".pelmerio-discovery";
    public static final String GRAPHQL_PATH = ".pelmerio-graphql";
    public static final String MICROSERVICES_PATH = ".pelmerio-services";
    
    /**
     * The users PathInfo identifies the Social Data users section.
     */
    public static final String USERS_PATHINFO = "users";

    /**
     * The preferences PathInfo identifies the Social Data preferences.
     */
    public static final String PREFERENCES_PATHINFO = "preferences";

    /**
     * This is the real path for the users relative to the application base path.
     */
    public static final String SOCIAL_USERS_PATH = SOCIAL_PATH+"/"+USERS_PATHINFO;

    /**
     * This is the real path for the preferences relative to the application base path.
     */
    public static final String SOCIAL_PREFERENCES_PATH = SOCIAL_PATH+"/"+PREFERENCES_PATHINFO;
}

package com.pelmerio.platform;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.log.Logger;

/** 
 * Defines the Pelmerio platform specific loggers.
 * <p>
 * The naming convention is the following:
 * <code>
 * dwo.[artifact].[optional]
 * <code>
 * <b>artifact</b> is the name of the component that is logged in
 * <b>optional</b> is used as suffix for the logger group name
 * <p>
 * Debug levels:
 * <ul>
 * <li>lvl1.2.3 are user messages
 * <li>lvl4 is used for lvl3 traces + requests
 * <li>lvl5 and 6 are used for traces + method entry
 * </ul>
 * <p>  
 * Examples:
 * <ul>
 * <li>dwo.jstore.http.client
 * <li>dwo.mobile.capabilities
 * </ul>
 */
public class PelmerioLogger {

	/**
	 * Logger for the REST DB cache classes. The name follows dwo.[artifact].[optional] with
	 * artifact "platform" and suffix "srvcache". Callers test isDebugEnabled() before formatting
	 * messages.
	 */
	public static Logger SRVCACHE = Platform.logManager("dwo.platform.srvcache");
}

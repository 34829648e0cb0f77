/*
 * Runs a demo that opens a local JSON database on a folder, creates the REST DB cache service, and
 * reads two users through a cached HTTP user service. When online, it also reads a photo, then it
 * lists the web libraries contributed by extensions. The arguments give the server URL, the
 * database folder and the mode. main calls init before any lookup and closes the application in a
 * finally block.
 */
package com.pelmerio.example;

import com.pelmerio.commons.Platform;
import com.pelmerio.commons.httpclnt.HttpBinaryData;
import com.pelmerio.commons.json.JsonException;
import com.pelmerio.commons.security.acl.impl.UserImpl;
import com.pelmerio.jsonstore.LocalJsonDBServer;
import com.pelmerio.platform.PelmerioApplication;
import com.pelmerio.platform.PelmerioHttpConstants;
import com.pelmerio.platform.PelmerioManifest;
import com.pelmerio.platform.cache.LocalRestDBCacheService;
import com.pelmerio.platform.cache.RestDBCacheService;
import com.pelmerio.platform.resources.PelmerioWebLibrary;
import com.pelmerio.platform.resources.PelmerioWebLibraryExtension;
import com.pelmerio.platform.services.UserServiceHttpCached;
import com.pelmerio.platform.web.PelmerioWebPathExtension;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Example application: a local JSON database on a folder, the REST DB cache on it, the users of
 * a user server read through that cache, and the web libraries.
 * <br>
 * Arguments: the user server's URL (http://127.0.0.1:[port]), the database folder, and
 * "offline" to answer from the persistent cache only.
 */
public class ExampleApplication extends PelmerioApplication {

	// Users of the data in stubs/
	private static final String ANN = "cn=Ann Lee,o=Acme";
	private static final String BOB = "cn=Bob Roy,o=Acme";

	private LocalJsonDBServer server;
	private RestDBCacheService cacheService;

	public ExampleApplication(File folder) {
		super(new PelmerioManifest());
		this.server = new LocalJsonDBServer(folder);
	}

	@Override
	public boolean isMobile() {
		return false;
	}

	@Override
	public LocalJsonDBServer getLocalJsonDBServer() {
		return server;
	}

	@Override
	public void init() throws JsonException {
		// cacheService stays null until init runs, so findDefaultService answers null for the
		// cache before that.
		cacheService = new LocalRestDBCacheService();
		cacheService.init();
	}

	@Override
	public Object findDefaultService(Class<?> service) {
		return service==RestDBCacheService.class ? cacheService : null;
	}

	@Override
	public void findExtensions(Class<?> service, List<Object> extensions) {
		// Only the web library extension type gets a contribution; any other type leaves the list
		// unchanged.
		if(service==PelmerioWebLibraryExtension.class) {
			extensions.add(new PelmerioWebPathExtension());
		}
	}

	public static void main(String[] args) throws Exception {
		// Offline only when a third argument equals "offline" exactly: "offline" gives false,
		// while "Offline" or no third argument gives true.
		final boolean online = !(args.length>2 && args[2].equals("offline"));
		ExampleApplication app = new ExampleApplication(new File(args[1]));
		try {
			app.init();
			// isConnected is overridden to return the command-line mode, so connectivity follows
			// the arguments instead of the network.
			UserServiceHttpCached users = new UserServiceHttpCached() {
				@Override
				public boolean isConnected() {
					return online;
				}
			};
			users.setUrl(args[0]+"/"+PelmerioHttpConstants.SOCIAL_USERS_PATH);
			System.out.println(online ? "Online" : "Offline, from the persistent cache");
			// findUsers keeps the order of the DNs and puts null for a user the server does not
			// know, hence the null check.
			for(UserImpl user: users.findUsers(new String[]{ANN,BOB})) {
				System.out.println("User: "+(user!=null ? user.toJson() : null));
			}
			if(online) {
				HttpBinaryData photo = users.findContent(ANN,"photo");
				InputStream is = photo.getContent().getInputStream();
				try {
					System.out.println("Photo of "+ANN+": "+photo.getHeaders().get("Content-Type")+", "+is.readAllBytes().length+" bytes");
				} finally {
					is.close();
				}
				System.out.println("Photo of "+BOB+": "+users.findContent(BOB,"photo"));
			}

			List<PelmerioWebLibrary> libraries = new ArrayList<PelmerioWebLibrary>();
			// Platform.getExtensions gathers the list from the registered plugins on the first
			// call for a type and reuses it afterwards.
			for(PelmerioWebLibraryExtension extension: Platform.getExtensions(PelmerioWebLibraryExtension.class)) {
				extension.contributeLibraries(null,libraries,"WebLibraries");
			}
			for(PelmerioWebLibrary library: libraries) {
				for(PelmerioWebLibrary.Module module: library.getModules()) {
					System.out.println("Web library: "+library.getLabel()+" ("+library.getBundle()+") at "+library.getPath()+", module "+module.getVersion()+" at "+module.getPath());
				}
			}
		} finally {
			// Runs even when a lookup throws, so the application is closed on every exit from
			// main.
			app.close();
		}
	}
}

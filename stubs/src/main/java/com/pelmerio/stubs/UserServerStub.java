package com.pelmerio.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * STAND-IN for the user server that UserServiceHttp talks to, which can't be had here. It serves,
 * on 127.0.0.1, the users found in a data folder, read anew at each request:
 * <ul>
 * <li>GET /.pelmerio-social/users/[dn] answers the folder's JSON file whose "dn" member is that
 * DN, ignoring case;
 * <li>GET /.pelmerio-social/users/[dn]/[content] answers the file named [content] (its extension
 * aside) in the folder named like that user's JSON file, with the Content-Type its extension gives;
 * <li>anything else is 404.
 * </ul>
 * Names in the path are URL-encoded. Usage: UserServerStub [port] [data folder].
 */
public class UserServerStub implements HttpHandler {

	public static final String USERS_PATH = "/.pelmerio-social/users/";

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private File folder;
	private HttpServer server;

	/**
	 * Starts the server; port 0 takes a free one.
	 */
	public UserServerStub(int port, File folder) throws IOException {
		this.folder = folder;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),port),0);
		server.createContext(USERS_PATH,this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getRawPath().substring(USERS_PATH.length()).split("/");
		File user = findUser(URLDecoder.decode(parts[0],StandardCharsets.UTF_8));
		File body = null;
		String type = "application/json";
		if(user!=null && parts.length==1) {
			body = user;
		} else if(user!=null && parts.length==2) {
			body = findContent(user,URLDecoder.decode(parts[1],StandardCharsets.UTF_8));
			type = body!=null ? URLConnection.guessContentTypeFromName(body.getName()) : null;
		}
		if(body==null) {
			exchange.sendResponseHeaders(404,-1);
		} else {
			byte[] data = Files.readAllBytes(body.toPath());
			exchange.getResponseHeaders().set("Content-Type",type!=null ? type : "application/octet-stream");
			exchange.sendResponseHeaders(200,data.length);
			OutputStream os = exchange.getResponseBody();
			os.write(data);
		}
		exchange.close();
	}

	private File findUser(String dn) throws IOException {
		File[] files = folder.listFiles();
		if(files!=null) {
			for(File file: files) {
				if(file.getName().endsWith(".json") && dn.equalsIgnoreCase(MAPPER.readTree(file).path("dn").asText())) {
					return file;
				}
			}
		}
		return null;
	}

	private File findContent(File user, String content) {
		File[] files = new File(folder,user.getName().substring(0,user.getName().length()-5)).listFiles();
		if(files!=null) {
			for(File file: files) {
				String name = file.getName();
				int dot = name.lastIndexOf('.');
				if(content.equals(dot>0 ? name.substring(0,dot) : name)) {
					return file;
				}
			}
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		UserServerStub stub = new UserServerStub(Integer.parseInt(args[0]),new File(args[1]));
		System.out.println("User server stand-in on http://127.0.0.1:"+stub.getPort()+USERS_PATH+" serving "+args[1]);
	}
}

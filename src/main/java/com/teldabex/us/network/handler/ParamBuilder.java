package com.teldabex.us.network.handler;

import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.network.NetworkParams;

import java.util.Map;

/**
 * Adds fixed params to each request an ApiHandler builds. build copies every entry of the static
 * map into the given NetworkParams and adds nothing when the map is null.
 */
public class ParamBuilder {
	protected SessionManager session;
	protected Map<String, String> staticParams;
	
	public ParamBuilder(SessionManager session) {
		this.session = session;
	}
	
	public ParamBuilder(SessionManager session, Map<String, String> staticParams) {
		this.session = session;
		this.staticParams = staticParams;
	}
	
	public void build(NetworkParams params) {
		if(staticParams != null) {
			for(String key : staticParams.keySet()) {
				params.put(key, staticParams.get(key));
			}
		}
	}
}

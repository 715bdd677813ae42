// Stand-in for the Facebook SDK's GraphUser: the stand-in user's GraphObject (id and name).
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {
	public GraphUser(JSONObject json) { super(json); }
}

// Stand-in for the Parse SDK (com.parse), a push service that is not rebuilt here.
// The installation's id is made once, at random, and kept while the app runs.
package com.parse;

import java.util.UUID;

public class ParseInstallation {

	private static ParseInstallation current;

	private String objectId;

	public static ParseInstallation getCurrentInstallation() {
		if (current == null) {
			current = new ParseInstallation();
			current.objectId = UUID.randomUUID().toString();
		}
		return current;
	}

	public String getObjectId() {
		return objectId;
	}
}

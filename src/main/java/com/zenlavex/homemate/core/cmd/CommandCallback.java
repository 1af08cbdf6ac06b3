/*
 * Receives a command's code, result code, serial number and JSON reply.
 */
package com.zenlavex.homemate.core.cmd;

import org.json.JSONObject;

public interface CommandCallback {
	void onCommandResult(int cmd, int result, long serial, JSONObject jo);
}

/*
 * Serializable base for command objects that carry a command code, a user account, a uid and a
 * serial number. The serial is generated once per instance at construction time. The request
 * configuration is transient, so its state and target getters fall back to fixed defaults whenever
 * it is absent.
 */
package com.zenlavex.homemate.cmdbo;

import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.AppUtils;

import java.io.Serializable;

public class BaseCmd implements Serializable{

	private static final long serialVersionUID = -6818864843354933376L;

	private int cmd;

	private String userName;// 用户账号

	private String uid;

	private long serial;

	/**
	 * Transient fields are not serialized, so a deserialized command has a null config and reports
	 * state 0 and target 1.
	 */
	private transient RequestConfig requestConfig;

	public BaseCmd(){
		// Each new instance gets its own serial here, and setSerial can later overwrite it.
		serial = AppUtils.generateSerial();
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public long getSerial() {
		return serial;
	}

	public void setSerial(long serial) {
		this.serial = serial;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public RequestConfig getRequestConfig() {
		return requestConfig;
	}

	public void setRequestConfig(RequestConfig requestConfig) {
		this.requestConfig = requestConfig;
	}

	/**
	 * 请求状态，未设置请求配置时返回0。
	 */
	public int getRequestState() {
		if (requestConfig != null) {
			return requestConfig.state;
		}
		return 0;
	}

	/**
	 * 请求目标服务器，未设置请求配置时返回1。
	 */
	public int getRequestTarget() {
		if (requestConfig != null) {
			return requestConfig.target;
		}
		return 1;
	}
}

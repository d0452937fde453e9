/*
 * Pairs one AppInfo result with an updatable flag; AppVersion's listener reads the URL through
 * getResult(), so result must be set whenever an update is reported.
 */
package com.lanralio.simulatestocks.appversion;

import java.io.Serializable;

public class AppResp implements Serializable {
	private static final long serialVersionUID = -5880683629993810767L;
	private AppInfo result;
	private boolean updatable;

	public AppInfo getResult() {
		return result;
	}

	public void setResult(AppInfo result) {
		this.result = result;
	}

	public boolean isUpdatable() {
		return updatable;
	}

	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}

}

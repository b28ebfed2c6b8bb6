/*
 * Serializable event that carries a package name, a list of App records and a flag telling an
 * install (true) from an uninstall (false).
 */
package com.valvalio.insight.receiver;

import com.valvalio.insight.db.bean.App;

import java.io.Serializable;
import java.util.List;

/**
 * 应用安装或者卸载时发送的event
 *
 */
public class AppInstallEvent implements Serializable {
	public String packageName;
	public List<App> apps;
	public boolean install;

	public AppInstallEvent(String packagename, List<App> apps, boolean install) {
		this.packageName = packagename;
		this.apps = apps;
		this.install = install;
	}
}

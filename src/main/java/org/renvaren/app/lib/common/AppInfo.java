package org.renvaren.app.lib.common;

/**
 * The app's name, package name and the file name its installer is shared under.
 */
public class AppInfo
{
	private String appName;
	private String packageName;
	private String apkFileName;

	/**
	 * The values are stored as given, without checks.
	 */
	public AppInfo(String appName, String packageName, String apkFileName)
	{
		this.appName = appName;
		this.packageName = packageName;
		this.apkFileName = apkFileName;
	}

	public String getAppName()
	{
		return appName;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public String getApkFileName()
	{
		return apkFileName;
	}
}

/*
 * Holds the latest version's name, whether updating is forced, the download link and the update
 * notes.
 */
package com.lanverex.bean;

/**
 * 版本信息
 */
public class VersionBean {
	private String version;
	/**
	 * A boolean, so its getter is named isForcedUpdate, not getForcedUpdate.
	 */
	private boolean forcedUpdate;
	private String downloadUrl;
	private String updateContent;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isForcedUpdate() {
		return forcedUpdate;
	}

	public void setForcedUpdate(boolean forcedUpdate) {
		this.forcedUpdate = forcedUpdate;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}
}

/*
 * Holds the update details as plain strings filled by setters. Only the change log and the
 * download URL can be read back.
 */
package com.taltanor.wwwAPI.types;

/**
 * An available update of the app: its change log and where to download it.
 */
public class VersionInfo implements Entity {
	private String typeName;
	/**
	 * fileSize and releaseTime are kept as the strings given, with no parsing or unit conversion.
	 */
	private String fileSize;
	private String changeLog;
	private String releaseTime;
	private String downloadUrl;
	private String version;

	public final void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public final void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public final String getChangeLog() {
		return changeLog;
	}

	public final void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}

	public final void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final void setVersion(String version) {
		this.version = version;
	}
}

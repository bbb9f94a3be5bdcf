/*
 * Holds the server's latest-version record together with local download progress for the
 * installer. force and url are the only server fields with setters, so they can be changed after
 * parsing; the progress fields are all settable for whatever tracks the download.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 版本信息；transient 字段是下载安装包时的进度状态
 */
public class AppVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version; // 最新版本号
	private int force; // 1 强制更新
	private String desc; // 更新说明
	private String url; // 安装包地址
	/**
	 * Java serialization skips transient fields, so a copy passed on as Serializable comes back
	 * with false, null and 0 here, and only version, force, desc and url survive.
	 */
	private transient boolean succuss; // 下载完成
	private transient boolean canceled; // 下载已暂停
	private transient String saveDir; // 保存目录
	private transient String fileName; // 文件名
	private transient long totalSize; // 总字节数
	private transient long bytesWritten; // 已下载字节数

	public String getVersion() {
		return version;
	}

	public int getForce() {
		return force;
	}
	public void setForce(int force) {
		this.force = force;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isSuccuss() {
		return succuss;
	}
	public void setSuccuss(boolean succuss) {
		this.succuss = succuss;
	}

	public boolean isCanceled() {
		return canceled;
	}
	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public String getSaveDir() {
		return saveDir;
	}
	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getBytesWritten() {
		return bytesWritten;
	}
	public void setBytesWritten(long bytesWritten) {
		this.bytesWritten = bytesWritten;
	}
}

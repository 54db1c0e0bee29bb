/*
 * Holds the text, link and picture used to share a red packet. Each field is a plain String that
 * stays null until set.
 */
package com.lanverex.bean;

/**
 * 分享红包的内容
 */
public class ShareBean {
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String sharePicture;

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getSharePicture() {
		return sharePicture;
	}

	public void setSharePicture(String sharePicture) {
		this.sharePicture = sharePicture;
	}
}

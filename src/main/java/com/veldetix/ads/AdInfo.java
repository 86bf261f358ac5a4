/*
 * Holds one ad's parsed payload, its decoded bitmaps and the lifecycle flags for cached, active,
 * displayed, clicked and test mode. isValid decides whether the payload can be shown. isActive
 * combines the cached flag, the active flag and isExpired. reset clears the flags and frees the
 * bar and badge bitmaps so the object can be reused.
 */
package com.veldetix.ads;

import android.graphics.Bitmap;

import java.util.Date;

class AdInfo implements VeldeTixPrivate, Cloneable {

	String accessToken;
	int viewType;

	// params in ad-json
	String htmlCode;
	Bitmap adImage;
	String adImagePath;
	String clickUrl;
	Bitmap barTitleImage;
	String barTitleImagePath;
	Bitmap barBgImage;
	String barBgImagePath;
	int barHeight;
	String frameColor;
	String barTitleAlign;
	boolean hideBarTitleImage;
	Bitmap badgeImage;
	String badgeImagePath;
	int badgeOriginX;
	int badgeOriginY;
	String adImpressionId;
	Date expireDate;
	String sessionId;

	private boolean isCached;

	private boolean isActive;

	private boolean isDisplayed;

	private boolean isClicked;

	private boolean isTestModeEnabled;

	public AdInfo() {
	}

	@Override
	public Object clone() {
		// Object.clone copies field by field, so both copies point at the same Bitmap objects.
		// Because the class implements Cloneable, null comes back only if the catch runs.
		Object clone = null;
		try {
			clone = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return clone;
	}

	@Override
	protected void finalize() {
	}

	public void reset() {

		this.isDisplayed = false;
		this.isCached = false;
		this.isTestModeEnabled = false;
		this.isClicked = false;
		this.isActive = false;
		// adImage is dropped here only when it is already recycled; a live adImage is kept, while
		// the bar and badge bitmaps below are recycled outright.
		if (this.adImage != null && this.adImage.isRecycled()) {
			this.adImage = null;
		}

		if (this.barBgImage != null) {
			this.barBgImage.recycle();
			this.barBgImage = null;
		}

		if (this.barTitleImage != null) {
			this.barTitleImage.recycle();
			this.barTitleImage = null;
		}

		if (this.badgeImage != null) {
			this.badgeImage.recycle();
			this.badgeImage = null;
		}
	}

	public boolean isTestModeEnabled() {
		return isTestModeEnabled;
	}

	public void setTestModeEnabled(boolean isTestModeEnabled) {
		this.isTestModeEnabled = isTestModeEnabled;
	}

	public boolean isCached() {
		return isCached;
	}

	public void setCached(boolean isCached) {
		this.isCached = isCached;
	}

	public boolean isValid() {
		boolean isImpressionOk = false;
		boolean isImageOk = false;
		boolean isValid = true;

		// Native ads need both a non-empty adImagePath and a decoded adImage, so a native ad with
		// a path but a null adImage is invalid. Other view types count the image as present and
		// need htmlCode to contain "action/back".
		if (this.viewType == VeldeTixView.VIEW_TYPE_NATIVE) {
			if (this.adImagePath != null && this.adImagePath.length() > 0) {
				isImpressionOk = true;
			}
			if (this.adImage != null) {
				isImageOk = true;
			}

		} else {
			isImageOk = true;
			if (this.htmlCode != null && this.htmlCode.contains("action/back")) {
				isImpressionOk = true;
			}
		}
		if (!isImpressionOk || !isImageOk) {
			// error
			isValid = false;
		}
		return isValid;
	}

	public boolean isExpired() {
		boolean isExpired = false;
		if (this.expireDate != null) {
			Date today = new Date();
			isExpired = today.after(this.expireDate);
		}
		return isExpired;
	}

	public boolean isActive() {

		// An ad that is not cached always counts as active. A cached ad also needs setActive(true)
		// and an expireDate that is null or not yet passed.
		if (!this.isCached) {
			return true;
		} else {
			if (this.isActive && !this.isExpired()) {
				return true;
			} else {
				return false;
			}
		}
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean isDisplayed() {
		return this.isDisplayed;
	}

	public void setDisplayed(boolean isDisplayed) {
		this.isDisplayed = isDisplayed;
	}

	public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}
}

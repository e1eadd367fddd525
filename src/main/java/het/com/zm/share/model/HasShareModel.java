/*
 * Holds one shared-device record for a list row together with a clickable flag that starts true.
 * It supports Java serialization, with a fixed serialVersionUID of 1.
 */
package het.com.zm.share.model;

import java.io.Serializable;

public class HasShareModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private HasShareDeviceModel hasShareDeviceModel;
	private boolean clickable = true;

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public HasShareDeviceModel getHasShareDeviceModel() {
		return hasShareDeviceModel;
	}

	public void setHasShareDeviceModel(HasShareDeviceModel hasShareDeviceModel) {
		this.hasShareDeviceModel = hasShareDeviceModel;
	}
}

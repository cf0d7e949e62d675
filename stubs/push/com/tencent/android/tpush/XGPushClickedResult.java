// Stand-in for the XG push SDK's clicked-message result (the push service is not rebuilt here).
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushClickedResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String customContent;

	public XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}

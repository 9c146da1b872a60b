/*
 * Observes ad events from WGPlatform: an ad notification is logged and its text forwarded to
 * MsdkCallback.sendResult, and a back press on an ad is logged and its scene passed to
 * WGPlatform.WGCloseAD.
 */
package com.tencent.freestyle;

import com.tencent.msdk.api.ADRet;
import com.tencent.msdk.api.WGADObserver;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.tools.Logger;

class MsdkADCallback implements WGADObserver {
	@Override
	public void OnADNotify(ADRet ret) {
				Logger.d("MsdkADCallback OnADNotify:" + ret.toString());
				MsdkCallback.sendResult(ret.toString());
	}

	@Override
	public void OnADBackPressedNotify(ADRet ret) {

		Logger.d("MsdkADCallback OnADBackPressedNotify:" + ret.toString());

		WGPlatform.WGCloseAD(ret.scene);
	}
}

// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (request base class).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public abstract int getType();
}

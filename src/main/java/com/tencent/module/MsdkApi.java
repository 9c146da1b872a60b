/*
 * Plain holder for the api list. A leaf made with the four- or five-argument constructor has no
 * subApis. A group made with (title, subApis) has only those two fields set, so a null subApis
 * marks a callable entry.
 */
package com.tencent.module;

import java.util.ArrayList;

/**
 * One entry of a module's api list: the module method it calls, the MSDK api behind it, its
 * title and help text, and the prompt for its one String argument ("" when it takes none). An
 * entry with a list of entries is a group of them.
 */
public class MsdkApi {
	public String method;
	public String api;
	public String title;
	public String desc;
	/**
	 * Starts as "" so a leaf without a prompt never holds null here.
	 */
	public String inputHint = "";
	public ArrayList<MsdkApi> subApis;

	public MsdkApi(String method, String api, String title, String desc) {
		this.method = method;
		this.api = api;
		this.title = title;
		this.desc = desc;
	}

	public MsdkApi(String method, String api, String title, String desc, String inputHint) {
		this(method, api, title, desc);
		this.inputHint = inputHint;
	}

	public MsdkApi(String title, ArrayList<MsdkApi> subApis) {
		this.title = title;
		this.subApis = subApis;
	}
}

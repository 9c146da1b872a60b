/*
 * Holds per-device key code tables for sixteen logical buttons and picks one for a named device.
 * Every table is indexed in the order of buttonNames, so entry i is the key code for button i.
 * loadKeyCodes first picks a built-in table by device name, then lets a matching key assignment
 * from BaseInfoLoader replace it.
 */
package com.zenverex.gamepad2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.zenverex.model.BaseInfo;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class KeyMapping {
    public static String defaultKey = "NULL";
    protected static int sdkLevel = Build.VERSION.SDK_INT;
    public static String separator = "#";
    public static String listSeparator = ",";
    

	// button names
    public final static String[] buttonNames = {
            "STICK UP",
            "STICK DOWN",
            "STICK LEFT",
            "STICK RIGHT",
            "STICK B",
            "STICK X",
            "STICK A",
            "STICK Y",
            "STICK L1",
            "STICK R1",
            "STICK SELECT",
            "STICK START",
            "STICK L2",
            "STICK R2",
            "STICK L3",
            "STICK R3",
    };

    public static final int buttonCount = buttonNames.length;
    
    public static int stickKeyCodes[]; //Usb Joystick
    public static int defaultKeyCodes[]; //默认按键
    public static int shieldKeyCodes[]; //SHIELD
    public static int s7800KeyCodes[]; //S7800
    public static int miKeyCodes[];//小米手柄

    static{
        // Each table is position-aligned with buttonNames. Only shieldKeyCodes has nonzero entries
        // in the last two slots, STICK L3 and STICK R3.
        stickKeyCodes = new int[] {	
    		19,
    		20,
    		21,
    		22,
    		191,
    		190,
    		188,
    		189,
    		193,
    		195,
    		196,
    		197,
    		192,
    		194,
    		0,
    		0
        };
        defaultKeyCodes = new int[] {
        		19,
        		20,
        		21,
        		22,
        		99,
        		96,
        		100,
        		97,
        		103,
        		105,
        		109,
        		108,
        		102,
        		104,
        		0,
        		0
            };
        shieldKeyCodes = new int[] {
        		19,
        		20,
        		21,
        		22,
        		99,
        		96,
        		100,
        		97,
        		103,//L1
        		105,//R1
        		106,
        		108,
        		102,
        		104,//R2
        		1,
        		107
            };
        
        s7800KeyCodes = new int[] { //S7800
        		19,
        		20,
        		21,
        		22,
        		99,
        		96,
        		100,
        		97,
        		103,//L1
        		105,//R1
        		109,
        		108,
        		102,
        		104,//R2
        		0,
        		0
            };
        miKeyCodes = new int[]{
        		19,
        		20,
        		21,
        		22,
        		99,
        		96,
        		100,
        		97,
        		103,//L1
        		105,//R1
        		109,
        		108,
        		102,
        		104,//R2
        		0,
        		0
        };
        }

    
    // 按设备名返回按键码数组，服务器配置优先
    public static int[] loadKeyCodes(Context context,String deviceName)
    {
    	int[] codeArray = new int[buttonCount];
    	// Names must match exactly with no trimming, so any other name gets defaultKeyCodes. The
    	// chosen array is the static table itself, so a caller that writes into the result changes
    	// it for later calls.
    	if(deviceName.equals("SHIELD")){
    		codeArray = shieldKeyCodes;
    	}else if(deviceName.equals("S7800")){
    		codeArray = s7800KeyCodes;
    	}else if(deviceName.equals("小米手柄")){
    		codeArray = miKeyCodes;
    	}else if(deviceName.equals("Usb Joystick Usb Joystick")){
    			codeArray =stickKeyCodes;
    	}else{
    		codeArray = defaultKeyCodes;
    	}
    	
        BaseInfo baseInfo = BaseInfoLoader.getBaseInfo(context);
        try {
			if(baseInfo != null){
				// The first equip whose trimmed name equals the trimmed device name supplies a
				// code, and the first pair whose value equals that code supplies a comma-separated
				// key list. If no pair matches, the outer break still ends the search and the
				// built-in table is kept.
				for(int m=0;baseInfo.getKeyassign()!=null&&m<baseInfo.getKeyassign().getEquips().size();m++){
					if(baseInfo.getKeyassign().getEquips().get(m).getName().trim().equals(deviceName.trim())){
						String code = baseInfo.getKeyassign().getEquips().get(m).getCode();
						for(int n = 0; n < baseInfo.getKeyassign().getPairs().size(); n++){
							if(code.equals(baseInfo.getKeyassign().getPairs().get(n).getValue())){
								// The override is as long as the list, not buttonCount; a key of
								// "19,20,21" yields {19, 20, 21}.
								int[] arr=new int[baseInfo.getKeyassign().getPairs().get(n).getKey().split(",").length];
								for(int s=0;s<baseInfo.getKeyassign().getPairs().get(n).getKey().split(",").length;s++){
									// A token that is not a plain integer, including one with
									// surrounding spaces, throws before codeArray is reassigned,
									// so the catch keeps the built-in table.
									arr[s] = Integer.valueOf(baseInfo.getKeyassign().getPairs().get(n).getKey().split(",")[s]);
								}
								codeArray = arr;
								break;
							}
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			MyLog.error("dvc", "NetHandlekey Error!!");
		}

        return codeArray;
	}
}

/*
 * Maps integer codes to bridge data types. valueOfDefault scans every constant and falls back to
 * NONE (code -1) for any unmatched code, for example 3.
 */
package com.dorrinia.core.platform.bridge;

public enum BridgeDataType
{
	NONE(-1),

	SERVER_IMList(1),
	
	SERVER_IM(2)
	
	;
	
	public int code = -1;
	
	BridgeDataType(int code)
	{
		this.code = code;
	}
	
	public static BridgeDataType valueOfDefault(int requestCode)
	{
		BridgeDataType[] vs = values();
		
		for (BridgeDataType bdt : vs)
		{
			if (bdt.getCode() == requestCode)
			{
				return bdt;
			}
		}
		
		return BridgeDataType.NONE;
	}

	public int getCode()
	{
		return code;
	}

}

/*
 * Integer codes for languages, numbered 0 to 37 with no gaps and no repeats, each a public static
 * final int, so callers pass and compare plain numbers. No method maps a code to its name or
 * checks its range, so a value such as 38 or -1 passes through the Java code unchecked.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * The class has no instance fields; it can be instantiated and serialized, but in the shown code
 * it serves only to group the constants. Each constant is a compile-time constant, so its value is
 * inlined into any class that reads it; renumbering one, for example SDK_LANGUAGE_THAI from 35,
 * therefore requires recompiling those classes as well.
 */
public class SDK_LANGUAGE_TYPE implements Serializable{
	/**
	 * Changing this value makes previously serialized instances fail to deserialize; since the
	 * class has no instance fields, such an instance carries no state anyway.
	 */
	private static final long serialVersionUID = 1L;
	// 英语
	public static final int SDK_LANGUAGE_ENGLISH                       = 0;    
	// 中文简体
	public static final int SDK_LANGUAGE_CHINESE_SIMPLIFIED            = 1;
	// 中文繁体
	public static final int SDK_LANGUAGE_CHINESE_TRADITIONAL           = 2;
    // 意大利语
	public static final int	SDK_LANGUAGE_ITALIAN                       = 3;
    // 西班牙语
	public static final int	SDK_LANGUAGE_SPANISH                       = 4;
    // 日语
	public static final int	SDK_LANGUAGE_JAPANESE                      = 5;
    // 俄罗斯语
	public static final int	SDK_LANGUAGE_RUSSIAN                       = 6;
    // 法语
	public static final int	SDK_LANGUAGE_FRENCH                        = 7;
    // 德语
	public static final int	SDK_LANGUAGE_GERMAN                        = 8;
    // 葡萄牙语
	public static final int	SDK_LANGUAGE_PORTUGUESE                    = 9;
    // 土耳其语
	public static final int	SDK_LANGUAGE_TURKEY                        = 10;
    // 波兰语
	public static final int SDK_LANGUAGE_POLISH                        = 11;
    // 罗马尼亚语
	public static final int SDK_LANGUAGE_ROMANIAN                      = 12;
    // 匈牙利语
	public static final int SDK_LANGUAGE_HUNGARIAN                     = 13;
    // 芬兰语
	public static final int SDK_LANGUAGE_FINNISH                       = 14;
    // 爱沙尼亚语
	public static final int SDK_LANGUAGE_ESTONIAN                      = 15;
    // 韩语
	public static final int SDK_LANGUAGE_KOREAN                        = 16;
    // 波斯语
	public static final int SDK_LANGUAGE_FARSI                         = 17;
    // 丹麦语
	public static final int SDK_LANGUAGE_DANSK                         = 18;
    // 捷克语
	public static final int SDK_LANGUAGE_CZECHISH                      = 19;
    // 保加利亚语
	public static final int SDK_LANGUAGE_BULGARIA                      = 20;
    // 斯洛伐克语
	public static final int SDK_LANGUAGE_SLOVAKIAN                     = 21;
    // 斯洛文尼亚语
	public static final int SDK_LANGUAGE_SLOVENIA                      = 22;
	// 克罗地亚语
	public static final int SDK_LANGUAGE_CROATIAN                      = 23;
	//荷兰语
	public static final int SDK_LANGUAGE_DUTCH                         = 24;	
	//希腊语
	public static final int SDK_LANGUAGE_GREEK                         = 25;	
	//乌克兰语
	public static final int SDK_LANGUAGE_UKRAINIAN                     = 26;
	//瑞典语
	public static final int SDK_LANGUAGE_SWEDISH                       = 27;
	//塞尔维亚语
	public static final int SDK_LANGUAGE_SERBIAN                       = 28;	
	//越南语	
	public static final int SDK_LANGUAGE_VIETNAMESE                    = 29;
	//立陶宛语
	public static final int SDK_LANGUAGE_LITHUANIAN                    = 30;
	//菲律宾语
	public static final int SDK_LANGUAGE_FILIPINO                      = 31;
	//阿拉伯语
	public static final int SDK_LANGUAGE_ARABIC                        = 32;
	//加泰罗尼亚语
	public static final int SDK_LANGUAGE_CATALAN						= 33;
	//拉脱维亚语
	public static final int SDK_LANGUAGE_LATVIAN						= 34;
	//泰语
	public static final int SDK_LANGUAGE_THAI							= 35;
	//希伯来语
	public static final int SDK_LANGUAGE_HEBREW							= 36;
	//波斯尼亚语
	public static final int SDK_LANGUAGE_Bosnian						= 37;

}

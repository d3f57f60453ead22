/*
 * Holds one compile-time flag; as a static final boolean, any code it guards is fixed at build
 * time.
 */
package com.prirebex.imoney.utils;

public class ConfigUtil {

	// 是否开启优化提示popuwindo
	public static final boolean OPTIMIZATION = true;
	
}

/*
 * Lists module install states; returnModuleType maps an exact, case-sensitive constant name back
 * to its constant.
 */
package com.tellenia.bupm.modules.entity;

public enum ModuleType {
	// 预装、未安装、安装、带升级的
	PRE_INSTALLED, UNINSTALLED, INSTALLED, UPDATABLE;

	/**
	 * 根据传入的标识判断功能模块的类型
	 * 
	 * @param key
	 *            功能模块的类型的标识
	 * @return 对应的功能模块的类型
	 */
	public static ModuleType returnModuleType(String key) {
		for (ModuleType type : ModuleType.values()) {
			if (type.name().equals(key)) {
				return type;
			}
		}
		// Unknown or null keys yield null.
		return null;
	}

}

/*
 * Data model for a module or function-entry button, with its index, sort order and two placement
 * flags, copyable through clone.
 */
package com.tellenia.bupm.entity;

/** 
* @Description: 主模块（首页7个大版块按钮，更多模块里边的按钮）、所有子模块（各主模块子内容对应的按钮）、所有功能入口的数据模型
*/
public class ColumnDataEntity extends BaseEntitiy implements Cloneable {
    public String index;
    public int sortId;
    public boolean inTitleTab = false;
    public boolean isMainSubmodule = false;
	/**
	 * If super.clone throws, the stack trace is printed and null is returned, so callers get
	 * either a copy or null.
	 */
	@Override
	public ColumnDataEntity clone(){
	     ColumnDataEntity stu = null;
         try{
             stu = (ColumnDataEntity)super.clone();
         }catch(CloneNotSupportedException e) {
             e.printStackTrace();
         }
         return stu;
	}

}

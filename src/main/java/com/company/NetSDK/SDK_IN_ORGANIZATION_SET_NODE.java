/*
 * Input for adding, changing or deleting an organization node; the constructor creates an empty
 * node object, while pszPath stays null until the caller sets it.
 */
package com.company.NetSDK;

import java.io.Serializable;

/**
 * 通过CLIENT_ControlDevice发送节点添加、修改、删除命令时使用
 */
public class SDK_IN_ORGANIZATION_SET_NODE implements Serializable{
	private static final long serialVersionUID = 1L;
	public SDK_ORGANIZATION_NODE stuNode;		//节点对象
	
	public SDK_IN_ORGANIZATION_SET_NODE(){
		this.stuNode = new SDK_ORGANIZATION_NODE();
	}
	public String  pszPath;		//操作节点路径，操作根节点传入""，添加、修改操作，pszPath为目标节点父节点
								//删除时，设置为节点自身
}

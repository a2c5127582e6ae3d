/*
 * Declares the two setup steps, initView and initData, that activities implement.
 */
package com.galnefen.kindergartenfamily.ui;

public interface IActivityInterface {
	public abstract void initView();
	public abstract void initData();
}

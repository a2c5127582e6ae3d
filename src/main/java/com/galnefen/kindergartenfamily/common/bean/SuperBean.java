/*
 * Empty Serializable base class with no fields or behaviour; subclasses become Serializable by
 * extending it.
 */
package com.galnefen.kindergartenfamily.common.bean;

import java.io.Serializable;

public class SuperBean implements Serializable{

	private static final long serialVersionUID = 1L;
}

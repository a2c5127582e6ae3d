/*
 * A ProgressDialog subclass that adds nothing beyond a single-context constructor.
 */
package com.galnefen.kindergartenfamily.view;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogF extends ProgressDialog{

	public ProgressDialogF(Context context) {
		super(context);
	}

}

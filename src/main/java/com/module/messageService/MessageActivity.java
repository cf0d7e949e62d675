/*
 * Displays a fixed layout when created and adds no other behaviour.
 */
package com.module.messageService;

import android.app.Activity;
import android.os.Bundle;

import com.tordedex.eshop.R;

public class MessageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meia_main);
	}

}

/*
 * Two-row menu whose title comes from the launching intent's "jsondata" extra. Tapping the first
 * row opens the QR scanner and waits for a result. On a successful scan, the result text opens
 * GenQRCodeActivity under a fixed header. The second row and the long-press menu add no actions.
 */
package com.elrebex.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tordedex.eshop.R;
import com.elrebex.activity.Constants;
import com.elrebex.adapter.scan.qrcode.GenQRCodeActivity;
import com.elrebex.adapter.scan.qrcode.ScanQRCodeActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 扫描列表
 */
public class ScanerListActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meia_view_scaner_list);

		ListView list = (ListView) findViewById(R.id.scanerList);
		// Requires the launching intent to carry extras; "jsondata" becomes the header title.
		String webTitle = getIntent().getExtras().getString("jsondata");
		TextView headTitle = (TextView) findViewById(R.id.headTitle);
		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScanerListActivity.this.finish();
			}
		});
		headTitle.setText(webTitle);

		// Each row is a map with one "ItemText" key, which the adapter binds to R.id.ItemText in
		// the row layout.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("ItemText", "扫一扫");
		listItem.add(map);

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("ItemText", "选择美容院");
		listItem.add(map1);

		SimpleAdapter listItemAdapter = new SimpleAdapter(ScanerListActivity.this,
				listItem,
				R.layout.meia_view_scaner_list_item, new String[] { "ItemText" },
				new int[] { R.id.ItemText });

		list.setAdapter(listItemAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions follow the order the rows were added: 0 is the scan row, and position
				// 1 has no handler.
				if (position == 0) {
					Intent intent = new Intent();
					intent.setClass(ScanerListActivity.this,
							ScanQRCodeActivity.class);
					// CLEAR_TOP closes any activities above an existing scanner instance in the
					// task before it is reused.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("jsondata", "二维码/条码");
					startActivityForResult(intent, Constants.ACTIVITY_REQUEST_CODE_SCANQRCODE);
				}
			}
		});

		// The listener adds no items, so long-pressing a row offers no menu.
		View.OnCreateContextMenuListener MyListOnCreateContextMenuListener = new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
			}
		};
		list.setOnCreateContextMenuListener(MyListOnCreateContextMenuListener);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Puts the selected menu item's id into the window title.
		setTitle("点击了长按菜单里面的第" + item.getItemId() + "个项目");
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.ACTIVITY_REQUEST_CODE_SCANQRCODE:
			// Only a RESULT_OK reply from the scanner is handled; its "result" extra is passed on
			// as "data".
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				Intent intent = new Intent(ScanerListActivity.this,
						GenQRCodeActivity.class);
				intent.putExtra("data", bundle.getString("result"));
				bundle.getString("callbackjs");
				intent.putExtra("headers", "扫描内容");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}

/*
 * Builds a grid of image tiles from the item names passed to the constructor, where each known
 * name maps to an icon and a page URL. onCreateView inflates the layout and then calls
 * setItemsResource before setOnClickListener, because the listeners read the itemIds and itemURLs
 * it fills. A tap opens the mapped page through HookConstants, passing a header right-button text
 * and a JavaScript callback that are chosen by item name. The red-packet item uses its own page
 * opener.
 */
package com.elrebex.activity.admin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordedex.eshop.R;
import com.elrebex.activity.onboarding.Welcome;
import com.elrebex.hook.HookConstants;

@SuppressLint("ValidFragment")
@SuppressWarnings("deprecation")
public class AdminTabFragment extends Fragment {

	private View view;
	private Activity activity;
	private String tabindex = null;
	private int[] itemIds = null;
	private String[] itemNames = null;
	private String[] itemURLs = null;

	/**
	 * itemNames must be non-null, and its length decides how many tiles are set up.
	 */
	public AdminTabFragment(String[] itemNames) {
		this.itemNames = itemNames;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		view = inflater.inflate(R.layout.meia_admin_tab1, container, false);

		setItemsResource();
		setOnClickListener();

		return view;
		
	}

	private void setItemsResource() {
		// Both arrays are sized to itemNames, and index i in each describes the same tile.
		itemIds = new int[itemNames.length];
		itemURLs = new String[itemNames.length];
		// Position, not name, picks the view: index 0 maps to mh_home_item1 and so on up to index
		// 7, which maps to mh_home_item8. For index 8 and above, itemIds[i] stays 0.
		for(int i=0; i<itemNames.length; i++){
			if(i == 0){
				itemIds[i] = R.id.mh_home_item1;
			}else if(i == 1){
				itemIds[i] = R.id.mh_home_item2;
			}else if(i == 2){
				itemIds[i] = R.id.mh_home_item3;
			}else if(i == 3){
				itemIds[i] = R.id.mh_home_item4;
			}else if(i == 4){
				itemIds[i] = R.id.mh_home_item5;
			}else if(i == 5){
				itemIds[i] = R.id.mh_home_item6;
			}else if(i == 6){
				itemIds[i] = R.id.mh_home_item7;
			}else if(i == 7){
				itemIds[i] = R.id.mh_home_item8;
			}
			ImageView imageView = (ImageView) view.findViewById(itemIds[i]);
			Object[] objs = getImageRes(itemNames[i]);
			int imageRes = 0;
			String itemUrl = null;
			// An unrecognised name leaves the image resource at 0 and the URL null; the tile is
			// still made visible, just without an image.
			if(objs != null){
				imageRes = (Integer)objs[0];
				itemUrl = (String)objs[1];
			}
			itemURLs[i] = itemUrl;
			imageView.setImageResource(imageRes);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns a pair of drawable id (Integer) and page URL (String) when the name matches exactly,
	 * or null when nothing matches. Most URLs sit under the client-pack base path; two are
	 * absolute web addresses.
	 */
	private Object[] getImageRes(String itemName){
		if(itemName.equals("员工管理")){
			return new Object[]{R.drawable.mh_item_emp_icon, Welcome.CLIENT_PACK_BASE_PATH + "admin_employee_home.html"};
		}else if(itemName.equals("排班考勤")){
			return new Object[]{R.drawable.mh_item_turn_icon, Welcome.CLIENT_PACK_BASE_PATH + "store/book_and_turn.html"};
		}else if(itemName.equals("客户管理")){
			return new Object[]{R.drawable.mh_item_cus_icon, Welcome.CLIENT_PACK_BASE_PATH + "admin_custom_home.html"};
		}else if(itemName.equals("预约确认")){
			return new Object[]{R.drawable.mh_item_book_icon, Welcome.CLIENT_PACK_BASE_PATH + "admin_booking_confirm.html"};
		}else if(itemName.equals("店铺展示")){
			return new Object[]{R.drawable.mh_item_shop_icon, Welcome.CLIENT_PACK_BASE_PATH + "mgt-shop.html"};
		}else if(itemName.equals("设置项目")){
			return new Object[]{R.drawable.mh_item_set_icon, Welcome.CLIENT_PACK_BASE_PATH + "mgt-shop-setting.html"};
		}else if(itemName.equals("办卡结账")){
			return new Object[]{R.drawable.mh_item_card_icon, Welcome.CLIENT_PACK_BASE_PATH + "mgt-archive.html"};
		}else if(itemName.equals("经营状况")){
			return new Object[]{R.drawable.mh_item_op_icon, Welcome.CLIENT_PACK_BASE_PATH + "store/operating_report.html"};
		}else if(itemName.equals("美啊报表")){
			return new Object[]{R.drawable.mh_item_rpt_icon, Welcome.CLIENT_PACK_BASE_PATH + "store/meia_report_home.html"};
		}else if(itemName.equals("美后学堂")){
			return new Object[]{R.drawable.mh_item_stu_icon, "http://sapi.salonapp.example/school.html"};
		}
		else if(itemName.equals("物流收转")){
			return new Object[]{R.drawable.mh_item_pk_icon, Welcome.CLIENT_PACK_BASE_PATH + "admin_unknown.html"};
		}else if(itemName.equals("派红包")){
			return new Object[]{R.drawable.mh_item_laisee_icon, Welcome.CLIENT_PACK_BASE_PATH + "meihou_hongbao.html"};
		}else if(itemName.equals("培训视频")){
			return new Object[]{R.drawable.mh_item_video_icon, "http://3g.v.qq.com/play/play.html?coverid=&vid=j0161keoipu"};
		}else if(itemName.equals("更多")){
			return new Object[]{R.drawable.mh_item_more_icon, Welcome.CLIENT_PACK_BASE_PATH + "admin_unknown.html"};
		}
		return null;
	}
	
	private void setOnClickListener() {
		for(int i=0; i<itemNames.length; i++){
		
			// Only the customer, employee, scheduling and shop-display items get a header right
			// button; for every other item both values stay null and are passed on as null.
			String rightTextTmp = null;
			String rightCallbackTmp = null;
			if(itemNames[i].equals("客户管理") || itemNames[i].equals("员工管理")){
				rightTextTmp = "建档";
				rightCallbackTmp = "onTouchCreateButton";
			}else if(itemNames[i].equals("排班考勤")){
				rightTextTmp = "设班次";
				rightCallbackTmp = "onTouchCreateButton";
			}else if(itemNames[i].equals("店铺展示")){
				rightTextTmp = "保存";
				rightCallbackTmp = "save";
			}
			// Copied into final locals so that each anonymous listener captures the values of its
			// own tile.
			final String rightText = rightTextTmp;
			final String rightCallback = rightCallbackTmp;
			ImageView itemView = (ImageView) view.findViewById(itemIds[i]);
			final int idx = i;
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// itemNames and itemURLs are read at click time through idx, so they must not
					// change after setup.
					if(itemNames[idx].equals("派红包")){
						HookConstants.goToLaiseePage(activity, itemNames[idx], itemURLs[idx], rightText, rightCallback, "captureImageCallBack", null);
					}else{
						HookConstants.goToMeiHouNextPage(activity, itemNames[idx], itemURLs[idx], rightText, rightCallback, "captureImageCallBack", null);
					}
				}
			});
		}
	}

}

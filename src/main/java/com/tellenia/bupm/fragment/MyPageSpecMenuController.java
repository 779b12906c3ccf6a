/*
 * Drives a fixed block of four special-menu slots, each made of a button, a name label and a value
 * label. The constructor binds the slot views, then fetches the dealer's menu entries for one code
 * and sorts them. It fills the slots in order, or hides the whole block when the list is empty.
 * onValueUpdate later fills each bound slot's value from a JSON object, using the last
 * dash-separated segment of its menu code as the key. A click on a slot passes its menu entity to
 * the listener.
 */
package com.tellenia.bupm.fragment;

import android.view.View;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.DealerInfoBiz;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.entity.PhoneMenuEntity;
import com.tellenia.bupm.utils.SortUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyPageSpecMenuController{

	private View layout_spec_menu;
	List<SpecMenuItem> specMenuList;
	
	private OpenPageEventListner openPageEventListner;
	
	/**
	 * This is true only once a non-empty menu list was loaded, and onValueUpdate does nothing
	 * while it is false.
	 */
	private boolean menu_visiable = false;
	
	public MyPageSpecMenuController(View specMenu, OpenPageEventListner openPageEventListner) {
		// With a null argument the object stays unbound: specMenuList stays null and menu_visiable
		// stays false, so onValueUpdate returns immediately.
		if (specMenu == null || openPageEventListner == null)
			return;
		
		this.openPageEventListner = openPageEventListner;
		
		layout_spec_menu = specMenu.findViewById(R.id.layout_spec_menu);
		
		findMenuItem(layout_spec_menu);
		
		List<PhoneMenuEntity> list = DealerInfoBiz.getMyDealerInfo("BUPM-PHONE-SPECMENU-ME");
		if (null == list || list.size() <= 0) {
			menu_visiable = false;
			layout_spec_menu.setVisibility(View.GONE);
			return;
		}
		
		List<PhoneMenuEntity> phoneMenuList = SortUtils.sortPhoneMenuEntityList(list);
		menu_visiable = true;
		// Entries beyond the fourth are ignored; with fewer entries, the later slots stay
		// unavailable and are skipped on updates.
		for (int i = 0; i < phoneMenuList.size(); i++) {
			PhoneMenuEntity phoneMenuEntity = phoneMenuList.get(i);
			if (i < specMenuList.size()) {
				specMenuList.get(i).setPhoneMenuEntity(phoneMenuEntity);
			}
		}
	}
	
	private void findMenuItem(View specMenu) {
		// The three arrays are parallel, so index i names the views of one slot; the loop bound is
		// btnId.length, so they must keep equal lengths.
		int[] btnId = {R.id.btn_spc_1, R.id.btn_spc_2, R.id.btn_spc_3, R.id.btn_spc_4};
		int[] txValueId = {R.id.tx_spc_1, R.id.tx_spc_2, R.id.tx_spc_3, R.id.tx_spc_4};
		int[] txNameId = {R.id.tx_spc_1_name, R.id.tx_spc_2_name, R.id.tx_spc_3_name, R.id.tx_spc_4_name};
		
		specMenuList = new ArrayList<MyPageSpecMenuController.SpecMenuItem>();
		for (int i = 0; i < btnId.length; i++)
		{
			SpecMenuItem item = new SpecMenuItem();
			item.setBtn_spec(specMenu.findViewById(btnId[i]));
			item.setTx_name((TextView)specMenu.findViewById(txNameId[i]));
			item.setTx_value((TextView)specMenu.findViewById(txValueId[i]));
			
			specMenuList.add(item);
		}
	}
	
	public void onValueUpdate(JSONObject jsonObject) {
		
		if (!menu_visiable)
			return;
		
		if (specMenuList == null || specMenuList.size() <= 0) {
			return;
		}
		
		// optString returns "" for a missing key, so a slot whose key is absent receives an empty
		// string, the same as when the whole object is null.
		if (jsonObject != null) {
			for (SpecMenuItem item : specMenuList) {
				if (item.avaliable) {
					item.setValue(jsonObject.optString(item.getApi_param()));
				}
			}
			
		} else {
			for (SpecMenuItem item : specMenuList) {
				if (item.avaliable) {
					item.setValue("");
				}
			}
		}
	}
	
	class SpecMenuItem {
		
		private String menuCode;
		private String name;
		private String pageUrl;
		
		private PhoneMenuEntity phoneMenuEntity;
		private String api_param = "";
		private TextView tx_name;
		private TextView tx_value;
		private View btn_spec;
		/**
		 * This is set when a non-null entity is bound, and only such slots receive values.
		 */
		private boolean avaliable = false;
		
		public void setValue(String value) {
			if (tx_value != null) {
				if (TextUtil.isValidate(value)) {
					// For the available-amount code, a number above 9999999.99 is replaced by
					// fixed text. For example, "12345678" becomes fixed text while "5000.5" is
					// shown as is. Unparsable text leaves valueDouble at 0 and is shown unchanged.
					if ("BUPM-PHONE-SPECMENU-ME-availableAmt".equals(menuCode) && !"-".equals(value)) {
						
						double valueDouble = 0;
						try {
							valueDouble = Double.parseDouble(value);
						} catch (Exception e) {
							
						}
						
						if (valueDouble > 9999999.99) {
							tx_value.setText("点击查看明细");
						} else {
							tx_value.setText(value);
						}
					} else {
						tx_value.setText(value);
					}
				} else {
					tx_value.setText("-");
				}
			}
		}
		
		public void setName(String name) {
			this.name = name;
			if (tx_name != null) {
				try {
					tx_name.setText(this.name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} 
		
		public void setMenuCode(String menuCode) {
			this.menuCode = menuCode;
			
			initApiParam(menuCode);
		}
		
		private void initApiParam(String menuCode)
		{
			if (TextUtil.isValidate(menuCode)) {
				// This keeps the last segment: "BUPM-PHONE-SPECMENU-ME-availableAmt" gives
				// "availableAmt". An invalid code leaves api_param unchanged, which is "" at
				// first.
				String[] codes = menuCode.split("-");
				if(null != codes && codes.length>0) {
					api_param = codes[codes.length-1];
				}
			}
		}
		
		public String getApi_param() {
			return api_param;
		}
		
		/**
		 * pageUrl is only stored; the click passes the whole entity. The listener is attached only
		 * if the slot's button view was found.
		 */
		public void setPageUrl(String pageUrl) {
			this.pageUrl = pageUrl;
			
			if (null != btn_spec) {
				btn_spec.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (openPageEventListner != null) {
							openPageEventListner.onOpenPage(getPhoneMenuEntity());
						}
					}
				});
			}
		}

		public PhoneMenuEntity getPhoneMenuEntity() {
			return phoneMenuEntity;
		}

		public void setPhoneMenuEntity(PhoneMenuEntity phoneMenuEntity) {
			this.phoneMenuEntity = phoneMenuEntity;
			if (phoneMenuEntity != null) {
				// setMenuCode runs first, so api_param is ready before the slot becomes available
				// for value updates.
				this.setMenuCode(phoneMenuEntity.getCode());
				this.setName(phoneMenuEntity.getName());
				this.setPageUrl(phoneMenuEntity.getUri());
				
				avaliable = true;
				
				if (btn_spec != null)
					btn_spec.setVisibility(View.VISIBLE);
			}
		}

		public void setTx_value(TextView tx_value) {
			this.tx_value = tx_value;
		}

		public void setTx_name(TextView tx_name) {
			this.tx_name = tx_name;
		}

		public void setBtn_spec(View btn_spec) {
			this.btn_spec = btn_spec;
		}
	}
	
	/**
	 * The owner implements this to open the page of a clicked slot's menu entity.
	 */
	interface OpenPageEventListner {
		void onOpenPage(PhoneMenuEntity phoneMenuEntity);
	}
}

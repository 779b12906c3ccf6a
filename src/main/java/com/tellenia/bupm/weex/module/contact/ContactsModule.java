/*
 * Bridges contact picking and paging to ContactsComponent. Each call makes a fresh component and
 * passes it getActivity(), which may be null. The component's asynchronous result is then relayed
 * once to the JS callback.
 */
package com.tellenia.bupm.weex.module.contact;

import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.component.contacts.ContactsComponent;
import com.tellenia.bupm.weex.module.BaseModule;
import com.tellenia.bupm.weex.module.common.BaseComponent;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class ContactsModule extends BaseModule {

  /**
   * 调用手机通讯录搜索人员
   */
  @JSMethod
  public void pickContact(JSCallback jsCallback) {
    ContactsComponent contactsComponent = new ContactsComponent();
    // Only status 1 with non-null data reaches JS, as a string; any other outcome leaves the JS
    // callback uncalled.
    contactsComponent.pickContacts(getActivity(), new BaseComponent.ComponentCallback() {
      @Override
      public void done(int status, Object data) {
        if (status == 1 && data != null) {
          String result = data.toString();
          successInvoke(jsCallback, result);
        }
      }
    });
  }

  @JSMethod
  public void getContacts(int start, int limit, JSCallback jsCallback) {
    ContactsComponent contactsComponent = new ContactsComponent();
    // start and limit are passed through unchanged; status is ignored, and any non-null result is
    // converted to a map for JS.
    contactsComponent.getContacts(getActivity(), start, limit,
        new BaseComponent.ComponentCallback<JSONObject>() {
          @Override
          public void done(int status, JSONObject data) {
            if (data != null) {
              HashMap<String, Object> paramsJSON = JsonUtils
                  .jsonToHashMap(data.toString());
              successInvoke(jsCallback, paramsJSON);
            }
          }
        });
  }
}

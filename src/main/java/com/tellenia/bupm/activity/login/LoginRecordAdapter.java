/*
 * A list adapter for stored login records that shows each record's masked name and its phone
 * number split into groups. Tapping a row reports that record to the listener. The delete button
 * removes the record from storage through LoginRecordUtil and from the list in place, and the
 * listener is told once the list becomes empty.
 */
package com.tellenia.bupm.activity.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.entity.LoginRecord;

import java.util.List;

public class LoginRecordAdapter extends BaseAdapter {
    private Context context;
    private List<LoginRecord> records;
    private RecordSelectedListener recordSelectedListener;
    /**
     * The list is kept by reference, so deletions also change the caller's list. The listener may
     * be null.
     */
    public LoginRecordAdapter(Context context, List<LoginRecord> records, RecordSelectedListener recordSelectedListener) {
        this.context = context;
        this.records = records;
        this.recordSelectedListener=recordSelectedListener;

    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public LoginRecord getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Views are recycled, so the tags and listeners below are reset on every bind to point at
        // the current position.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_login_record,null);
        }

        TextView tx_num = (TextView) convertView.findViewById(R.id.tx_num);
        TextView tx_name = (TextView) convertView.findViewById(R.id.tx_name);
        LoginRecord loginRecord=getItem(i);
        tx_name.setText(getFormatedName(loginRecord.getName()));
        tx_num.setText(getFormatedNum(loginRecord));

        // The position is stored in the view tag so the click handler reads the row that was bound
        // most recently.
        convertView.findViewById(R.id.btn_del).setTag(i);
        convertView.findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position=(int)v.getTag();
                onDelete(getItem(position));
            }
        });

        convertView.setTag(i);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position=(int)v.getTag();
                if(recordSelectedListener!=null){
                    recordSelectedListener.onSelected(getItem(position));
                }

            }
        });


        return convertView;
    }

    /**
     * The stored copy is deleted asynchronously while the in-memory list changes at once.
     * onAllDeleted fires before notifyDataSetChanged.
     */
    private void onDelete(LoginRecord record) {
        LoginRecordUtil.delete(record);
        records.remove(record);
        if(records.size()==0){
            if(recordSelectedListener!=null){
                recordSelectedListener.onAllDeleted();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Phones with 11 or more characters get spaces after indexes 2 and 6, so "13812345678" becomes
     * "138 1234 5678". Shorter ones get spaces after indexes 2 and 5, so "1234567" becomes "123
     * 456 7".
     */
    public static String getFormatedNum(LoginRecord record) {
        String tx_num="";
            String mobile = record.getPhone();
            if(mobile.length()>=11){
                for (int j = 0; j < mobile.length() ; j++) {
                    tx_num+=mobile.charAt(j);
                    if(j==2||j==6){
                        tx_num+=" ";
                    }
                }
            }else{
                for (int j = 0; j < mobile.length() ; j++) {
                    tx_num+=mobile.charAt(j);
                    if(j==2||j==5){
                        tx_num+=" ";
                    }
                }
            }

        return tx_num;
    }

    /**
     * Keeps the first character and stars out the rest, so "Alice" becomes "A****". A single
     * character is returned unchanged, and input rejected by TextUtil.isValidate gives "".
     */
    private String getFormatedName(String resourceStr) {
        String showStr="";
        if(TextUtil.isValidate(resourceStr)){
            if(resourceStr.length()>1){
                for (int j = 0; j < resourceStr.length(); j++) {
                    if(j==0){
                        showStr+=resourceStr.charAt(j);
                    }else{
                        showStr+="*";
                    }
                }
            }else{
                return resourceStr;
            }
        }
        return showStr;
    }

    public static interface RecordSelectedListener{
        void onSelected(LoginRecord record);
        void onAllDeleted();
    }
}

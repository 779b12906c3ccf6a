/*
 * Binds a list of ContactMember entries to rows that each show a checkbox, a name and a phone
 * number, and keeps each member's isCheck flag in step with its checkbox, so a selection survives
 * when the row is built again.
 */
package com.tellenia.bupm.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.component.contacts.ContactMember;

import java.util.List;

public class ContactAdapter extends BaseAdapter{

	private Context context;
	private List<ContactMember> list;
	
	public ContactAdapter() {
		
	}
	
	public ContactAdapter(Context context, List<ContactMember> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener below writes back to this exact list entry and not
		// to whatever row the view shows later.
		final ContactMember member = list.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.cootract_adapter_activity,null);
		final Viewhandle handle = new Viewhandle();
		handle.cbContract = (CheckBox)view.findViewById(R.id.cb_contract);
		// The checked state is stored on the model, not the view, so the setChecked calls further
		// down restore it whenever the row is rebuilt.
		handle.cbContract.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				if (((CheckBox)v).isChecked()) {
					member.isCheck = true;
				}else {
					member.isCheck = false;
				}

			}
		});
		handle.tvName = (TextView)view.findViewById(R.id.textView1);
		handle.tvPhone =  (TextView)view.findViewById(R.id.textView2);
		// The checkbox is set from the model on every bind; for example, a member ticked earlier
		// shows as checked again after scrolling back to it.
		if (member.isCheck) {
			handle.cbContract.setChecked(true);
		}else {
			handle.cbContract.setChecked(false);
		}
		
		handle.tvName.setText(member.contactName);
		handle.tvPhone.setText(member.contactPhone);
		
		return view;
	}

	/**
	 * Holds the three looked-up child views of one row; getView fills a new one on each call.
	 */
	class Viewhandle{
		CheckBox cbContract;
		TextView tvName;
		TextView tvPhone;
	}
}

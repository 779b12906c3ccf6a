/*
 * Lists local media folders (including videos when asked) and hands the chosen folder back to the
 * activity that started this one. onCreate reads the picker options from the intent, loads the
 * folders through Util, and turns each into an AlbumEntity with a count label, name and cover path
 * for the list. Choosing a row returns RESULT_OK with that folder's FileTraversal under "data"
 * plus the passed-through options. Cancel returns RESULT_OK with a null "data", and back returns
 * code 1.
 */
package com.tellenia.bupm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.entity.AlbumEntity;
import com.tellenia.bupm.plugins.imagehandle.picker.FileTraversal;
import com.tellenia.bupm.plugins.imagehandle.picker.ImgFileListAdapter;
import com.tellenia.bupm.plugins.imagehandle.picker.Util;

import java.util.ArrayList;
import java.util.List;

public class ImgFileListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Folders in the same order as the list rows; onItemClick finds the clicked folder here by
	 * position.
	 */
	List<FileTraversal> locallist;

	ImgFileListAdapter listAdapter;

	Util util;

	ListView listView;
	Button backBtn, cancelBtn;
	private boolean photoText = false;
	/**
	 * The limit, pre-selected JSON and photoText are not used here; they are only handed back
	 * unchanged with the result.
	 */
	String max=null;
	String jsonStr = null ;
	boolean isNeedVideo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imgfilelist);
		Intent dataIntent = getIntent();
		photoText = dataIntent.getBooleanExtra("photoText", false);
		isNeedVideo = dataIntent.getBooleanExtra("isNeedVideo", false);
		max = dataIntent.getStringExtra("max");
		jsonStr = dataIntent.getStringExtra("jsonStr");
		listView=(ListView) findViewById(R.id.listView1);
		backBtn = (Button) findViewById(R.id.btn_back);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		backBtn.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);
		util = new Util(ImgFileListActivity.this);
		locallist = util.localImgFileList(isNeedVideo);
		List<AlbumEntity> albums = new ArrayList<AlbumEntity>();
		if (locallist != null) {
			for (int i = 0; i < locallist.size(); i++) {
				AlbumEntity entity = new AlbumEntity();
				// The label is the folder's item count followed by a counter character; for
				// example, 12 items give "12张".
				entity.imgCountStr = locallist.get(i).filecontent.size() + "张";
				entity.albumName = locallist.get(i).filename;
				// The first item is the cover; get(0) expects each folder to hold at least one
				// item, and a null first entry gives a null cover path.
				entity.imgPath = locallist.get(i).filecontent.get(0) == null ? null
						: locallist.get(i).filecontent.get(0).filePath;
				albums.add(entity);
			}
		}

		listAdapter = new ImgFileListAdapter(ImgFileListActivity.this, albums);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		Intent intent = getIntent();
		boolean album = intent.getBooleanExtra("album", false);
		// When opened with "album" set, the cancel button is hidden and only back remains.
		if(album){
			findViewById(R.id.btn_cancel).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,ImgsActivity.class);
		Bundle cBundle=new Bundle();
		cBundle.putSerializable("data", locallist.get(position));
		intent.putExtra("photoText", photoText);
		intent.putExtra("max", max);
		intent.putExtra("jsonStr", jsonStr);
		intent.putExtras(cBundle);
		// The whole FileTraversal travels as a Serializable extra, and finish delivers it to the
		// caller.
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request 100 are forwarded: RESULT_OK passes the data through and code 1 is
		// copied. This screen closes for any result code on that request.
		if(requestCode==100){
			if(resultCode==RESULT_OK){
				setResult(RESULT_OK, data);
			}else if(resultCode==1){
				setResult(1);
			}
			finish();
		}
	}


	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_back) {
				onBackPressed();
			} else if (id == R.id.btn_cancel) {
				// Cancel still reports RESULT_OK but with a null "data"; ImgsActivity reads that
				// null as a request to leave.
				Intent intent = new Intent(ImgFileListActivity.this, ImgsActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("data", null);
				intent.putExtras(b);
				setResult(RESULT_OK, intent);
				finish();
			}

		}
	};

	@Override
	public void onBackPressed() {
		// Code 1 marks a back press, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
		setResult(1);
		finish();
	}

	@Override
	protected boolean isBindEventBusHere() {
		return false;
	}


}

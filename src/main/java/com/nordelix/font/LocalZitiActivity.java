/*
 * Lists font packages stored locally and opens DetailActivity for the one tapped. On creation a
 * background thread scans Constants.SDPATH/zhiqufont/ for .apk files, parses each to read its
 * application label, and builds ApkBean entries holding a name, a formatted size, and zip and
 * image addresses derived from the file name. A saved factory font file, when present, is put
 * first. The finished list is posted as message 1 to the main-thread handler, which installs a
 * LocalzitiAdapter only when the list is non-empty, and a row click passes that bean's picture
 * address, zip address and name to DetailActivity as extras.
 */
package com.nordelix.font;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nordelix.font.bean.ApkBean;
import com.nordelix.font.util.Constants;
import com.nordelix.font.util.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class LocalZitiActivity extends Activity {


	private ListView listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localziti_activity);
		listview = (ListView) findViewById(R.id.local_listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition returns the adapter's ApkBean; for the factory-font entry,
				// picurl and zipurl are both "1" rather than addresses.
				ApkBean apkbean = (ApkBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(LocalZitiActivity.this, DetailActivity.class);
				intent.putExtra("img_url",apkbean.picurl);

				intent.putExtra("zip_url", apkbean.zipurl);

				intent.putExtra("font_name", apkbean.name);
				startActivity(intent);
			}
		});
		getLocalZiti();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * All file and parsing work runs on a new thread, and the result reaches the views only
	 * through handler, since views may only be changed on the main thread.
	 */
	private void getLocalZiti() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				File fileDir = new File(Constants.SDPATH+"/zhiqufont/");
				PackageManager pm1 = getPackageManager();
				// When the folder is missing the thread ends without posting anything, so the list
				// view keeps no adapter.
				if(!fileDir.exists())
					return;
				File[] files = fileDir.listFiles(apkFilter);
				ArrayList<ApkBean> lists = new ArrayList<ApkBean>();
				// The factory font entry is added only when the backup file exists and is
				// non-empty.
				File backupfile = new File(Constants.SDPATH+"/zhiqufont/backupfont/DroidSansFallback.ttf");
				if(backupfile!=null&&backupfile.exists()&&backupfile.length()>0){
					ApkBean bean = new ApkBean();
					bean.name = "出厂原装字体";
					bean.path = backupfile.getAbsolutePath();
					bean.size = Utils.formatBytesInByte(backupfile.length()) ;
					bean.picurl = "1";
					bean.zipurl = "1";
					lists.add(bean);
				}
				for (File apkFile : files) {
					ApkBean apkbean = new ApkBean();
					pm1.getPackageArchiveInfo(
							apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
					apkbean.path = apkFile.getAbsolutePath();
					String apkPath = apkbean.path;

					// Each archive is parsed without being installed; one that fails to parse is
					// skipped by continue and never reaches the list.
					PackageParser packageParser = new PackageParser();
					if (packageParser != null) {
						PackageParser.Package mPkgInfo;
						try {
							mPkgInfo = packageParser.parsePackage(apkFile, 0);
						} catch (PackageParser.PackageParserException e) {
							continue;
						}

						final ApplicationInfo applicationInfo = mPkgInfo.applicationInfo;

						// resources of the uninstalled apk, used to read its label
						Resources pRes = getResources();
						// An AssetManager pointed at the archive lets a Resources object resolve
						// the label resource id from inside that APK, using this app's display
						// metrics and configuration.
						AssetManager assmgr = new AssetManager();
						assmgr.addAssetPath(apkPath);
						Resources res = new Resources(assmgr,
								pRes.getDisplayMetrics(),
								pRes.getConfiguration());
						CharSequence label = null;
						if (applicationInfo.labelRes != 0) {
							try {
								label = res.getText(applicationInfo.labelRes);
							} catch (Resources.NotFoundException e) {
							}
						}
						assmgr.close();
						// Fallback order for the name: the label resource, then the non-localized
						// label, then the package name.
						if (label == null) {
							label = (applicationInfo.nonLocalizedLabel != null) ? applicationInfo.nonLocalizedLabel
									: applicationInfo.packageName;
						}
						apkbean.name = label.toString();
						// Both addresses come from the file name: a.apk gives .../cht/a.apk as
						// zipurl and .../cht/a.jpg as picurl, because replace swaps every ".apk"
						// occurrence in the string.
						apkbean.zipurl = "http://static.fontapp.example/resource/font/cht/"+apkFile.getName();
						apkbean.picurl = apkbean.zipurl.replace(".apk", ".jpg");
						apkbean.size = Utils.formatBytesInByte(apkFile.length());
					}
					lists.add(apkbean);

				}
				Message msg = new Message();
				msg.obj = lists;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				ArrayList<ApkBean> list = (ArrayList<ApkBean>) msg.obj;
				// An empty list leaves the view without an adapter, so nothing is shown.
				if (list.size() > 0) {
					listview.setAdapter(new LocalzitiAdapter(list));
				}
			}
		};
	};
	/**
	 * Matches names ending in .apk regardless of case, so FONT.APK is accepted too.
	 */
	private FilenameFilter apkFilter = new FilenameFilter() {

		@Override
		public boolean accept(File dir, String filename) {
			return filename.toLowerCase().endsWith(".apk");
		}
	};

	/**
	 * Views of one row, stored as the row's tag so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder_Child {
		public View dev;
		TextView name;
		TextView size;
	}

	/**
	 * Items are the ApkBean objects themselves and item ids are simply their positions.
	 */
	class LocalzitiAdapter extends BaseAdapter {
		ArrayList<ApkBean> list = new ArrayList<ApkBean>();

		LocalzitiAdapter(ArrayList<ApkBean> list) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder_Child holder;

			if (convertView == null) {
				holder = new ViewHolder_Child();

				convertView = View.inflate(LocalZitiActivity.this,
						R.layout.item_child_layout, null);
				holder.dev = convertView.findViewById(R.id.dev);
				holder.name = (TextView) convertView
						.findViewById(R.id.font_name);
				holder.size = (TextView) convertView
						.findViewById(R.id.font_size);


				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Child) convertView.getTag();
			}
			// The dev view is hidden on every bind, including rows that are recycled.
			holder.dev.setVisibility(View.GONE);
			holder.name.setText(list.get(position).name);
			holder.size.setText(list.get(position).size);
			return convertView;
		}
		
	}

}

/*
 * Shows a three-group expandable list of downloadable fonts (simplified Chinese, traditional
 * Chinese, English) and opens a detail screen for the tapped font. onCreate installs an adapter
 * over empty data, then starts a background thread that reads the font list JSON from a cached
 * file on external storage, or posts a request and caches a successful answer. The thread parses
 * the answer into three lists in a fixed order and hands them to the main-thread handler. The
 * handler fills the shared child list and the per-group counts, then sets a fresh adapter. Any
 * exception in the thread reaches the handler as a load failure.
 */
package com.nordelix.font;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.nordelix.font.bean.FontBean;
import com.nordelix.font.http.CustomHttpUtil;
import com.nordelix.font.util.Constants;
import com.nordelix.font.util.RootUtil;
import com.nordelix.font.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements ExpandableListView.OnChildClickListener {
	private ExpandableListView listview;
	private ArrayList<String> grouplist;
	/**
	 * One font list per group, indexed like grouplist; the handler appends to it, and both the
	 * adapter and onChildClick read from it.
	 */
	private ArrayList<ArrayList<FontBean>> child;
	private ArrayList<FontBean> fantilist = new ArrayList<FontBean>();
	private ArrayList<FontBean> englist = new ArrayList<FontBean>();
	private ArrayList<FontBean> jiantilist;
	/**
	 * Font count shown beside each group header, kept apart from the child lists and rewritten by
	 * the handler once loading finishes.
	 */
	private ArrayList<Integer> countlist;
	public static boolean isdiyici = false;

	/**
	 * Runs on the main thread: what 1 carries the three parsed lists, and what 2 signals that
	 * loading threw an exception.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				ArrayList<ArrayList<FontBean>> lists = (ArrayList<ArrayList<FontBean>>) msg.obj;
				countlist.clear();

				// lists are ordered: simplified, traditional, English
				for (int i = 0; i < lists.size(); i++) {
					if (i == 0) {
						jiantilist = lists.get(i);
						child.add(jiantilist);
					}
					if (i == 1) {
						fantilist = lists.get(i);
						child.add(fantilist);
					}
					if (i == 2) {
						englist = lists.get(i);
						child.add(englist);
					}
				}
				
				// The sizes are appended in grouplist order so each header shows its own count;
				// jiantilist is already set in onCreate, so this line works even if fewer lists
				// arrived.
				countlist.add(jiantilist.size());
				countlist.add(fantilist.size());
				countlist.add(englist.size());
				// A new adapter makes the list redraw with the loaded groups, and the first group
				// is then opened.
				FontAdapter fontadapter = new FontAdapter(grouplist, child);
				listview.setAdapter(fontadapter);
				listview.expandGroup(0);
				break;
			case 2:// 加载失败
				Toast.makeText(MainActivity.this, "字体列表加载失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onPause() {
		// Reports the pause to the analytics agent before the superclass call, while onResume
		// reports after it.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks the update agent to check for a newer app version each time this screen is created.
		UmengUpdateAgent.update(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
		listview = (ExpandableListView) findViewById(R.id.listview);
		child = new ArrayList<ArrayList<FontBean>>();
		jiantilist = new ArrayList<FontBean>();

		// Three zeros, one per group, so getGroupView can index countlist before any data arrives.
		countlist = new ArrayList<Integer>();
		countlist.add(0);
		countlist.add(0);
		countlist.add(0);

		grouplist = new ArrayList<String>();
		grouplist.add("中文简体");
		grouplist.add("中文繁体");
		grouplist.add("英文字体");
		// Adapter over the still-empty child list; headers show counts of zero until the handler
		// replaces it.
		FontAdapter fontadapter = new FontAdapter(grouplist, child);
		// Removing the default indicator leaves the arrow image in the header layout as the only
		// open or closed marker.
		listview.setGroupIndicator(null);
		listview.setAdapter(fontadapter);
		listview.setOnChildClickListener(this);
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Checks the state before the click toggles it: an open group gets the right arrow
				// and a closed one gets the down arrow.
				ImageView imgview = (ImageView) v.findViewById(R.id.tit);

				// swap the arrow before the group toggles
				if (parent.isGroupExpanded(groupPosition))
				{
					imgview.setImageResource(R.drawable.jiantou_you);

				} else {
					imgview.setImageResource(R.drawable.jiantou_xia);
				}
				// Returning false lets the list carry out its normal expand or collapse after the
				// arrow changes.
				return false;
			}
		});

		// load the font list in the background
		new Thread(new Runnable() {

					public void run() {
						try {
							Map<String, String> params;
							String respjson = "";
							// use the cached list if present, otherwise fetch and cache it
							if (new File(Constants.SDPATH
									+ "/zhiqufont/data/new.jpg") != null
									&& new File(Constants.SDPATH
											+ "/zhiqufont/data/new.jpg")
											.exists()
									&& new File(Constants.SDPATH
											+ "/zhiqufont/data/new.jpg")
											.length() > 0) {
								// Reads the whole cached file in 1024-byte chunks and decodes the
								// bytes as UTF-8.
								FileInputStream in = new FileInputStream(
										new File(Constants.SDPATH
												+ "/zhiqufont/data/new.jpg"));
								byte[] buffer = new byte[1024];
								int len = 0;
								ByteArrayOutputStream out = new ByteArrayOutputStream();
								while ((len = in.read(buffer)) > 0) {
									out.write(buffer, 0, len);
									out.flush();
								}
								in.close();
								out.flush();
								respjson = new String(out.toByteArray(),
										"utf-8");
							} else {
								// Request body: the JSON object goes in the "json" form field
								// beside the app version and app code fields.
								params = new HashMap<String, String>();
								JSONObject json = new JSONObject();
								json.put("hid", "1");
								params.put("json", json.toString());
								params.put("appversion", 0 + "");
								params.put("appcode", "5");
								respjson = CustomHttpUtil.sendPostRequest(
										"http://api.fontapp.example/master/font", params, "utf-8",
										MainActivity.this);
								// cache only an answer that holds the list
								if (new JSONObject(respjson).get("code").toString().equals("200")) {
									// Creates the cache directory before writing; mkdirs does
									// nothing when it already exists.
									new File(Constants.SDPATH + "/zhiqufont/data")
											.mkdirs();
									FileOutputStream out = new FileOutputStream(
											new File(Constants.SDPATH
													+ "/zhiqufont/data/new.jpg"));
									try {
										out.write(respjson.getBytes());
										out.flush();
									} finally {
										out.close();
									}
								}
							}
							// A code other than 200 skips parsing and sends no message, so the
							// list stays empty and no failure toast appears.
							JSONObject json_re = new JSONObject(respjson);
							if (json_re.get("code").toString().equals("200")) {
								// Always ends with exactly three entries, chs, cht and en in that
								// order, with an empty list for any missing key; the handler
								// relies on this when it picks lists by index.
								ArrayList<ArrayList<FontBean>> lists = new ArrayList<ArrayList<FontBean>>();
								ArrayList<FontBean> list;

								if (json_re.has("chs")) {
									JSONArray arr = new JSONArray(json_re.get(
											"chs").toString());
									list = new ArrayList<FontBean>();
									// Each chs and cht entry must hold name, image, url1 and size;
									// a missing key throws, the catch sends what 2, and no list is
									// shown.
									for (int i = 0; i < arr.length(); i++) {
										FontBean font = new FontBean();
										JSONObject js = new JSONObject(arr
												.get(i).toString());
										font.font_name = js.get("name")
												.toString();
										font.img_url = js.get("image")
												.toString();
										font.zip_url = js.get("url1")
												.toString();
										font.font_size = js.get("size")
												.toString();
										list.add(font);
									}
									lists.add(list);
								} else {
									lists.add(new ArrayList<FontBean>());
								}

								if (json_re.has("cht")) {
									JSONArray arr = new JSONArray(json_re.get(
											"cht").toString());
									list = new ArrayList<FontBean>();
									for (int i = 0; i < arr.length(); i++) {
										FontBean font = new FontBean();
										JSONObject js = new JSONObject(arr
												.get(i).toString());
										font.font_name = js.get("name")
												.toString();
										font.img_url = js.get("image")
												.toString();
										font.zip_url = js.get("url1")
												.toString();
										font.font_size = js.get("size")
												.toString();
										list.add(font);
									}
									lists.add(list);
								} else {
									lists.add(new ArrayList<FontBean>());
								}

								if (json_re.has("en")) {
									JSONArray arr = new JSONArray(json_re.get(
											"en").toString());
									list = new ArrayList<FontBean>();
									for (int i = 0; i < arr.length(); i++) {
										// English entries copy only the keys they contain, leaving
										// the other FontBean fields unset.
										FontBean font = new FontBean();
										JSONObject js = new JSONObject(arr
												.get(i).toString());
										if (js.has("name"))
											font.font_name = js.get("name")
													.toString();
										if (js.has("image"))
											font.img_url = js.get("image")
													.toString();
										if (js.has("url1"))
											font.zip_url = js.get("url1")
													.toString();
										if (js.has("size"))
											font.font_size = js.get("size")
													.toString();
										list.add(font);
									}
									lists.add(list);
								} else {
									lists.add(new ArrayList<FontBean>());
								}
								// The lists go to the main thread by message because views may
								// only be touched there.
								Message msg = new Message();
								msg.obj = lists;
								msg.what = 1;
								handler.sendMessage(msg);
								// The root check runs after the list is sent, so it does not delay
								// the display; getRoot returning 1 sets the shared Utils.isroot
								// flag.
								int root = RootUtil.getRoot();
								if (root == 1) {
									Utils.isroot = true;
								}
							}

						} catch (Exception e) {
							// Failures from reading the file, the request, or JSON parsing all end
							// here and are reported as what 2.
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					}
				}).start();

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		// The group and child positions index child directly, matching the groups the adapter
		// shows.
		final String img_url = child.get(groupPosition).get(
				childPosition).img_url;
		final String zip_url = child.get(groupPosition).get(
				childPosition).zip_url;
		final String font_name = child.get(groupPosition).get(
				childPosition).font_name;
		// DetailActivity gets the image, package address and name under the same keys that
		// TuijianActivity uses.
		Intent intent = new Intent(MainActivity.this, DetailActivity.class);
		intent.putExtra("img_url", img_url);
		intent.putExtra("zip_url", zip_url);
		intent.putExtra("font_name", font_name);
		startActivity(intent);
		return false;
	}

	/**
	 * Adapter over the activity's group names and child lists, held by reference; group views take
	 * their counts from the activity's countlist.
	 */
	class FontAdapter extends BaseExpandableListAdapter {
		private ArrayList<FontBean> zonglist = new ArrayList<FontBean>();
		private ArrayList<String> grouplist;
		private ArrayList<ArrayList<FontBean>> child;

		public FontAdapter(ArrayList<String> grouplist,
				ArrayList<ArrayList<FontBean>> child) {
			this.child = child;
			this.grouplist = grouplist;
			for (ArrayList<FontBean> ls : child) {
				zonglist.addAll(ls);

			}
		}

		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		/**
		 * Ids are plain positions and hasStableIds returns false, so the ids are not kept across
		 * data changes.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder_Child holder;
			// Inflates a row only when no recycled view is given; the holder keeps the row's text
			// views in its tag so later binds skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder_Child();
				convertView = View.inflate(MainActivity.this,
						R.layout.item_child_layout, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.font_name);
				holder.size = (TextView) convertView
						.findViewById(R.id.font_size);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Child) convertView.getTag();
			}

			holder.name.setText(child.get(groupPosition).get(childPosition).font_name);
			holder.size.setText(child.get(groupPosition).get(childPosition).font_size);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return child.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return grouplist.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return grouplist.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(MainActivity.this,
						R.layout.item_parent_layout, null);
				holder.count = (TextView) convertView
						.findViewById(R.id.font_count);
				holder.name = (TextView) convertView
						.findViewById(R.id.parent_name);
				holder.tit = (ImageView) convertView.findViewById(R.id.tit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(grouplist.get(groupPosition));
			// The count text comes from countlist, not from the child sizes, so it reads 0 until
			// the handler refills countlist.
			holder.count.setText(countlist.get(groupPosition) + "");
			return convertView;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Cached views of a group header row; tit is the arrow image.
	 */
	static class ViewHolder {
		TextView name;
		TextView count;
		ImageView tit;
	}

	static class ViewHolder_Child {
		TextView name;
		TextView size;
	}
}

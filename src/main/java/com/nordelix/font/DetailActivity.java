/*
 * Shows one font's preview image and installs that font when the button is tapped. A background
 * thread loads the preview from a cached JPEG or downloads and caches it, scales it to the screen
 * width, and posts it to the handler. The tap starts a worker thread that reuses or downloads the
 * font archive. It then either hands a font APK to the package installer and waits for onResume to
 * report the outcome, or uses root to unzip the archive, overwrite the system fallback font and
 * reboot. A zip_url of "1" instead restores the backed-up font. Worker threads never touch views;
 * they post numbered messages that the handler turns into button text, progress and dialogs.
 */
package com.nordelix.font;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.nordelix.font.http.ThemeDownload;
import com.nordelix.font.http.ThemeDownloadListener;
import com.nordelix.font.util.Constants;
import com.nordelix.font.util.SDcardUtils;
import com.nordelix.font.util.Terminal_su;
import com.nordelix.font.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DetailActivity extends Activity implements OnClickListener{
	private String zip_url;
	public String installfont_packname = "";
	private ImageView zitiyulan;
	/**
	 * Runs on the main thread and is the only place worker results reach the UI. Code 2 carries
	 * progress in arg1 while code 20 carries it in obj, so senders must match the field the case
	 * reads. Codes 3 to 11 only change the button label or open the root dialog.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1://图片下载完毕
				findViewById(R.id.zitiyulan).setVisibility(View.VISIBLE);
				findViewById(R.id.progress).setVisibility(View.GONE);
				zitiyulan.setImageBitmap((Bitmap)msg.obj);
				break;
			case 2://字体下载
				ProgressBar progress = (ProgressBar) findViewById(R.id.dwon_progress);
				progress.getBackground().setAlpha(100);
				progress.setVisibility(View.VISIBLE);
				progress.setProgress(msg.arg1);
				
				break;
			case 3://解压文件
				yijiananzhuang.setText("正在解压文件...");
				
				break;
			case 4://解压完毕换字体
				yijiananzhuang.setText("解压完成正在安装字体...");
				
				break;
			case 5://换字体失败
				yijiananzhuang.setText("安装字体失败...");
				
				break;
			case 6://换字体成功
				yijiananzhuang.setText("安装成功,正准备重启...");
				
				break;
			case 7://安装字体apk
				yijiananzhuang.setText("三星官方系统需要安装字体文件...");
				
				break;
			case 8://字体apk安装成功
				yijiananzhuang.setText("字体apk安装成功,需到设置界面进行设置...");
				
				break;
			case 9://字体apk安装失败
				yijiananzhuang.setText("字体安装失败,替换字体失败。");
				
				break;
			case 10://开始下载
				yijiananzhuang.setText("正在下载...");
				
				break;
			case 11:
				// Code 11 is sent when the install or restore path finds Utils.isroot false, and
				// offers a download of a root tool.
				showinstallRootDialog("提示", "您的手机没有root无法进行自体更改，可以下载一键root大师获取root权限后使用.", "http://static.opda.com/app/rootdashi.apk");
				yijiananzhuang.setText("安装字体失败，没有root权限。");
				break;
			case 20://进度条
				// id_tv_loadingmsg exists only after the download dialog in showinstallRootDialog
				// has been built, so code 20 is only sent from that dialog's listener.
				id_tv_loadingmsg.setText("正在下载..."+msg.obj+"%");
				break;
			default:
				break;
			}
		};
		
	};
	private Button yijiananzhuang;
	Dialog dialog = null;
	/**
	 * Blocks repeated taps. It is set in onClick and cleared only in onCreate and in the font
	 * download's error callback, so a success or a root failure leaves the button inert until the
	 * activity is recreated.
	 */
	public boolean isrunning = false;
	/**
	 * Handshake between the worker thread and onResume. 0 means waiting, 1 means the package in
	 * installfont_packname is present, and 2 means it is not. It is volatile because the worker
	 * polls it while the main thread writes it.
	 */
	public volatile int chajian_install=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_activity);
		ScrollView scrollview=(ScrollView)findViewById(R.id.scrollview);		
		LinearLayout scrollview_layout=(LinearLayout)findViewById(R.id.scrollview_layout);
		scrollview.scrollTo(0, scrollview_layout.getBottom());//scrollview的位置重新定位	
		String img_url = getIntent().getStringExtra("img_url");
		zip_url = getIntent().getStringExtra("zip_url");		
		String font_name = getIntent().getStringExtra("font_name");
		zitiyulan = (ImageView) findViewById(R.id.zitiyulan);
		yijiananzhuang = (Button) findViewById(R.id.yijiananzhuang);
		yijiananzhuang.setText("一键安装  "+font_name);
		download_pic(img_url,zip_url);//下载图片
		yijiananzhuang.setOnClickListener(this);
		isrunning = false;
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Returning from the package installer lands here. Recomputing chajian_install from
		// installfont_packname ends the worker's polling loop.
		super.onResume();
		MobclickAgent.onResume(this);
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(installfont_packname, 0);
			if (info != null) {
				chajian_install = 1;
			}else {
				chajian_install = 2;
			}
		} catch (NameNotFoundException e) {
			chajian_install = 2;
			e.printStackTrace();
		}
	}
	private TextView id_tv_loadingmsg;
	/**
	 * Replaces the prompt with a non-cancelable progress dialog when "download" is tapped. It
	 * downloads the APK at url to external storage if mounted, otherwise to the internal files
	 * dir, then opens it with install(). The shared dialog field always holds whichever dialog is
	 * currently shown.
	 */
	private void showinstallRootDialog(String title, String message,final String url) {
		
		dialog = new Dialog(this, R.style.MyDialog);
		View dialog_view = View.inflate(this, R.layout.uninstall_dialog, null);
		dialog.setContentView(dialog_view);
		TextView message_txt = (TextView) dialog_view.findViewById(R.id.message);
		TextView title_txt = (TextView) dialog_view.findViewById(R.id.title);
		title_txt.setText(title);
		Button download = (Button) dialog_view.findViewById(R.id.uninstall);
		download.setText("下载");
		message_txt.setText(message);
		Button cancel = (Button) dialog_view.findViewById(R.id.cancel);
		cancel.setText("取消");
		download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog = new Dialog(DetailActivity.this, R.style.MyDialog);
				View dialog_view = View.inflate(DetailActivity.this, R.layout.customprogressdialog, null);
				dialog.setContentView(dialog_view);
				id_tv_loadingmsg = (TextView) dialog_view.findViewById(R.id.id_tv_loadingmsg);
				id_tv_loadingmsg.setText("正在下载....");
				dialog.setCancelable(false);
				dialog.show();
				ThemeDownload down = new ThemeDownload(new ThemeDownloadListener() {
					
					@Override
					public void progress(int progress) {
						Message msg=new Message();
						msg.obj=progress;
						msg.what=20;
						handler.sendMessage(msg);
					}
					
					@Override
					public void finish(String apkPath) {
						// Going through install() also resets chajian_install to 0, the same as
						// for the font APK.
						dialog.dismiss();
						install(apkPath);
					}
					
					@Override
					public void error() {
						dialog.dismiss();
						handler.sendEmptyMessage(1);
					}
				});
				if(SDcardUtils.isSDCardMounted()){
					down.download(url,Constants.SDPATH);
				}else{
					down.download(url,getFilesDir().getAbsolutePath());
				}				
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	// 图片下载的方法
	private void download_pic(final String themeUrl, final String zip_url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String apkName = zip_url.substring(zip_url.lastIndexOf("/") + 1,zip_url.length());
					new File(Constants.SDPATH+"/zhiqufont/"+apkName.substring(0, 27)).mkdirs();
					File jpgfile = new File(Constants.SDPATH
							+ "/zhiqufont/"+ apkName.substring(0, 27)
							+"/"+ apkName.substring(0, 27) + ".jpg");
					// A non-empty cached JPEG is decoded and posted without any network access.
					// The return skips the download below.
					if(jpgfile != null && jpgfile.exists() && jpgfile.length() > 0){
					FileInputStream fin = new FileInputStream(
							new File(Constants.SDPATH + "/zhiqufont/"
									+ apkName.substring(0, 27) + "/"
									+ apkName.substring(0, 27) + ".jpg"));
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = fin.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
						outputStream.flush();
					}
					outputStream.close();
					fin.close();
					byte[] data = outputStream.toByteArray();
					Bitmap bitmap = BitmapFactory.decodeByteArray(data,
							0, data.length);
					int[] widhei = getWidthAndHeight();
					// Widths above 700 scale the bitmap by 2.5 horizontally and 1.8 vertically,
					// and widths below 320 by 0.7. For example, a 400x300 preview on a 1080-wide
					// screen becomes 1000x540. Widths from 320 to 700 keep the original size.
					if (widhei[0] > 700) {
						bitmap = to19201080big(bitmap);
					} else if (widhei[0] < 320) {
						bitmap = to320480(bitmap);
					}
					Message msg = new Message();
					msg.obj = bitmap;
					msg.what = 1;
					handler.sendMessage(msg);
					return;
					}
					// A non-200 response or any exception leaves the spinner showing, because
					// message 1 is sent only on success.
					URL url = new URL(themeUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestMethod("GET");
					conn.setReadTimeout(30 * 1000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream inStream = conn.getInputStream();
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int len = 0; 
						while ((len = inStream.read(buffer)) != -1) {
							outputStream.write(buffer, 0, len);
						}
						byte[] data = outputStream.toByteArray();
						// Writes the bytes already held in memory to the cache file, then decodes
						// the same array, so the network stream is read only once.
						ByteArrayInputStream byin = new ByteArrayInputStream(data);
						FileOutputStream fout = new FileOutputStream(new File(Constants.SDPATH+ "/zhiqufont/"+ apkName.substring(0, 27)+"/"+ apkName.substring(0, 27) + ".jpg"));
						while((len = byin.read(buffer)) != -1){
							fout.write(buffer, 0, len);
							fout.flush();
						}
						fout.close();
						inStream.close();
						outputStream.close();
						Bitmap bitmap = BitmapFactory.decodeByteArray( data, 0, data.length);
						int[] widhei = getWidthAndHeight();
						if (widhei[0] > 700) {
							bitmap = to19201080big(bitmap);
						} else if (widhei[0] < 320) {
							bitmap = to320480(bitmap);
						}
						Message msg = new Message();
						msg.obj = bitmap;
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		}).start();
	}
	private static Bitmap to19201080big(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// Scales unevenly, so the preview's aspect ratio changes.
		matrix.postScale(2.5f, 1.8f); // 长和宽放大缩小的比例
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
	private static Bitmap to320480(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(0.7f, 0.7f); // 长和宽放大缩小的比例
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
	private static String shellQuote(String arg) {
		// Closes the single quote, inserts an escaped quote and reopens. For example, a'b becomes
		// 'a'\''b', so paths with spaces or quotes reach the shell as one argument.
		return "'" + arg.replace("'", "'\\''") + "'";
	}
	private void install(String apkpath) {
		// Reset before launching so that the worker's polling loop waits for the next onResume.
		chajian_install=0;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		File file = new File(apkpath);
		// The installer is started only for an existing absolute path. Otherwise chajian_install
		// stays 0 until some later resume.
		if (file != null && file.exists()
				&& file.isAbsolute()) {
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
		
	}
	private int[] getWidthAndHeight() {
		@SuppressWarnings("deprecation")
		WindowManager mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// These Display getters return the current window size in pixels. Only the width is used,
		// by the preview scaling.
		int width = mWindowManager.getDefaultDisplay().getWidth();
		int height = mWindowManager.getDefaultDisplay().getHeight();
		return new int[] { width, height };
	}
	@Override
	public void onClick(View v) {
		if(!isrunning){
			isrunning = true;
			new Thread(new Runnable() {				
				@Override
				public void run() {
					ThemeDownload down = new ThemeDownload(new ThemeDownloadListener(){
						@Override
						public void progress(int progress) {
							Message msg=new Message();
							msg.arg1=progress;
							msg.what=2;
							handler.sendMessage(msg);
						}
						
						@Override
						public void finish(String apkPath) {
							Message msg=new Message();
							msg.what=3;
							handler.sendMessage(msg);
							// The archive path used below is rebuilt from zip_url rather than
							// taken from apkPath.
							String apkName = zip_url.substring(zip_url.lastIndexOf("/") + 1, zip_url.length());
							String command = "";
							try {
								boolean iscan = false;
								PackageManager pm =  DetailActivity.this.getPackageManager();
								try {
									PackageInfo info = pm.getPackageInfo("com.android.settings", 0);
									// iscan comes from Utils.getReceiver, given the settings app's
									// APK path. Any exception, including a missing settings
									// package, leaves it false and selects the root path.
									iscan = Utils.getReceiver(DetailActivity.this, info.applicationInfo.sourceDir);
								} catch (Exception e) {
							}
							if (iscan) {
								Message msg2=new Message();
								msg2.what=7;
								handler.sendMessage(msg2);
								// The three-second pause keeps each status text visible before the
								// next step starts.
								Thread.sleep(3000);
								// The package name read from the downloaded file lets onResume
								// check whether the user actually completed the install.
								PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
								installfont_packname = info.packageName;
								install(apkPath);
								// Polls every two seconds until onResume sets 1 or 2. An interrupt
								// is logged and the loop continues.
								while (chajian_install == 0) {
									try {
										 Thread.sleep(2000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								if (chajian_install == 1) {
									Message msg3=new Message();
									msg3.what=8;
									handler.sendMessage(msg3);
									Thread.sleep(3000);
									// On success, opens the settings app's font list activity so
									// the user can pick the new font there.
									ComponentName comname = new ComponentName("com.android.settings", "com.android.settings.flipfont.FontListProgressActivity");
									Intent intent = new Intent().setComponent(comname);
									DetailActivity.this.startActivity(intent);
								}else {
									Message msg3=new Message();
									msg3.what=9;
									handler.sendMessage(msg3);
								}
							}else {
								if (!Utils.isroot) {
									Message msg11=new Message();
									msg11.what=11;
									handler.sendMessage(msg11);
									return;
								}
								new File(Constants.SDPATH+"/zhiqufont/"+apkName.substring(0, 27)).mkdirs();								
								// SDcardUtils.UnZip returns the extracted font's path. An empty
								// result is reported as install failure with code 5.
								String ziti_path = SDcardUtils.UnZip(Constants.SDPATH+"/zhiqufont/"+apkName, Constants.SDPATH+"/zhiqufont/"+apkName.substring(0, 27));
								if(!ziti_path.equals("")){
									Message msg1=new Message();
									msg1.what=4;
									handler.sendMessage(msg1);			
									
									// 替换字体
									// 加载busybox文件到files目录
									Utils.SaveIncludedFileIntoFilesFolder(R.raw.busybox, "busybox", DetailActivity.this);
									// 修改busybox权限
									command = "chmod 777 " + getFilesDir() + "/busybox;";
									// busybox和mount可读写system分区
									command += getFilesDir() + "/busybox mount -o remount rw /system; mount -o remount rw /system;";

									// 备份原字体
									if ((!new File(Constants.SDPATH	+ "/zhiqufont/backupfont/DroidSansFallback.ttf").exists())
											|| (new File(Constants.SDPATH+ "/zhiqufont/backupfont/DroidSansFallback.ttf").length() <= 0)){
										// 创建备份字体文件夹
										command += "mkdir " + shellQuote(Constants.SDPATH
												+ "/zhiqufont/backupfont") + ";";
										// 备份原字体
										command += "cat /system/fonts/DroidSansFallback.ttf > "
												+ shellQuote(Constants.SDPATH
												+ "/zhiqufont/backupfont/DroidSansFallback.ttf") + ";";
									}
									// 重命名原字体
									command += "mv /system/fonts/DroidSansFallback.ttf /system/fonts/DroidSansFallback.ttf1;";

									// 替换字体
									command += "cat " + shellQuote(ziti_path)
											+ " > /system/fonts/DroidSansFallback.ttf;";

									// 修改替换的字体的权限
									command += "chmod 777 /system/fonts/DroidSansFallback.ttf;";
									// Only an exit code of 0 counts as success. That path shows
									// code 6 for three seconds and then reboots through su.
									int code = Terminal_su.RootCommand(command);// 获取是否替换字体成功,传过去的是换字体的命令
									if (code == 0) {// 替换成功
										Message msg2 = new Message();
										msg2.what = 6;
										handler.sendMessage(msg2);
										Thread.sleep(3000);
										Terminal_su.RootCommand("reboot");// 重启
									} else {
										Message msg2 = new Message();
										msg2.what = 5;
										handler.sendMessage(msg2);// 通知界面替换失败
									}
									
									
								}else {
									Message msg1=new Message();
									msg1.what=5;
									handler.sendMessage(msg1);		
								}
							}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void error() {
							isrunning = false;
							handler.sendEmptyMessage(5);
						}
					});
						if(SDcardUtils.isSDCardMounted()){
							// A zip_url of "1" means restore. The saved backup is copied over the
							// system font with the same busybox remount steps, and no download
							// happens.
							if (zip_url.equals("1")) {
								try {
									if (!Utils.isroot) {
										Message msg11 = new Message();
										msg11.what = 11;
										handler.sendMessage(msg11);
										return;
									}
									Utils.SaveIncludedFileIntoFilesFolder(
											R.raw.busybox, "busybox",
											DetailActivity.this);
									// 修改busybox权限
									String command = "chmod 777 "
											+ getFilesDir() + "/busybox;";
									// busybox和mount可读写system分区
									command += getFilesDir()
											+ "/busybox mount -o remount rw /system; mount -o remount rw /system;";
									command += "cat " + shellQuote(Constants.SDPATH
											+ "/zhiqufont/backupfont/DroidSansFallback.ttf") + " > /system/fonts/DroidSansFallback.ttf;";
									// 修改替换的字体的权限
									command += "chmod 777 /system/fonts/DroidSansFallback.ttf;";
									int code = Terminal_su.RootCommand(command);// 获取是否替换字体成功,传过去的是换字体的命令
									if (code == 0) {// 替换成功
										Message msg2 = new Message();
										msg2.what = 6;
										handler.sendMessage(msg2);
										Thread.sleep(3000);
										Terminal_su.RootCommand("reboot");// 重启
									} else {
										Message msg2 = new Message();
										msg2.what = 5;
										handler.sendMessage(msg2);// 通知界面替换失败
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								


							} else {
								new File(Constants.SDPATH + "/zhiqufont")
										.mkdirs();
								String apkName = zip_url.substring(
										zip_url.lastIndexOf("/") + 1,
										zip_url.length());
								// A non-empty archive already under zhiqufont is passed straight
								// to finish on this thread, skipping the download and its progress
								// messages.
								if (new File(Constants.SDPATH
										+ "/zhiqufont" + "/" + apkName)
										.exists()
										&& new File(Constants.SDPATH
												+ "/zhiqufont" + "/"
												+ apkName).length() > 0) {
									down.mThemeDownloadListener
											.finish(Constants.SDPATH
													+ "/zhiqufont" + "/"
													+ apkName);
								} else {
									Message msg1 = new Message();
									msg1.what = 10;
									handler.sendMessage(msg1);
									down.download(
											zip_url,
											Constants.SDPATH
													+ "/zhiqufont");
								}

							}
						} else {
							// Without mounted external storage, the error callback clears
							// isrunning and shows the install-failed text.
							down.mThemeDownloadListener.error();
						}
				}
			}).start();
		}
	}
}

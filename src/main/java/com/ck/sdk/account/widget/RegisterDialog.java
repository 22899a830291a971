/*
 * Shows a registration dialog. When the dialog is built it loads the saved account list and asks
 * the server for suggested credentials, which fill the two input fields. The register button
 * checks the name against a pattern and the password with AppUtil.checkPassword, then sends the
 * name with the MD5 of the password. On success the account is put at the front of the saved list,
 * and a PNG of the dialog window is written to the public DCIM folder and added to the media
 * store. Control then returns to the login dialog and the registration is reported through
 * CKAppEvents.
 */
package com.ck.sdk.account.widget;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPUtil;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;

public class RegisterDialog extends BaseDialog {

	// 控件
	private Button btnBack, btnRegister;
	private EditText etUsername, etPassword;
	private CheckBox cbAgreeTerms;

	// 定义变量
	private String password;
	/**
	 * Parallel to passwords: index i of each list describes the same stored account, as parsed by
	 * getUserList.
	 */
	private List<String> users = new ArrayList<String>();
	private List<String> passwords = new ArrayList<String>();

	public RegisterDialog(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_register_new");
	}

	@Override
	protected void initView() {

		// Must run before any saveUser call so that the existing entries are kept; it is called
		// once per initView.
		getUserList();

		etUsername = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountUser"));
		etPassword = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountPassword"));

		cbAgreeTerms = (CheckBox) rootView.findViewById(ResourceUtils.getId(mContext, "cbCkAccountAgreeTerms"));

		btnBack = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountBack"));
		btnRegister = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountRegister"));

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterDialog.this.dismiss();
				LoginDialog.INSTANCE.show();
			}
		});
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = RegisterDialog.this.etUsername.getText().toString();
				if (TextUtils.isEmpty(username)) {
					Toast.makeText(mContext, "用户名不能为空!", Toast.LENGTH_SHORT).show();
					return;
				}

				// 校验用户名格式
				String regex = "^[a-zA-Z\\d][a-zA-Z\\d\\-\\@\\.\\_]{5,49}$";
				// The first character must be a letter or digit, followed by 5 to 49 letters,
				// digits, '-', '@', '.' or '_', so the total length is 6 to 50. For example
				// "ab_123" passes, while "_abc12" (bad first character) and "abc12" (too short)
				// fail.
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(username);
				boolean isMatched = m.matches();
				if (!isMatched) {
					Toast.makeText(mContext, "请输入6-18位字母数字或组合用户名!", Toast.LENGTH_SHORT).show();
					return;
				}

				password = RegisterDialog.this.etPassword.getText().toString();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(mContext, "密码不能为空!", Toast.LENGTH_SHORT).show();
					return;
				}

				if (!AppUtil.checkPassword(password)) {
					Toast.makeText(mContext, "密码格式不正确!", Toast.LENGTH_SHORT).show();
					return;
				}

				// The password is also held in the field, but the callback uses the argument it
				// captures here.
				oneQuickRegister(username, password);
			}
		});

		// Started after the listeners are attached; when the response arrives it overwrites both
		// fields with the server's suggested name and password.
		getQuickRegisterInfo();

	}

	/**
	 * 读取已保存的多账号与密码
	 */
	private void getUserList() {
		String spTmp = SPUtil.getString(mContext, SPUtil.CKAccount_User_List_Key, "");
		String[] temp = spTmp.split(";");
		int length = temp.length;
		LogUtil.iT("length", length);

		for (int i = 0; i < length; i++) {
			if (temp[i].contains(":")) {
				int lastIndex = temp[i].lastIndexOf(":");
				String uName = (String) temp[i].subSequence(0, lastIndex);
				String pWord = (String) temp[i].subSequence(lastIndex + 1, temp[i].length());

				users.add(uName);
				passwords.add(pWord);
			}
		}

	}

	/**
	 * Unlike the modify dialog, entries with the same name are not removed; the new account is
	 * simply put in front. For example, stored "u1:p1;" plus ("u2", "p2") gives "u2:p2;u1:p1;".
	 */
	private void saveUser(String username, String password) {
		StringBuilder sb = new StringBuilder();
		if (!users.isEmpty()) {
			for (int i = 0; i < users.size(); i++) {
				sb.append(users.get(i) + ":" + passwords.get(i) + ";");
			}
			String spString = username + ":" + password + ";";
			SPUtil.setString(mContext, SPUtil.CKAccount_User_List_Key, spString + sb.toString());
		} else {
			String spString = username + ":" + password + ";";
			SPUtil.setString(mContext, SPUtil.CKAccount_User_List_Key, spString);
		}
	}

	private void getQuickRegisterInfo() {
		ApiClient.getQuickRegisterInfo(new GsonCallback() {

					@Override
					public void onResponse(ResponseResult response, int id) {
						if (response.result.code != ApiClient.SUCCUSS_CODE) {
							Toast.makeText(mContext, "获取信息失败", Toast.LENGTH_SHORT).show();
							return;
						}
						etUsername.setText(response.user.username);
						etPassword.setText(response.user.password);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						LogUtil.iT("onError()", e.toString());
						Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onBefore(Request request, int id) {
						super.onBefore(request, id);
						progressDialog.show();
					}

					@Override
					public void onAfter(int id) {
						super.onAfter(id);
						progressDialog.dismiss();
					}
				});
	}

	private void oneQuickRegister(final String username, final String password) {
		// Only the hash is sent; saveUser stores the plain password passed to this method.
		String passwrodMD5 = MD5.md5(password);
		ApiClient.oneQuickRegister(username, passwrodMD5, new GsonCallback() {

					@Override
					public void onResponse(ResponseResult response, int id) {
						int code = response.result.code;
						if (code != ApiClient.SUCCUSS_CODE) {
							String errorMsg = ApiClient.getErrorMsg(mContext, code);
							Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
						} else {
							// The name returned by the server, not the typed one, is used for the
							// saved entry and the event.
							String username = response.user.username;
							saveUser(username, password);
							// Runs before dismiss, while the window still shows the filled-in name
							// and password.
							saveCurrentImage();
							RegisterDialog.this.dismiss();
							LoginDialog.INSTANCE.show();
							CKAppEvents.getInstance().register(username);
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						LogUtil.iT("onError()", e.toString());
						Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onBefore(Request request, int id) {
						super.onBefore(request, id);
						progressDialog.show();
					}

					@Override
					public void onAfter(int id) {
						super.onAfter(id);
						progressDialog.dismiss();
					}
				});
	}

	/*
	 * 保存图片
	 */
	private void saveCurrentImage() {
		// 1.构建Bitmap
		int w = getWindow().getDecorView().getRootView().getWidth();
		int h = getWindow().getDecorView().getRootView().getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// 2.获取屏幕
		View decorView = this.getWindow().getDecorView().getRootView();
		decorView.setDrawingCacheEnabled(true);
		decorView.buildDrawingCache();
		Bitmap temBitmap = decorView.getDrawingCache();
		File fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// The current time in milliseconds keeps file names distinct, e.g.
		// "ck_login_<millis>.png".
		File bitmapFile = new File(fileDir, "ck_login_" + System.currentTimeMillis() + ".png");

		// 保存Bitmap
		try {
			FileOutputStream fos = new FileOutputStream(bitmapFile);
			temBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);// 将bitmap压缩成PNG保存到fos中
			fos.flush();
			fos.close();

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		// 判断sd卡是否存在
		boolean isHasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isHasSDCard) {
			saveImageToPhoto(mContext, bitmapFile);

		}
	}

	/**
	 * 将当前图片插入图库
	 * 
	 * @param context
	 * @param bitmapFile
	 */
	private void saveImageToPhoto(Context context, File bitmapFile) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = getImageContentValues(context, bitmapFile, System.currentTimeMillis());
		// Inserts a media-store row with the metadata, then broadcasts a scan request for the same
		// file.
		resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// 发送广播
		Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(bitmapFile);
		scannerIntent.setData(contentUri);
		context.sendBroadcast(scannerIntent);

	}

	/**
	 * All three date columns get the same timestamp; the size is read from the file already
	 * written, so this must run after the bitmap is saved.
	 */
	private ContentValues getImageContentValues(Context context, File file, long time) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
		values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, time);
		values.put(MediaStore.Images.ImageColumns.DATE_ADDED, time);
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
		values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
		return values;
	}

	/*
	 * 热云注册
	 */
	private void reyunRegister(String accountId) {
		LogUtil.iT("", "热云注册");
		try {
			Class<?> cls = Class.forName("com.ck.sdk.ReYunSDK");
			Method method = cls.getDeclaredMethod("registerSuc", String.class);
			method.setAccessible(true);
			method.invoke(cls.newInstance(), accountId);
			LogUtil.iT("", "热云注册成功");
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			LogUtil.iT("找不到类:", "com.ck.sdk.ReYunSDK");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Shows and edits the signed-in user's profile: avatar, nickname, mobile binding, password and
 * third-party accounts. On each resume it finishes if there is no valid account; otherwise it
 * fetches user info through a ZHRequestTask whose results arrive in userInfoHandler. Changing the
 * avatar goes from the picker dialog to the gallery (160) or, after camera permission, the camera
 * (161), then to a crop into cropFile (162), then to an upload whose outcome arrives in
 * uploadHandler. cameraUri and cropUri go into instance state so they survive the activity being
 * recreated while the camera or crop screen is in front.
 */
package com.telsavo.reader.ui.user;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavo.reader.R;
import account.AccountManager;
import com.telsavo.reader.account.AccountRefresher;
import account.Account;
import com.telsavo.reader.net.ZHRequestTask;
import com.telsavo.reader.net.request.ZHReq;
import com.telsavo.reader.net.request.ZHRequFactory;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.net.response.UserInfoUpdateBean;
import com.telsavo.reader.service.ServiceHelper;
import com.telsavo.reader.service.ServiceManager;
import app.sync.BookSyncTask;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.common.BindThirdAccountActivity;
import com.telsavo.reader.permission.PermissionCallback;
import com.telsavo.reader.ui.setting.CircleImageView;
import analytics.events.EventTracker;
import app.util4.ImageIntents;
import com.telsavo.reader.utils.ImageLoader2;
import app.util4.SafeHandler;
import com.telsavo.reader.utils.SettingsPrefs;
import app.toast.ToastUtils;
import com.telsavo.reader.utils.UploadManager;
import app.util4.DialogUtils;
import com.telsavo.reader.view.dialog.ConfirmDialog2;
import com.telsavo.reader.view.dialog.ListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料页面
 */
public class UpdateUserInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Requested through requestPermissions before the camera is launched.
	 */
	public static String[] cameraPermissions = {Manifest.permission.CAMERA};

	/**
	 * Holds the one user-info request; a new one is made only when this is null or FINISHED, and
	 * it is cancelled in onDestroy.
	 */
	private ZHRequestTask requestTask = null;

	private RelativeLayout fixImageLayout;
	private CircleImageView avatarView;
	
	private RelativeLayout nicknameLayout;
	private TextView nicknameView;

	private RelativeLayout mobileBindLayout;
	private TextView mobileBindView;
	private TextView mobileBindStateView;
	private View mobileBindDot;
	private RelativeLayout pwdLayout;
	
	private TextView accountView;
	
	private RelativeLayout thirdAccountLayout;
	
	private Account currentUser;
	
	private UploadCallback uploadCallback;

	/**
	 * Used only to upload the cropped avatar file.
	 */
	private Downloader downloader = new Downloader(this);
	
	/**
	 * The camera writes its full photo to this fixed path on external storage, so each capture
	 * overwrites the last.
	 */
	private File photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
	// 裁剪后的头像文件
	private File cropFile = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
	
	/**
	 * Set just before the camera or crop screen is launched and read again when its result returns
	 * in onActivityResult.
	 */
	private Uri cameraUri;
	private Uri cropUri;
	
	/**
	 * Crop output size; startCrop also gets a 1:1 aspect ratio, giving a square 150x150 image.
	 */
	private final int outputWidth = 150;
	private final int outputHeight = 150;
	
	/**
	 * Passed as both message arguments of requestPermissions for the camera.
	 */
	private final String cameraTip = "在设置-应用-悦读书城-权限中开启“相机”权限，以使用拍照功能";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Only non-null when the activity is being recreated, which restores the URIs saved in
		// onSaveInstanceState.
		if (arg0 != null) {
			cameraUri = arg0.getParcelable("cameraUri");
			cropUri = arg0.getParcelable("cropUri");
		}
		setContentLayout(R.layout.activity_user_info_update, 9);
		setLeftButton("个人信息", R.drawable.pic_back, -1);
		initViews();
		bindListeners();
		EventTracker.trackPageViewSimple(UpdateUserInfoActivity.this,"myProfile", null);
	}

	private void initViews() {
		fixImageLayout = (RelativeLayout) findViewById(R.id.rl_user_fix_image);
		avatarView = (CircleImageView) findViewById(R.id.civ_user_fix_image);
		nicknameLayout = (RelativeLayout) findViewById(R.id.rl_user_fix_nickname);
		nicknameView = (TextView) findViewById(R.id.tv_user_fix_nick_name);
		mobileBindLayout = (RelativeLayout) findViewById(R.id.rl_user_mobile_bind);
		mobileBindView = (TextView) findViewById(R.id.tv_user_mobile_bind);
        mobileBindStateView = (TextView) findViewById(R.id.tv_user_mobile_bind_state);
        mobileBindDot = findViewById(R.id.v_user_mobile_bind_dot);
		pwdLayout = (RelativeLayout) findViewById(R.id.rl_user_fix_pwd);
		accountView = (TextView) findViewById(R.id.tv_user_fix_zh_account);
		thirdAccountLayout = (RelativeLayout) findViewById(R.id.rl_user_bind_third_account);
    }

	private void bindListeners() {
		fixImageLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		mobileBindLayout.setOnClickListener(this);
		pwdLayout.setOnClickListener(this);
		thirdAccountLayout.setOnClickListener(this);
	}
	
	/**
	 * currentUser is read before the request because userInfoHandler takes the avatar URL from it,
	 * not from the response.
	 */
	private void refreshUserInfo() {
		showLoading();
        currentUser = AccountManager.getInstance().getCurrentAccount();
		requestUserInfo();
	}

	private void requestUserInfo() {
		// While a request is pending or running this does nothing, so repeated onResume calls do
		// not stack requests.
		if (requestTask == null || requestTask.getStatus() == AsyncTask.Status.FINISHED) {
			requestTask = new ZHRequestTask(userInfoHandler);
			requestTask.exe(new ZHReq[]{ZHRequFactory.createUserInfo()});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fib_title_left:
			finish();
			break;
		case R.id.rl_user_fix_image:  // 修改头像
            showAvatarPicker();
			break;
        case R.id.rl_user_fix_nickname:
            Intent intent = new Intent(UpdateUserInfoActivity.this,UpdateNickNameActivity.class);
            intent.putExtra("nickname", nicknameView.getText());
            // Request code 4 is matched in onActivityResult to read back the edited nickname.
            startActivityForResult(intent, 4);
            break;
        case R.id.rl_user_mobile_bind:
            ActivityCommonWebView.startWithUrl(this, "https://app.novelsite.example/app/v/bm/index");
            break;
        case R.id.rl_user_fix_pwd:
            // The password screen is blocked while a shelf sync is running or the shelf is being
            // managed; the dialog only dismisses itself and break skips the rest of the case.
            BookSyncTask task = ServiceManager.getInstance().getSyncTask();
            if (task != null && task.isSyncing()) {
                DialogUtils.showConfirmDialog(this, getResources().getString(R.string.sync_shelf_tip), "确定", new ConfirmDialog2.OnConfirmListener() {
                    @Override
                    public void onConfirm(ConfirmDialog2 dialog) {
                        dialog.dismiss();
                    }
                    
                });
                break;
            }
            
            ServiceHelper helper = ServiceHelper.getInstance(getApplicationContext());
            if (helper.isManaging()) {
                DialogUtils.showConfirmDialog(this, getResources().getString(R.string.manage_shelf_tip), "确定", new ConfirmDialog2.OnConfirmListener() {
                    @Override
                    public void onConfirm(ConfirmDialog2 dialog) {
                        dialog.dismiss();
                    }
                    
                });
                break;
            }

			// A gray-account value of 1 opens the password page in a web view; any other value
			// falls through to the native AlterPasswordActivity.
			int grayAccount = SettingsPrefs.getGrayAccount();
			if (grayAccount == 1) {
			    String url = "https://passport.novelsite.example/androidpassupt";
			    ActivityCommonWebView.startWithUrl(this, url);
			    break;
            }

            Intent intent1 = new Intent(UpdateUserInfoActivity.this,AlterPasswordActivity.class);
            startActivity(intent1);
            break;
        case R.id.rl_user_bind_third_account:
            Intent thirdAccountIntent = new Intent(UpdateUserInfoActivity.this,BindThirdAccountActivity.class);
            startActivity(thirdAccountIntent);
            break;
        // Retry from the error layout; it reuses the currentUser read earlier instead of reading
        // the account again.
        case R.id.btn_common_net_refresh:
            showLoading();
            requestUserInfo();
            break;
		default:
			break;
		}
	}
	/**
	 *  修改头像对话框
	 */
	private void showAvatarPicker() {
        // The order matters: position 0 is the gallery and position 1 is the camera in
        // onItemClick.
        List<String> items = new ArrayList<String>();
        items.add("从相册中选取");
        items.add("拍照");
	    DialogUtils.showListDialog(this, "设置头像", items, new ListDialog.ItemClickListener() {
            
            @Override
            public void onItemClick(ListDialog dialog, AdapterView<?> parent, View view, int position,
                    long id) {
                if(position==0){
                	ImageIntents.pickFromGallery(UpdateUserInfoActivity.this, 160);
                }else if(position==1){
					requestPermissions(UpdateUserInfoActivity.this, cameraTip, cameraTip, new PermissionCallback() {
						@Override
						protected void onGranted() {
							// 判断是否有SD卡，有则调用相机拍照
							if (isSdCardMounted()) {
								cameraUri = Uri.fromFile(photoFile);

								// 判断如果是Android 7.0及以上，需要通过FileProvider
								// 获取uri
								int systemVersion = Build.VERSION.SDK_INT;
								if (systemVersion >= Build.VERSION_CODES.N) {
									cameraUri = FileProvider.getUriForFile(
											UpdateUserInfoActivity.this,
											"com.telsavo.reader.fileprovider",
											photoFile);
								}
								ImageIntents.takePhoto(UpdateUserInfoActivity.this,
										cameraUri, 161);
							} else {
								ToastUtils.show(
										UpdateUserInfoActivity.this,
										"设备没有SD卡！");
							}
						}
						@Override
						protected void onDenied() {
							super.onDenied();
							UpdateUserInfoActivity.this.showToast("请授权开启相机！");
						}
					}, cameraPermissions);
				}
                // The dialog closes for either choice, before any permission answer arrives.
                dialog.dismiss();
            }
        });
    }
	
	/**
	 * True only for MEDIA_MOUNTED, so read-only or missing storage counts as absent.
	 */
	private boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraUri", cameraUri);
		outState.putParcelable("cropUri", cropUri);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip all handling, but super is still called.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4:
				showProgress();
				// Updates the shown nickname and the stored account from the "nickName" extra;
				// without extras nothing changes.
				if (data != null && data.getExtras() != null) {
					Bundle bundle = data.getExtras();
					String nickName = bundle.getString("nickName");
					nicknameView.setText(nickName);
					Account user = AccountManager.getInstance().getAccount();
					user.setNickName(nickName);
					SettingsPrefs.saveAccount(user);
				}
				hideProgress();
				break;
	        case 160: // 相册返回
	        	// The gallery Uri is turned into a path by ImageIntents.getPath and parsed back
	        	// into a Uri, then wrapped with FileProvider on API 24+. The crop writes to
	        	// cropFile and returns with request code 162.
	        	if (isSdCardMounted()) {
					cropUri = Uri.fromFile(cropFile);
					Uri path = Uri.parse(ImageIntents.getPath(this,
							data.getData()));
					// 判断如果是Android 7.0及以上 需要通过FileProvider 获取uri
					int systemVersion = Build.VERSION.SDK_INT;
					if (systemVersion >= Build.VERSION_CODES.N) {
						path = FileProvider.getUriForFile(this,
								"com.telsavo.reader.fileprovider", new File(
										path.getPath()));
					}
					ImageIntents.startCrop(this, null, path,
							cropUri, 1, 1, outputWidth, outputHeight, 162);
				} else {
					ToastUtils.show(this, "设备没有SD卡！");
				}
	            break;
	        case 161: // 拍照返回
	        	// cameraUri may have been restored from saved state if the activity was recreated
	        	// while the camera was open.
	        	cropUri = Uri.fromFile(cropFile);
				ImageIntents.startCrop(this, null, cameraUri,
						cropUri, 1, 1, outputWidth, outputHeight, 162);
	            break;
	        case 162: // 裁剪完返回
	    		// Uploads only if the cropped image can be read. The callback is made once and
	    		// registered on the UploadManager before each upload, which sends cropFile under
	    		// the field name "file".
	    		if (ImageIntents.readImage(cropUri, this) != null) {
	    			UploadManager uploadManager = UploadManager.getInstance();
	    	        if (uploadCallback == null) {
	    	        	uploadCallback = new UploadCallback(uploadHandler);
	    	        }
	    	        uploadManager.setCallback(uploadCallback);
	    	        downloader.uploadCoverImage(uploadManager, cropFile, "file");
	    		}
	            break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);  
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		// Runs before super.onResume, so a signed-out user never sees a refresh; the password row
		// shows only when the settings say the password can be changed.
		if(!AccountManager.getInstance().hasValidAccount()) {
			UpdateUserInfoActivity.this.finish();
		} else {
			refreshUserInfo();
			if(SettingsPrefs.isPasswordModifiable()){
				pwdLayout.setVisibility(View.VISIBLE);
			}else{
				pwdLayout.setVisibility(View.GONE);
			}
		}
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		// Refreshes the account when the user comes back from another screen, before the onResume
		// reload.
		AccountRefresher.refresh();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending user-info request when the activity is destroyed.
		cancelTask(requestTask);
		super.onDestroy();
	}
	
    /** 用户信息回调 */
    private SafeHandler userInfoHandler = new SafeHandler(this, true, new SafeHandler.MessageCallback() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            	hideLoading();
            	ImageLoader2.displayAvatar(currentUser.getAvatarUrl(), avatarView);
                Bundle bundle = msg.getData();
                UserInfoUpdateBean userInfoBean = (UserInfoUpdateBean) bundle.getSerializable("data");
                if (userInfoBean != null) {
                	UserInfoUpdateBean.UserInfo data = userInfoBean.getUser();
                	nicknameView.setText(TextUtils.isEmpty(data.getNickName())?getResources().getString(R.string.user_fix_nick_name_tip):data.getNickName());
                	if (TextUtils.isEmpty(data.getMobile())) {
						mobileBindView.setText("绑定手机号");
						mobileBindStateView.setText("未绑定");
						mobileBindDot.setVisibility(View.VISIBLE);
					} else {
						mobileBindView.setText("修改绑定手机号");
						mobileBindStateView.setText(data.getMobile());
						mobileBindDot.setVisibility(View.GONE);
					}
                	accountView.setText(data.getUserName() != null ? data.getUserName() : "");
				}
                break;
			case 2:
			case 5:
				showErrorLayout();
				break;
			case 7:
				showErrorLayout();
				showError();
				break;
            default:
                break;
            }
        }
    
    });
    
    /** 上传图片回调 */
    private SafeHandler uploadHandler = new SafeHandler(this, true, new SafeHandler.MessageCallback() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 101:
            	String imgUrl = msg.getData().getString("imgUrl");
            	if (!TextUtils.isEmpty(imgUrl)) {
            		currentUser.setAvatarUrl(imgUrl);
                	SettingsPrefs.saveAccount(currentUser);
            	}
            	Toast.makeText(UpdateUserInfoActivity.this, "头像上传完成", Toast.LENGTH_SHORT).show();
                break;
            case 102:
            case 104:
            	Toast.makeText(UpdateUserInfoActivity.this, "上传失败，请稍后重试", Toast.LENGTH_LONG).show();
                break;
            case 103:
            	Toast.makeText(UpdateUserInfoActivity.this, getResources().getString(R.string.server_error_tip2),
                        Toast.LENGTH_SHORT).show();
                break;
            default:
            	break;
            }
            // Runs after every message, known or not: it reloads the account, redraws the avatar
            // and makes the avatar row clickable again.
            currentUser = AccountManager.getInstance().getCurrentAccount();
            ImageLoader2.refreshAvatar(currentUser.getAvatarUrl(), avatarView);
            fixImageLayout.setClickable(true);
        }
    
    });

}

/*
 * Connects the vivo ad SDK to the TK reward-video flow. initInApplication reads mediaId and
 * debugMode from the sdkConfig JSON and, once privacy is agreed, calls sdkInit;
 * initInSplashActivity can also trigger init. loadRewardImp creates an ad that uses the shared
 * rewardVideoAdListener. On onAdReady that ad is stored in loadedUpIdPool under loadingUpId.
 * playRewardImp later looks it up by upId and shows it, setting playingUpId so that show, click,
 * reward and close events are reported against it.
 */
package cn.jj.channel.ad.impl;

import ad.union.util.JsonUtils;
import ad.union.util.PermissionChecker;
import tk.ids.oaid.core.bridge.AdPlatform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import cn.jj.channel.ad.callback.ITKRewardVideoAdCallback;
import cn.jj.channel.ad.config.TKConfig;
import cn.jj.channel.ad.def.TKAPIConst;
import cn.jj.sdkcomtools.utils.JSONUtils;
import cn.jj.sdkcomtools.utils.LogUtils;

import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import org.json.JSONObject;

// vivo广告
public class TKAdVivo extends TKAdAbstract implements AdPlatform
{
	private String TAG = "TK_AdVivo";

	// 初始化vivo广告SDK
	private void sdkInit(Application application, final boolean initInApplication)
	{
		// While an init is in flight, a second call only reports the processing result and does
		// not start another init.
		if (initProcessing.get())
		{
			handleInitCallBack(TKAPIConst.TK_RESULT_PROCESSING, "正在进行中", initInApplication);
		}
		else
		{
			// Computed before init so that vCustomController.isCanUseLocation returns true when
			// either the fine or the coarse location check passes.
			locationPermissionDeclare =
					PermissionChecker.hasPermission(application, "android.permission.ACCESS_FINE_LOCATION")
							|| PermissionChecker.hasPermission(application, "android.permission.ACCESS_COARSE_LOCATION");
			LogUtils.logI(TAG, "permission is declare");
			// Set before the SDK call so that any repeat call made during init takes the
			// processing branch above.
			initProcessing.set(true);
			// mediaId and debugMode are read from sdkConfig in initInApplication, so that method
			// must run before this one.
			VAdConfig config = new VAdConfig.Builder().setMediaId(mediaId)
					.setDebug(debugMode)
					.setCustomController(vCustomController)
					.build();
			VivoAdManager.getInstance()
					.init(application, config, new VInitCallback()
					{
						@Override
						public void suceess()
						{
							LogUtils.logI(TAG, "vivo sdk init success");
							handleInitCallBack(
									0, "init success", initInApplication);
						}

						@Override
						public void failed(@NonNull VivoAdError vivoAdError)
						{
							// Init failures pass the SDK code and message through unchanged,
							// unlike ad failures, which are negated.
							int errorCode = vivoAdError.getCode();
							String errorMsg = vivoAdError.getMsg();
							handleInitCallBack(
									errorCode, errorMsg, initInApplication);
						}

					});
		}
	}

	// 调试模式
	private boolean debugMode = false;

	// 清单文件中是否声明了位置权限
	private boolean locationPermissionDeclare = false;

	// 媒体ID
	String mediaId = "";
	// 微信AppID
	String wxAppid = "";
	UnifiedVivoRewardVideoAd mRewardVideoAd = null;
	ITKRewardVideoAdCallback rewardVideoAdCallback = null;
	/**
	 * The SDK may use location only when locationPermissionDeclare is true at the moment it asks,
	 * and is never allowed to read the app list.
	 */
	VCustomController vCustomController = new VCustomController()
	{
		@Override
		public boolean isCanUseLocation()
		{
			return locationPermissionDeclare;
		}

		@Override
		public boolean isCanUseApplist()
		{
			return false;
		}
	};

	/**
	 * One listener serves every load. Load events report against loadingUpId and playback events
	 * against playingUpId, so a load started during playback does not relabel the ad being played.
	 */
	UnifiedVivoRewardVideoAdListener rewardVideoAdListener = new UnifiedVivoRewardVideoAdListener()
	{

		@Override
		public void onAdShow()
		{
			LogUtils.logI(TAG, "onAdShow");
			onVideoPlayStart(TAG, playingUpId);

		}

		@Override
		public void onAdClose()
		{
			LogUtils.logI(TAG, "onAdClose");
			onVideoPlayClose(TAG, playingUpId, 0L);

		}

		@Override
		public void onAdFailed(VivoAdError vivoAdError)
		{
			int errorCode = vivoAdError.getCode();
			String errorMsg = vivoAdError.getMsg();
			LogUtils.logI(TAG, "loading... AdError:" + errorCode);
			// Positive SDK codes are negated, so 5 becomes -5 in both the code and the message.
			// Zero and negative codes pass through as they are.
			if (errorCode > 0)
			{
				errorCode = -errorCode;
			}
			onVideoAdFailed(TAG, loadingUpId,
					errorCode, "code:" + errorCode + ",msg:" + errorMsg);
		}

		@Override
		public void onAdReady()
		{
			LogUtils.logI(TAG, "onAdReady");
			// mRewardVideoAd is the ad from the latest loadRewardImp call. The pool entry wraps it
			// with upId and a rewardSceneType of -1.
			if (mRewardVideoAd != null)
			{
				LogUtils.logI(TAG, "mupId:" + loadingUpId);
				JSONObject jsonObject = new JSONObject();
				JsonUtils.putString(jsonObject, "upId", loadingUpId);
				JsonUtils.putObject(jsonObject, "rewardVideoAd",
						mRewardVideoAd);
				JsonUtils.putInt(jsonObject, "rewardSceneType",
						-1);
				loadedUpIdPool.put(loadingUpId, jsonObject);
				onVideoAdSuccess(TAG, loadingUpId,
						0);
			}
			else
			{
				onVideoAdFailed(TAG, loadingUpId, -1,
						"广告请求成功，但无填充");
			}
		}

		@Override
		public void onRewardVerify()
		{
			LogUtils.logI(TAG, "onRewardVerify");
			onReward(TAG, playingUpId);
		}

		@Override
		public void onAdClick()
		{
			LogUtils.logI(TAG, "onAdClick");
			onVideoAdClick(TAG, playingUpId, 0L);
		}

	};
	MediaListener mediaListener = new MediaListener()
	{
		@Override
		public void onVideoCompletion()
		{
			LogUtils.logI(TAG, "onVideoCompletion");
		}

		@Override
		public void onVideoCached()
		{
			LogUtils.logI(TAG, "onVideoCached");
		}

		@Override
		public void onVideoError(VivoAdError adError)
		{
			int errorCode = adError.getCode();
			String errorMsg = adError.getMsg();
			LogUtils.logI(TAG, "onVideoError"
					+ ",errorCode:" + errorCode
					+ ",errorMsg:" + errorMsg);
		}

		@Override
		public void onVideoStart()
		{
			LogUtils.logI(TAG, "onVideoPlayStart");
		}

		@Override
		public void onVideoPause()
		{
			LogUtils.logI(TAG, "onVideoPause");
		}

		@Override
		public void onVideoPlay()
		{
			LogUtils.logI(TAG, "onVideoPlay");
		}
	};

	@Override
	public void onDestroy(Activity activity)
	{
	}

	// 在SplashActivity中初始化
	@Override
	public void initInSplashActivity(Activity act)
	{
		// After privacy is agreed and initFlag shows init is done, success is reported at once
		// with code 0. In every other case sdkInit runs.
		if (TKConfig.getInstance().getPrivacyAgree(act.getApplication()))
		{
			if (initFlag.get())
			{
				handleInitCallBack(0, "初始化成功", false);
			}
			else
			{
				this.sdkInit(act.getApplication(), false);
			}
		}
		else
		{
			this.sdkInit(act.getApplication(), false);
		}
	}

	public void exit(Context context)
	{

	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults)
	{

	}

	@Override
	public void initInApplication(Application application, String sdkConfig)
	{
		super.initInApplication(application, sdkConfig);
		// sdkConfig is a JSON string. Debug mode is on only when debugMode is the string "1", so
		// {"debugMode":"0"} or a missing key leaves it off.
		this.mediaId = JSONUtils.getString(sdkConfig, "mediaId", "");
		this.debugMode = JSONUtils.getString(sdkConfig, "debugMode", "0").equals("1");
		LogUtils.logI(TAG, "debugMode:" + this.debugMode);
		LogUtils.logI(TAG, "vivo ad sdk version: 6.1.5.1");
		// Without privacy agreement the SDK is not initialized here, and init is left to
		// initInSplashActivity.
		if (TKConfig.getInstance().getPrivacyAgree(application))
		{
			this.sdkInit(application, true);
		}
	}

	// 加载激励视频广告
	@Override
	public void loadRewardImp(Activity activity, String upId, String posArgs)
	{
		AdParams.Builder builder = new AdParams.Builder(upId);
		builder.setWxAppid(wxAppid);
		AdParams adParams = builder.build();
		// Set before loadAd so the listener tags this request. A second load before onAdReady
		// replaces both this value and mRewardVideoAd.
		this.loadingUpId = upId;
		try
		{
			mRewardVideoAd = new UnifiedVivoRewardVideoAd(activity, adParams, rewardVideoAdListener);
			mRewardVideoAd.setMediaListener(mediaListener);
			mRewardVideoAd.loadAd();
			LogUtils.logI(TAG, "请求加载视频广告");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			this.onVideoAdFailed(TAG, upId, -1, "load exception:" + ex.getMessage());
		}
	}

	// 播放激励视频广告
	@Override
	public void playRewardImp(Activity activity, String upId, String posArgs)
	{

		JSONObject rvData = null;
		try
		{
			// A failed lookup is treated the same as an upId that was never loaded.
			rvData = loadedUpIdPool.get(upId);
		}
		catch (Exception exception)
		{
			this.onVideoPlayError(TAG, upId,
					TKAPIConst.TK_RESULT_SDK_UP_ID_NEED_LOAD, "upId is not ready:" + upId);
			return;
		}
		if (rvData != null)
		{
			// This local variable hides the field, so the ad that plays is the one pooled for this
			// upId, not the most recently loaded one.
			UnifiedVivoRewardVideoAd mRewardVideoAd;
			try
			{
				mRewardVideoAd =
						(UnifiedVivoRewardVideoAd) JsonUtils
								.getObjectOrDefault(rvData, "rewardVideoAd", null);
			}
			catch (Exception exception)
			{
				this.onVideoPlayError(TAG, upId,
						TKAPIConst.TK_RESULT_SDK_UP_ID_NEED_LOAD, "upId is not ready:" + upId);
				return;
			}
			if (mRewardVideoAd != null)
			{
				// Set before showAd so the show, click, reward and close callbacks are attributed
				// to this upId.
				this.playingUpId = upId;
				mRewardVideoAd.showAd(activity);
				LogUtils.logI(TAG, "播放视频广告");
			}
			else
			{
				this.onVideoPlayError(TAG, upId,
						TKAPIConst.TK_RESULT_SDK_UP_ID_NEED_LOAD, "upId is not ready:" + upId);
			}
		}
		else
		{
			// A missing pool entry gives the same need-load error as every other failure path in
			// this method.
			this.onVideoPlayError(TAG, upId,
					TKAPIConst.TK_RESULT_SDK_UP_ID_NEED_LOAD, "upId is not ready:" + upId);
		}

	}
}

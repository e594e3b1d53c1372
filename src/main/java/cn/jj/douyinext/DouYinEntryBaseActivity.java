/*
 * Bridge activity between the game and the Douyin open SDK. The integer extra "type" chooses
 * share-to-contacts (0), authorize (1) or publish (2), using request objects held by
 * DouYinResultReporter, and the activity finishes right after issuing the call. Any other type,
 * including the default -1 when the extra is absent, is treated as an intent coming back from the
 * SDK. That intent is handed to openApi.handleIntent with this activity as the event handler, and
 * onResp turns the response into the reporter's result codes before finishing. onNewIntent sends
 * later intents down the same path.
 */
package cn.jj.douyinext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import unnamed.DouYinResultReporter;

public class DouYinEntryBaseActivity extends Activity implements IApiEventHandler {
    public static final String TAG = "DouYinEntryBaseActivity";
    /**
     * Stored in a field so the lifecycle logs can show which flow this instance runs.
     */
    public int requestType = -1;
    public DouYinOpenApi openApi = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before branching because both the request calls and handleIntent need it.
        openApi = DouYinOpenApiFactory.create(this);
        requestType = this.getIntent().getIntExtra("type", requestType);
        Log.i(TAG, "onCreate type:" + requestType);

        // 0: share to contacts, 1: authorize, 2: publish
        if(0 == requestType) {
            ShareToContact.Request contactRequest = DouYinResultReporter.getInstance().getContactRequest();
            // The request must be stored in DouYinResultReporter before this activity starts; when
            // it is absent, nothing is reported, the error is only logged and the activity closes.
            if (null == contactRequest) {
                Log.e(TAG, "onCreate Request data is null");
            } else {
                if (openApi.isAppSupportShareToContacts()) {
                    boolean ret = openApi.shareToContacts(contactRequest);
                    Log.i(TAG, "onCreate shareToContacts " + ret);
                    // A false return means the SDK did not dispatch the request, so failure code 5
                    // is reported at once.
                    if (!ret) {
                        //调用分享接口出错
                        DouYinResultReporter.getInstance().reportContactResult(5, "call share api failed");
                    }
                } else {
                    Log.e(TAG, "isAppSupportShareToContacts is false");
                    // Code 6 is reported when the SDK says the installed app cannot share to
                    // contacts.
                    DouYinResultReporter.getInstance().reportContactResult(6, "");
                }
            }
            // This instance does not wait for a response; every case of this branch closes it.
            finish();
        } else if (1 == requestType) {
            String optionScope = this.getIntent().getStringExtra("optionScope");
            Authorization.Request authRequest = new Authorization.Request();
            // user_info is always requested, and the optional scope from the optionScope extra is
            // added only when it is non-empty.
            authRequest.scope = "user_info";
            if (!TextUtils.isEmpty(optionScope))
                authRequest.optionalScope1 = optionScope;
            boolean ret = openApi.authorize(authRequest);
            Log.i(TAG, "onCreate authorize ret:" + ret);

            if (!ret) {
                //调用授权接口错误
                DouYinResultReporter.getInstance().reportAuthResult(5, "call authorize api failed");
            }
            finish();
        }else if(2 == requestType){
            Share.Request publishRequest = DouYinResultReporter.getInstance().getPublishRequest();
            if(null == publishRequest){
                Log.e(TAG, "onCreate publish Request data is null");
            }else{
                // Unlike the contact share, publishing does not check app support before calling
                // the SDK.
                boolean ret = openApi.share(publishRequest);
                Log.i(TAG, "onCreate share publish:" + ret);
                if (!ret) {
                    //调用分享接口出错
                    DouYinResultReporter.getInstance().reportPublishResult(5, "call share api failed");
                }
            }
            finish();
        }else{
            // Passes this activity as the IApiEventHandler, so the parsed response comes back
            // through onResp.
            openApi.handleIntent(this.getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        //无需处理
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A null response is only logged, and the activity is left open.
        if(null == baseResp){
            Log.e(TAG, "onResp baseResp is null");
        }else if(baseResp instanceof ShareToContact.Response){
            Log.i(TAG, "onResp share result");
            ShareToContact.Response response = (ShareToContact.Response) baseResp;
            String msg = (null == response.errorMsg)?"":response.errorMsg;
            Log.i(TAG, "onResp share result, code:" + response.errorCode + ", msg:" + msg);
            // Following the log messages: 20000 is success and reports 0, 20013/20004 is cancel
            // (1), 20003/20005 is no permission (7), 20008 is an image error (3) and 20001 is
            // unknown (2). Any other code is forwarded unchanged, e.g. 20099 becomes
            // reportContactResult(20099, msg).
            if(20000 == response.errorCode){
                Log.i(TAG, "onResp share success");
                DouYinResultReporter.getInstance().reportContactResult(0, "");
            }else if(20013 == response.errorCode || 20004 == response.errorCode){
                Log.i(TAG, "onResp share cancel");
                DouYinResultReporter.getInstance().reportContactResult(1, "");
            }else if(20003 == response.errorCode || 20005 == response.errorCode){
                Log.i(TAG, "onResp share no permission");
                DouYinResultReporter.getInstance().reportContactResult(7, msg);
            }else if(20008 == response.errorCode){
                Log.i(TAG, "onResp share image error");
                DouYinResultReporter.getInstance().reportContactResult(3, msg);
            }else if(20001 == response.errorCode){
                Log.i(TAG, "onResp share unknown error");
                DouYinResultReporter.getInstance().reportContactResult(2, msg);
            }else{
                Log.i(TAG, "onResp share failed, code:"+response.errorCode+", msg:"+ msg);
                DouYinResultReporter.getInstance().reportContactResult(response.errorCode, msg);
            }
            finish();
        }else if (baseResp.getType() == 2) {
            Log.i(TAG, "onResp auth result");
            Authorization.Response response = (Authorization.Response) baseResp;
            String msg = (null == response.errorMsg)?"":response.errorMsg;
            Log.i(TAG, "onResp auth result, code:" + response.errorCode + ", msg:" + msg);
            if(response.isSuccess()){
                Log.i(TAG, "onResp auth success, authCode is " + response.authCode);
                // On success the auth code itself goes in the message argument, so the receiver
                // gets it where error text would otherwise be.
                DouYinResultReporter.getInstance().reportAuthResult(0, response.authCode);
            }else if(response.isCancel()){
                Log.i(TAG, "onResp auth cancel");
                DouYinResultReporter.getInstance().reportAuthResult(1, msg);
            }else if(response.errorCode == -1) {
                Log.e(TAG, "onResp auth unknown error");
                DouYinResultReporter.getInstance().reportAuthResult(2, msg);
            }else{
                Log.e(TAG, "onResp auth failed, code:" + response.errorCode + ", msg:" + msg);
                DouYinResultReporter.getInstance().reportAuthResult(response.errorCode, msg);
            }
            finish();
        }else if(baseResp.getType() == 4){
            Log.i(TAG, "onResp share publish result");
            Share.Response response = (Share.Response) baseResp;
            String msg = (null == response.errorMsg)?"":response.errorMsg;
            Log.i(TAG, "onResp share publish result, code:" + response.errorCode + ", msg:" + msg +", subErrorCode:"+response.subErrorCode);
            // Maps errorCode to reporter codes: 0→0, -2→1, -3→5, -4→7, -5→4. Unmatched codes
            // report subErrorCode instead of errorCode, so errorCode -7 with subErrorCode 123
            // reports 123.
            switch (response.errorCode){
                case 0:
                    DouYinResultReporter.getInstance().reportPublishResult(0, "");
                    break;
                case -2:
                    DouYinResultReporter.getInstance().reportPublishResult(1, "");
                    break;
                case -3:
                    DouYinResultReporter.getInstance().reportPublishResult(5, msg);
                    break;
                case -4:
                    DouYinResultReporter.getInstance().reportPublishResult(7, msg);
                    break;
                case -5:
                    DouYinResultReporter.getInstance().reportPublishResult(4, msg);
                    break;
                default:
                    DouYinResultReporter.getInstance().reportPublishResult(response.subErrorCode, msg);
                    break;
            }
            finish();
        }
    }

    /**
     * Closes the activity without reporting any result.
     */
    public void onErrorIntent(Intent intent){
        Log.e(TAG, "onErrorIntent");
        finish();
    }

    /**
     * The lifecycle callbacks only log requestType, to trace which flow is running.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause type:" + requestType);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume type:" + requestType);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy type:" + requestType);
        super.onDestroy();
    }

    /**
     * When Android reuses this instance, the new intent goes through the same handleIntent path as
     * the else branch of onCreate.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent type:" + requestType);
        if(null != openApi){
            openApi.handleIntent(intent, this);
        }
    }
}

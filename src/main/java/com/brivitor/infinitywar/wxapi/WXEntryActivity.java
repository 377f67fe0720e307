/*
 * Connects the game to the WeChat open SDK through one static IWXAPI. registerApp creates it, and
 * the static helpers use it to share a webpage to the timeline or to request login. WeChat reports
 * the outcome by starting this activity, which hands the intent to api. The api calls back onResp,
 * which turns the result into a string for Lua through CommonUtils.notifyLua and then closes the
 * activity. registerApp must therefore run before shareWebpage or sendAuthRequest.
 */
package com.brivitor.infinitywar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.R;
import com.brivitor.infinitywar.utils.common.CommonUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信回调Activity
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler 
{
	/**
	 * Set only by registerApp. Every use except isWeixinInstalled and onCreate dereferences it, so
	 * registerApp must run before any share or auth call is made. Created before it (the game's
	 * process was restarted), this activity closes at once: no game is left to take the response.
	 */
	private static IWXAPI api;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	if (api == null)
    	{
    		finish();
    		return;
    	}
        // handleIntent parses the intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		
		// Replaces the stored intent so that later getIntent calls return this newer one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
    
	//生成唯一标记
	private static String generateTransaction(String type)
	{
		// The transaction is the type followed by the current milliseconds, for example "webpage"
		// plus 123 gives "webpage123". A null type gives only the milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	//注册App
	public static void registerApp()
	{
		// GameActivity.instance serves as the context, so it must exist; true asks the SDK to
		// check the app signature.
		api = WXAPIFactory.createWXAPI(GameActivity.instance, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	//分享网页到微信朋友圈
    public static void shareWebpage(String title, String url) 
    {
    	//初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = "";
		Bitmap origin = BitmapFactory.decodeResource(GameActivity.instance.getResources(), R.drawable.icon);
		// The icon is shrunk to a 100x100 thumbnail. bitmapToBytes is given true, so it recycles
		// that thumbnail after encoding.
		Bitmap thumb = Bitmap.createScaledBitmap(origin, 100, 100, true);
		origin.recycle();
        msg.thumbData = bitmapToBytes(thumb, true);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WXEntryActivity.generateTransaction("webpage");
        req.message = msg;
        // Timeline targets the moments feed rather than a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        //向微信发送请求
        api.sendReq(req);
    }
    
    //调用认证
    public static void sendAuthRequest(boolean retry) 
    {
        final SendAuth.Req req = new SendAuth.Req();
        // The login result comes back asynchronously through onResp as a SendAuth.Resp.
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }
    
    //位图转换成字节数组
	public static byte[] bitmapToBytes(Bitmap bitmap, boolean isRecycle)
    {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (isRecycle)
        {
        	// The bytes are already in output at this point, so the caller must not touch the
        	// bitmap after passing true.
        	bitmap.recycle();
        }
        
        byte[] result = output.toByteArray();
        try 
        {
        	output.close();
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        
        return result;
    }
	
	public static boolean isWeixinInstalled() 
	{
		// The null check lets this run before registerApp, returning false then.
		return (api != null && api.isWXAppInstalled());
	}
    
    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) 
    {
        req.getType();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) 
    {
        // Compares exact classes, so only these two response types are reported; anything else
        // just closes the activity.
        if (SendAuth.Resp.class == resp.getClass())
    	{
    		SendAuth.Resp res = (SendAuth.Resp)resp;
    		switch (resp.errCode) 
            {
    		case BaseResp.ErrCode.ERR_OK:
    			// The auth code is appended to the message, for example code "abc" gives
    			// "LoginWeixinSuccess_abc". Any other errCode, such as a cancel, sends the plain
    			// fail message.
    			CommonUtils.notifyLua("LoginWeixinSuccess_"+res.code);
                break;
    		default:
    			CommonUtils.notifyLua("LoginWeixinFail");
    			break;
            } 
    	}
        else if (SendMessageToWX.Resp.class == resp.getClass())
        {
            switch (resp.errCode) 
            {
            case BaseResp.ErrCode.ERR_OK:
                CommonUtils.notifyLua("ShareWeixinSuccess");
                break;
            default:
            	CommonUtils.notifyLua("ShareWeixinFail");
            	break;
            }
        }
        
        // Runs for every response, so the activity never stays open after reporting.
        finish();
    }
}

/*
 * Unbound service that reads a download URL and a save path from each start intent, shows a
 * notification whose tap opens DownloadTargetActivity, and runs a DownloadTask on a new thread.
 * The task reports back through a handler built around this service, which updates the
 * notification. Destroying the service cancels the most recent task.
 */
package com.drararia.westore.util.loader;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hatao.androidclient.R;
import com.drararia.westore.activity.account.DownloadTargetActivity;

/**
 * 下载服务
 *
 */
public class DownloadServices extends Service {
    
	/**
	 * Replaced by a new notification on every valid start.
	 */
	DownloadNotification notification;
	
	/** 下载文件的路径 */
	String downloadUrl;
	/** 文件保存路径 */
	String filePath;
	/** 下载任务对象 */
	DownloadTask downloadTask;
	
    /**
     * Built on each valid start and wrapped in the notification's PendingIntent.
     */
    private Intent targetIntent = null;
    
    /**
     * 延迟执行的Intent
     */
    PendingIntent pendingIntent = null;
    
	   public DownloadServices() {
	        Log.i("downLoad_service","DownloadServices1");
	    }
	   
	    @Override
	    public IBinder onBind( Intent intent ) {
	        Log.i("downLoad_service","onBind");
	        return null;
	    }
	    
	    @Override
	    public void onCreate() {
	        Log.i("downLoad_service","onCreate");
	        super.onCreate();
	    }
	    
	    @Override
	    public void onDestroy() {
	        Log.i("downLoad_service","onDestroy");
	        // A task exists only after a valid start command, hence the null check.
	        if (downloadTask != null) {
				downloadTask.cancel();
			}
	        stopSelf();
	        super.onDestroy();
	    }
	    
	    @Override
	    @Deprecated
	    public void onStart( Intent intent, int startId ) {
	        Log.i("downLoad_service","onStart");
	        super.onStart( intent, startId );
	    }
	    
	    @Override
	    public int onStartCommand( Intent intent, int flags, int startId ) {
	        // A null intent leaves the URL and path from the previous start in place, so a restart
	        // without an intent reuses them.
	        if (intent != null) {
	        	downloadUrl = intent.getStringExtra("downloadUrl");
		        filePath = intent.getStringExtra("filePathString");
			}
	        Log.i("downLoad_service","onStartCommand");
	        System.out.println("onStartCommand");
	        System.out.println("downloadUrl = " + downloadUrl);
	        // The URL is checked before the path, so when both are empty only the URL toast
	        // appears and no task starts.
	        if (TextUtils.isEmpty(downloadUrl)) {
				Toast.makeText(getBaseContext(), "请指定文件下载路径", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(filePath)){
				Toast.makeText(getBaseContext(), "请指定文件保存路径", Toast.LENGTH_SHORT).show();
			}else {//完好时调用
				
			        // Request code 0 and flags 0 mean a later start finds a matching PendingIntent
			        // for this same activity intent and reuses it.
			        targetIntent=new Intent(this,DownloadTargetActivity.class);
			        
			        //设置点击notificationView,跳转的Activity
			        PendingIntent contentIntent=PendingIntent.getActivity(this, 0, targetIntent, 0);
			        
			        //显示notification
			        notification=new DownloadNotification(this,contentIntent,1);
			        notification.setContent(R.drawable.download, getString(R.string.recommend_app_name)+"应用下载", R.layout.remote_view);

					// Each valid start launches another thread, but only the newest task is kept
					// here, so only it can be cancelled in onDestroy.
					downloadTask = new DownloadTask(handler,downloadUrl,filePath);
					new Thread(downloadTask).start();
					
			}
	        // The restart mode is whatever the base Service returns.
	        return super.onStartCommand( intent, flags, startId );
	    }
	    
	    
	    
	    
	    /**
	     * 更新Notification的Handler
	     */
	    private Handler handler=new DownloadHandler(this);
}

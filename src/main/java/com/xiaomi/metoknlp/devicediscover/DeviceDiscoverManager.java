/*
 * Drives a staged device discovery on Android and hands the collected report back through the
 * context given to init. advanceState moves a stage counter from 0 to 4. Stage 0 records device
 * and Wi-Fi details and starts a discovery broadcast. Stage 1 falls through to stage 2, which
 * starts a real-IP request to the configured server, and stage 3 cancels that request and delivers
 * the report's result string. Found devices arrive in processDevices, which fills the shared
 * DeviceReport and advances the stage.
 */
package com.xiaomi.metoknlp.devicediscover;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.xiaomi.metoknlp.Config;
import com.xiaomi.metoknlp.DiscoveryCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceDiscoverManager {
    private static String baseUrl;
    /**
     * Shared instance created lazily by getInstance.
     */
    private static DeviceDiscoverManager instance = null;
    private DiscoveryScanner scanner;
    private Context context;
    private ScanListener listener;

    /**
     * Handler bound to this manager and passed to the discovery broadcaster.
     */
    Handler handler ;

    Object lock=new Object();
    RealIpTask realIpTask;
    public static DeviceDiscoverManager getInstance() {
        if(instance == null)
            instance = new DeviceDiscoverManager();
        return instance;
    }
    
    /**
     * Current stage, 0 to 4; advanceState has no case for 4, so the sequence ends there.
     */
    int stage=0;
    DeviceReport reporter = new DeviceReport();


    public  DeviceDiscoverManager() {
    	handler = new DiscoveryHandler(this);
    }


    /**
     * Stores the real IP and the device found at that address, then drops this device's own local
     * IP from the map.
     */
    private void processDevices(HashMap<String, String> mDevices){
		if(mDevices==null){
			return;
		}
    	String realIp = DeviceInfoUtils.getRealIp(context);
    	if(reporter!=null&&realIp!=null){
			reporter.setRealIp(realIp);
			if(mDevices.containsKey(realIp)){
				String val = mDevices.get(realIp);
				reporter.setRealIpDevice(val);
			}
    	}
		String localIp = DeviceInfoUtils.getLocalIp(context);
		if(localIp!=null&&mDevices.containsKey(localIp)){
			mDevices.remove(localIp);
		}
		// Advances only if other devices remain: a map holding just the local IP becomes empty and
		// leaves the stage unchanged.
		if(reporter!=null&&mDevices.size()>0){
			reporter.setDevices(new ArrayList<String>(mDevices.values()));
			advanceState();
		}
	}

    private void startDiscovery(){
		DiscoveryBroadcaster.start(context,handler,0);
	}

	private void reportDeviceInfo(){
    	String imei =DeviceInfoUtils.getImei(context);
		String wifiName = DeviceInfoUtils.getWifiInfo(context,2);
		String wifiMac = DeviceInfoUtils.getWifiInfo(context,1);
    	// Device details are stored only when the IMEI and both Wi-Fi values are all available.
    	if(imei!=null&&wifiName!=null&&wifiMac!=null){
            if(reporter!=null){
                reporter.setModel(Build.MODEL)
                        .setVersion(com.xiaomi.metoknlp.util.SystemUtils.getVersion())
                        .setImei(imei)
                        .setWifiName(wifiName)
                        .setWifiMac(wifiMac)
                        .setPrimaryExecutor(ExecutorHolder.getPrimaryExecutor())
                        .setSecondaryExecutor(ExecutorHolder.getSecondaryExecutor());
            }
        }
	}
    
    private void onScanStage(){
		advanceState();
    }
    
    /**
     * Sends the result only at stage 4; the context from init must implement DiscoveryCallback or
     * the cast fails.
     */
    private void notifyResult(){
    	if(stage == 4){
			if(reporter!=null) {
				Device ds = reporter.getDevice();
				String res = ds.getResult().toString();
				DiscoveryCallback p = (DiscoveryCallback) context;
				p.onResult(res);
			}
    	}
    }
    
    private void fetchRealIp(){
    	realIpTask = new RealIpTask(this);
    	baseUrl = Config.getInstance().getServerUrl();
    	// URL is the configured server address with "/api/v2/realip" appended.
    	StringBuffer url = new StringBuffer(baseUrl);
    	url.append("/api/v2/realip");
    	realIpTask.execute(url.toString());
    }


    /**
     * Must run before advanceState, since the stages read this context.
     */
    public void init(Context context){
    	this.context = context;
    	listener = new ScanListener(this);
    	scanner = new DiscoveryScanner(context);
    	scanner.register();
    	scanner.setListener(listener);
    }
    
    public void stop(){
    	if(scanner!=null){
    		scanner.unregister();
    		scanner.release();
    		scanner = null;
    	}
    	listener = null;
    }

    // Moves through the stages: device info and discovery, scan, real IP lookup, result
    void advanceState() {
		// When the config is disabled, the stage stays where it is.
		if(!Config.getInstance().isEnabled()){
			return;
		}
        switch(this.stage) {
        case 0:
            stage = 1;
            reportDeviceInfo();
            if(reporter!=null){
                startDiscovery();
            }
            break;
        // One call here goes from stage 1 to 3: onScanStage calls advanceState again, which finds
        // stage 2 and starts the real-IP request.
        case 1:
        	stage = 2;
        	onScanStage();
        	break;
        case 2:
        	stage=3;
        	fetchRealIp();
        	break;
        case 3:
        	stage=4;
			// The pending request is cancelled and dropped before the result is sent.
			realIpTask.cancel(true);
			realIpTask=null;
        	notifyResult();
        }
    }

    
	public void pause() {
    	if(scanner!=null){
    		scanner.pause();
    	}
    }
    
}

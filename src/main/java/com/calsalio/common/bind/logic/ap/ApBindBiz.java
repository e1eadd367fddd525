/*
 * Binds a device through its access point in four stages: discovery, registering the device with
 * the server, pushing server settings to the device, and polling the server for the bound state.
 * Devices found by the bind manager's WiFi callback are kept by upper-cased MAC, and three seconds
 * later the current device is submitted for a device id. A successful submission fetches the
 * server address, reloads it into the bind model and starts the WiFi bind. Once that bind reports
 * 5 percent, a background thread polls each waiting device in turn, handing off through a shared
 * lock. Success, failure and unbound counters decide the final event once they cover every waiting
 * device.
 */
package com.calsalio.common.bind.logic.ap;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.bind.logic.IHttpReqListener;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.model.ServerConfigModel;
import com.calsalio.common.bind.logic.msg.MessageEventManager;
import com.calsalio.common.bind.logic.msg.MessgeModel;
import com.calsalio.common.bind.logic.utils.GsonTool;
import com.calsalio.common.bind.logic.utils.Logc;
import com.calsalio.common.bind.logic.utils.Utils;
import com.calsalio.common.bind.logic.wifi.OnBindListener;
import com.calsalio.common.bind.logic.wifi.OnScanListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApBindBiz extends AbstractApBiz {

	private int subServerFailCount = 0;
	/**
	 * Outcome counters for the polling stage: server failures, confirmed bindings and devices
	 * still unbound after all retries; bind() resets them and calcCount sums them.
	 */
	private int failConnCount = 0;
	private int sucessConnCount = 0;
	private int unConnCount = 0;
	/**
	 * Loop flag for the current device's poll; releaseLock writes it before waking the poller,
	 * true to query again and false to stop.
	 */
	private boolean checkRunning = true;
	/**
	 * Zero-length array used only as the monitor for wait and notifyAll between the poller and
	 * releaseLock.
	 */
	private byte[] lock = new byte[0];


    public ApBindBiz(Context mContext) {
        super(mContext);
    }

    /**
     * Only this constructor registers the scan and bind listeners on the WiFi callback; an
     * exception there is printed and shown through tips instead of aborting construction.
     */
    public ApBindBiz(Context mContext, int bindType) {
        super(mContext, bindType);
        if (bindManager != null) {
            try {
                bindManager.getWifiCallBack().init(bindType);
                bindManager.getWifiCallBack().setOnScanListener(onScanListener);
                bindManager.getWifiCallBack().setOnBindListener(onBindListener);
            } catch (Exception e) {
                e.printStackTrace();
                tips(e.getMessage());
            }
        }
    }

    private OnScanListener<Object> onScanListener = new OnScanListener<Object>() {
        @Override
        public void onDiscover(Object... device) {
            // Values are positional: 0 is the MAC as a String, 1 the brand id as an Integer, 2 and
            // 3 type and subtype turned into strings, and 4 a Boolean that picks protocol version
            // 11 for true and 10 for false; missing trailing values leave those fields unset.
            DeviceModel dm = new DeviceModel();
            if (device.length >= 1) {
                String deviceMac = (String) device[0];
                dm.setDeviceMac(deviceMac);
            }

            if (device.length >= 2) {
                Integer brandId = (Integer) device[1];
                dm.setDeviceBrandId(brandId);
            }

            if (device.length >= 3) {
                Object deviceType = device[2];
                dm.setDeviceType(deviceType + "");
            }

            if (device.length >= 4) {
                Object deviceSubType = device[3];
                dm.setDeviceSubType(deviceSubType + "");
            }
            if (device.length >= 5) {
                Object protocol = device[4];
                if (protocol != null && protocol instanceof Boolean) {
                    boolean tocol = (boolean) protocol;
                    dm.setProtocolVersion((byte) (tocol ? 11 : 10));
                }
            }

            // A device is accepted once per upper-cased MAC, so lower and upper case forms count
            // as one, and only when scan got no type or the type matches it.
            if (!TextUtils.isEmpty(dm.getDeviceMac())
                && !discoverHashtable.containsKey(dm.getDeviceMac().toUpperCase())
                && (TextUtils.isEmpty(deviceType) || dm.getDeviceType().equals(deviceType))) {

                discoverHashtable.put(dm.getDeviceMac().toUpperCase(), dm);
                if (targetDevice != null)
                    dm.setProductId(targetDevice.getProductId());
                curDevice = dm;
                addSelect(curDevice);
                try {
                    bindManager.getWifiCallBack().addSelect(curDevice.getDeviceMac());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each accepted device posts submit again; the first run removes the posts still
                // pending, so discoveries within three seconds lead to one submission of the
                // latest curDevice.
                handler.postDelayed(submit, 3000);
            }

        }

        @Override
        public void onScanProgress(int persent) {
            if (onBindCallBack != null) {
                onEventMainThread(BIND_PROGRASS_SCAN, persent);
                // A 100 percent scan also raises BIND_TIME_OUT_SCAN with BIND_FOR_AP.
                if (persent >= 100) {
                    onEventMainThread(BIND_TIME_OUT_SCAN, BIND_FOR_AP);
                }
            }
        }
    };


    private Runnable submit = new Runnable() {
        @Override
        public void run() {
            sumbitToServer(curDevice);
            handler.removeCallbacks(submit);
        }
    };

    private OnBindListener<Object> onBindListener = new OnBindListener<Object>() {
        @Override
        public void onBindProgress(int persent) {
            Logc.d("与设备通讯中..." + persent);
            if (onBindCallBack != null) {
                // Only progress up to 5 is shown from here; at exactly 5 startIndex is set and
                // check() starts polling, and checkBindStatus reports later progress scaled from
                // that point.
                if (persent <= 5) {
                    bindTips(MessageEventManager.getMessge(1048588, persent));
                    onEventMainThread(BIND_PROGRASS_BIND, persent);
                }
                if (persent == 5) {
                    startIndex = persent;
                    check();
                }
            }
        }

        @Override
        public void onFinish(Object... bindDevice) {
            if (bindDevice != null) {
                Logc.d("onFinish=***onFinish.size=" + bindDevice.length);
                // Each element is expected to be an Object[] of MAC and Integer bind status;
                // statuses are copied onto waiting devices found by upper-cased MAC.
                for (Object obj : bindDevice) {
                    if (obj != null) {
                        Object[] device = (Object[]) obj;
                        if (device != null && device.length >= 2) {
                            if (device[0] != null) {
                                DeviceModel dm = waitBindHashMap.get(device[0].toString().toUpperCase());
                                if (dm != null) {
                                    dm.setBindStatus((Integer) device[1]);
                                }
                            }
                        }
                    }

                }
                // With waiting devices only the WiFi callback is released and polling decides the
                // result; an empty wait list ends the bind as failed.
                if (waitBindHashMap.size() > 0) {
                    if (bindManager != null) {
                        try {
                            bindManager.getWifiCallBack().release();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logc.e("注销异常：" + e.getMessage());
                        }
                    }
                } else {
                    tips("绑定失败");
                    System.out.println("waitBindHashMap size = " + waitBindHashMap.size());
                    onEventMainThread(BIND_BIND_FALIED, null);
                }
            }
        }
    };


    /**
     * Runs on a thread named queryBind so the blocking waits in multiBindStatusChecks stay off the
     * caller's thread. Devices with a device id are polled one after another; entries without one
     * are counted, and only if every entry lacks an id does the bind fail here. The loop also
     * stops once isBinding is cleared.
     */
    private void check() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int requestCount = 0;
				Iterator<String> keys = waitBindHashMap.keySet().iterator();
                bindTips(MessageEventManager.getMessge(1048579));
				while (keys.hasNext() && isBinding) {
					String key = keys.next();
					DeviceModel item = waitBindHashMap.get(key.toUpperCase());
					if (item != null && !TextUtils.isEmpty(item.getDeviceId())) {
						checkRunning = true;
						multiBindStatusChecks(item);
						Logc.e(item.toString());
					} else {
						requestCount++;
						if (requestCount == waitBindHashMap.size()) {
							bindTips(MessageEventManager.getMessge(1048580, requestCount));
							onEventMainThread(BIND_BIND_FALIED, null);
							break;
						}
					}
				}
			}
		}, "queryBind").start();
	}

	/**
	 * Blocks until this device's outcome is settled: each pass sends one query, sleeps 500 ms and
	 * waits for releaseLock, whose flag decides whether another pass follows. check sets
	 * checkRunning to true before each device so an earlier device's false does not skip it.
	 */
	private void multiBindStatusChecks(DeviceModel item) {
		synchronized (lock) {
			while (checkRunning) {
				checkBindStatus(item);
				Logc.e(item.toString());
				try {
					Thread.sleep(500L);
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void checkBindStatus(final DeviceModel item) {
		try {
			// 绑定过程中，查询某个设备绑定状态
			MessgeModel tips = MessageEventManager.getMessge(1048581,
					item.getDeviceMac() == null ? "" : item.getDeviceMac(), item.getReqCount());
			bindTips(tips);
			// Integer division happens before the float multiply, so the result is truncated: with
			// startIndex 5, reqCount 3 and Check_Bind_Count 15 it gives 8*100/20 = 40 percent.
			int per = (int) ((startIndex + item.getReqCount()) * 100 / (startIndex + Check_Bind_Count) * 1.0f);
			onEventMainThread(BIND_PROGRASS_BIND, per);
			if (bindManager == null) {
				tips("wifiBindManager is null");
				releaseLock(false);
			} else {
				if (isBinding) {
					bindManager.getHttpCallBack().checkBindStatus(item.getDeviceId(), new IHttpReqListener() {
						@Override
						public void bindSuccess(int status, Object msgJson) {
							item.setJson(msgJson);
							checkRetSucessfull(status, item, msgJson);
						}

						@Override
						public void bindFailure(int status, Object msgJson) {
							Logc.d("查询绑定失败bindFailure:" + msgJson);
							item.addReqCount();
							// Retries while the request count stays within Check_Bind_Count; past
							// it the device counts as a server failure and calcCount may end the
							// whole bind.
							if (item.getReqCount() <= Check_Bind_Count) {
								releaseLock(true);
							} else {
								releaseLock(false);
								failConnCount++;
								// 服务器返回查询绑定失败
								bindTips(MessageEventManager.getMessge(1048582, msgJson));
								calcCount(item);
								if (failConnCount == waitBindHashMap.size()) {
									Logc.d("connCount == waitBindHashMap.size(),跳转至绑定失败bindFailed()");
								}
							}
						}
					});

				} else {
					// No query is sent, so nothing else would end the poller's wait.
					releaseLock(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			releaseLock(false);
		}
	}

	/**
	 * The flag is written before the wake so the poller reads the new value. The notify runs on a
	 * new thread because it must own the monitor: that thread can only enter once the poller is
	 * inside wait(), so a reply delivered before the poller waits still wakes it.
	 */
	private void releaseLock(boolean relese) {
		checkRunning = relese;
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					lock.notifyAll();
				}
			}
		}).start();
	}

	private void checkRetSucessfull(int status, final DeviceModel item, Object msgJson) {
		final String data = (String) msgJson;
		String macAddr = item.getDeviceMac();
		// Success needs status 0 and a non-null string body; status 0 is set on the polled item
		// and on the waiting entry with the same MAC.
		if (status == 0 && data != null) {
			releaseLock(false);
			// 查询绑定成功
			item.setBindStatus(0);
			if (!TextUtils.isEmpty(macAddr)) {
				DeviceModel dm = waitBindHashMap.get(macAddr.toUpperCase());
				if (dm != null) {
					dm.setBindStatus(0);
					curDevice.setBindStatus(0);
				}
			}
			Logc.d("查询绑定成功。。。" + data);
			bindTips(MessageEventManager.getMessge(1048584, item.getDeviceMac()));
			sucessConnCount++;
			calcCount(item);
		} else {
			// Any other reply counts as not bound yet and is retried like a failed query up to
			// Check_Bind_Count; after that it adds to unConnCount.
			item.addReqCount();
			Logc.d(item.getReqCount() + "次查询绑定失败:" + macAddr);
			if (item.getReqCount() <= Check_Bind_Count) {
				releaseLock(true);
			} else {
				releaseLock(false);
				unConnCount++;
				Logc.d("设备:" + macAddr + "状态未绑定.unConnCount=" + unConnCount);
				// 绑定过程中，未查询到绑定信息
                bindTips(MessageEventManager.getMessge(1048583));
				calcCount(item);
			}
		}
	}

	/**
	 * Ends the bind once success, failure and unbound outcomes together reach the wait-list size;
	 * a single success makes the whole result success, reported with the device that completed the
	 * count. With three waiting devices, one success and two unbound give success.
	 */
	private void calcCount(DeviceModel deviceModel) {
		int nCount = failConnCount + sucessConnCount + unConnCount;
		Logc.d("calcCount failConnCount=" + failConnCount + " sucessConnCount=" + sucessConnCount + " unConnCount="
				+ unConnCount + " waitBindHashMap.size=" + waitBindHashMap.size());
		if (waitBindHashMap.size() <= nCount) {
			if (onBindCallBack != null) {
				if (wifiTools != null) {
					wifiTools.removeDelay();
				}
				if (sucessConnCount > 0) {
					onEventMainThread(BIND_BIND_SUCESS, deviceModel);
				} else {
					onEventMainThread(BIND_BIND_FALIED, null);
				}
			}
		}
	}

	@Override
	public void sumbitToServer(final DeviceModel deviceModel) {
		try {
			System.out.println("当前连接WiFi:" + Utils.getSSid(mContext));
			// An absent device id is sent as an empty string; an exception from the call, such as
			// a null bind manager, ends in the failure event.
			String deviceId = deviceModel.getDeviceId();
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = "";
			}
			bindManager.getHttpCallBack().bind(deviceModel.getDeviceMac(), deviceModel.getProductId(), deviceId,
					new IHttpReqListener() {
						@Override
						public void bindSuccess(int status, Object msgJson) {
							bindRetSucessfull(status, deviceModel, msgJson);
						}

						@Override
						public void bindFailure(int status, Object msgJson) {
							Logc.e("设备信息上传服务器失败:" + deviceModel.getDeviceMac() + msgJson);
							// 设备信息上传服务器失败
                            bindTips(MessageEventManager.getMessge(1048582, msgJson));
							onEventMainThread(BIND_BIND_FALIED, null);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Logc.e("设备信息上传接口调用异常:" + e.getMessage());
            bindTips(MessageEventManager.getMessge(1048582, e.getMessage()));
			tips(e.getMessage());
			onEventMainThread(BIND_BIND_FALIED, null);
		}
	}

	private void bindRetSucessfull(int status, DeviceModel deviceModel, Object msgJson) {
		final String data = (String) msgJson;
		if (status == 0 && data != null) {
			// The body is taken as the bare device id when no protocol version was given (0) or it
			// has no "userKey"; otherwise it is parsed as a JSON DeviceModel carrying the id and
			// user key.
			if (deviceModel.getProtocolVersion() == 0 || !data.contains("userKey")) {
				// 获取deviceID成功
				bindTips(MessageEventManager.getMessge(1048590));
				DeviceModel item = waitBindHashMap.get(deviceModel.getDeviceMac().toUpperCase());
				curDevice.setDeviceId(data);
				if (item != null) {
					item.setDeviceId(data);
				} else {
					// A device not yet waiting is added under its MAC as curDevice, which got the
					// id just above.
					waitBindHashMap.put(deviceModel.getDeviceMac().toUpperCase(), curDevice);
				}
				Logc.i("设备信息提交服务器成功:" + deviceModel.toString());
				startBind();
			} else {
				Type type = new TypeToken<DeviceModel>() {
				}.getType();
				DeviceModel device = GsonTool.getGson().fromJson(data, type);
				if (device != null) {
					// 获取deviceID成功
					String deviceId = device.getDeviceId();
					bindTips(MessageEventManager.getMessge(1048590));
					DeviceModel item = waitBindHashMap.get(deviceModel.getDeviceMac().toUpperCase());
					if (deviceId != null)
						item.setDeviceId(deviceId);
					// A returned user key goes to curDevice and, as bytes, to the bind model;
					// reloadBindData passes it to the WiFi callback before the bind starts.
					if (device.getUserKey() != null) {
						curDevice.setUserKey(device.getUserKey());
						curDevice.setDeviceId(deviceId.toString());
						Logc.d("get UserKey from Server");
						bindManager.getBindModel().setUserKey(device.getUserKey().getBytes());
						try {
							bindManager.getWifiCallBack().reloadBindData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Logc.i("设备信息提交服务器成功:" + deviceModel.toString());
					startBind();
				} else {
					if (onBindCallBack != null) {
                        bindTips(MessageEventManager.getMessge(1048577, status,
                                deviceModel.getDeviceBrandId(), deviceModel.getDeviceType(),
                                deviceModel.getDeviceSubType()));
                        onEventMainThread(BIND_BIND_FALIED, null);
                    }
				}
			}
		} else {
			if (onBindCallBack != null) {
                bindTips(MessageEventManager.getMessge(1048577, status,
                        deviceModel.getDeviceBrandId(), deviceModel.getDeviceType(), deviceModel.getDeviceSubType()));
				onEventMainThread(BIND_BIND_FALIED, null);
			}
		}
	}

	/**
	 * On status 0 with a parsable body, the server IP and port go into the bind model, are
	 * reloaded into the WiFi callback and the device bind starts; reply failures only show a tip
	 * and raise no failure event.
	 */
	private void startBind() {
		try {
			bindManager.getHttpCallBack().getBindConfig(new IHttpReqListener() {
				@Override
				public void bindSuccess(int status, Object msgJson) {
					final String data = (String) msgJson;
					if (status == 0 && data != null) {
						Type type = new TypeToken<ServerConfigModel>() {
						}.getType();
						ServerConfigModel server = GsonTool.getGson().fromJson(data, type);
						if (server != null) {
							bindManager.getBindModel().setServerIp(server.getServerIp());
							bindManager.getBindModel().setServerPort(String.valueOf(server.getServerPort()));
							try {
								bindManager.getWifiCallBack().reloadBindData();
								sendServerInfo2Device();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// 获取服务器IP失败
							bindTips(MessageEventManager.getMessge(1048587));
						}
					} else {
						// 获取服务器IP异常
						bindTips(MessageEventManager.getMessge(1048586));
					}
				}

				@Override
				public void bindFailure(int status, Object msgJson) {
					// 获取服务器IP失败
					bindTips(MessageEventManager.getMessge(1048587));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendServerInfo2Device() {
		if (bindManager != null) {
			try {
				Logc.i("与设备通讯中....");
				bindManager.getWifiCallBack().bind();
			} catch (Exception e) {
				e.printStackTrace();
				Logc.e("smartlink.bind() exception:" + e.getMessage());
                bindTips(MessageEventManager.getMessge(1048585, e.getMessage()));
				onEventMainThread(BIND_BIND_FALIED, null);
			}
		}
	}

	@Override
	public void setRouterPassword(String passwrod) {
		wifiTools.setMainSsisPassword(passwrod);
	}

	@Override
	public void scan(List<DeviceModel> dataList, String type) {
		// Starts fresh: the caller's list, the discovered map and the wait list are cleared, then
		// both scanners run; a failure of the bind manager's scan is reported and the access-point
		// scan still starts.
		this.mDataList = dataList;
		this.deviceType = type;
		if (mDataList != null) {
			mDataList.clear();
		}

		discoverHashtable.clear();
		waitBindHashMap.clear();
		try {
			bindManager.getWifiCallBack().scan();
		} catch (Exception e) {
			e.printStackTrace();
			Logc.e(e.getMessage());
			tips(e.getMessage());
		}
		wifiTools.scan();
	}

	@Override
	public void bind() throws Exception {
		// Needs a device chosen during discovery; counters reset so calcCount judges only this
		// bind, and scanning stops before wifiTools joins the device's access point by its SSID.
		if (curDevice == null) {
			throw new IllegalArgumentException("You have no choice device");
		}
		isBinding = true;
		sucessConnCount = 0;
		failConnCount = 0;
		unConnCount = 0;
		bindManager.getWifiCallBack().stopScan();
		wifiTools.bind(curDevice.getDeviceSsisName());
	}

	@Override
	public void stopBind() {
		// Clearing isBinding also stops check's loop before its next device.
		isBinding = false;
		try {
			bindManager.getWifiCallBack().stopBind();
		} catch (Exception e) {
			e.printStackTrace();
			Logc.e(e.getMessage());
			tips(e.getMessage());
		}
	}

	@Override
	public void release() {
		try {
			// wifiTools is released even if the bind manager calls throw.
			stopBind();
			bindManager.getWifiCallBack().release();
		} catch (Exception e) {
			e.printStackTrace();
			Logc.e(e.getMessage());
			tips(e.getMessage());
		}
		wifiTools.release();
	}

	/**
	 * 设备已收到路由器信息，将连上路由器：重新在局域网中搜索它
	 */
	@Override
	public void onComplete() {
		try {
			bindManager.getWifiCallBack().scan();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnecting(MessgeModel obj) {
		bindTips(obj);
	}

	@Override
	public void onScanResult(DeviceModel object) {
		// Access-point results are de-duplicated by upper-cased MAC, named after their SSID, and
		// added to a list created on first use.
		if (object != null && !TextUtils.isEmpty(object.getDeviceMac())
				&& !discoverHashtable.containsKey(object.getDeviceMac().toUpperCase())) {
			discoverHashtable.put(object.getDeviceMac().toUpperCase().toUpperCase(), object);
			if (mDataList == null) {
				mDataList = new ArrayList<DeviceModel>();
			}
			object.setDeviceName(object.getDeviceSsisName());
			mDataList.add(object);
			onEventMainThread(BIND_UPDATE_SCAN, null);
		}
	}

	@Override
	public void onFailed(String msg) {
        // Any failure reported by wifiTools ends the bind as failed.
        onEventMainThread(BIND_BIND_FALIED, null);
	}

}

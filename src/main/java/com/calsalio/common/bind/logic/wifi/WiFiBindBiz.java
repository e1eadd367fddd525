/*
 * Runs the Wi-Fi binding flow for devices: scanning, selection, server registration, handing
 * server settings to the device, and polling the server until each device reports bound or gives
 * up. The constructor registers onScanListener and onBindListener with the Wi-Fi callback, so
 * discoveries and link progress arrive through them. bind() registers every waiting device over
 * HTTP. Each successful registration runs startBind, which fetches the server config and starts
 * the device link. When link progress reaches 5, check() polls bind status one device at a time,
 * using the lock and checkRunning handshake. The counters then feed calcCount, which reports the
 * final result.
 */
package com.calsalio.common.bind.logic.wifi;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WiFiBindBiz extends AbstractWiFiBiz {

	/**
	 * Incremented in the registration failure callback and compared with waitBindHashMap.size();
	 * it is reset to zero after the failure event fires.
	 */
	private int subServerFailCount = 0;// 上传服务器，访问失败设备的个数
	/**
	 * Devices whose status query failed at the transport level more than Check_Bind_Count times.
	 */
	private int failConnCount = 0;// 失败设备的个数
	/**
	 * Devices whose status query returned code 0, counted by checkRetSucessfull.
	 */
	private int sucessConnCount = 0;// 成功绑定的设备的个数
	/**
	 * Devices still reported unbound after the retry limit was used up.
	 */
	private int unConnCount = 0;

	/**
	 * Keeps the poller in multiBindStatusChecks looping; releaseLock sets it before waking the
	 * poller, true to retry and false to stop.
	 */
	private boolean checkRunning = true;
	/**
	 * Monitor for the poller's wait and releaseLock's notifyAll; a zero-length array serves only
	 * as the lock object.
	 */
	private byte[] lock = new byte[0];

	/**
	 * Initialises the Wi-Fi callback for bindType and attaches both listeners; without them, no
	 * discovery or link-progress events reach this class.
	 */
	public WiFiBindBiz(Context mContext, int bindType) {
		super(mContext, bindType);
		if (bindManager != null) {
			try {
				bindManager.getWifiCallBack().init(bindType);


				bindManager.getWifiCallBack().setOnScanListener(
						onScanListener);
				bindManager.getWifiCallBack().setOnBindListener(
						onBindListener);
			} catch (Exception e) {
				e.printStackTrace();
				tips(e.getMessage());

			}
		}

	}

	/**
	 * Clearing isBinding also ends the loops in sumbitToServer and check(), and makes
	 * checkBindStatus wake the poller instead of sending another query.
	 */
	@Override
	public void stopBind() {
		isBinding = false;
		try {
			bindManager.getWifiCallBack().stopBind();
		} catch (Exception e) {
			e.printStackTrace();

			Logc.e(e.getMessage());

			tips(e.getMessage());
		}
	}

	/**
	 * A null password is ignored and never reaches the Wi-Fi callback.
	 */
	@Override
	public void setRouterPassword(String password) {
		if (password != null) {
			try {
				bindManager.getWifiCallBack().setRouterPassword(password);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps the caller's list so onDiscover can fill it in place, then resets all per-round state
	 * before scanning.
	 */
	@Override
	public void scan(List<DeviceModel> dataList, String type) {
		mDataList = dataList;
		deviceType = type;

		Logc.i("curcent deviceType = " + type);
		// Clearing discoverHashtable lets devices found in an earlier round be reported again.
		discoverHashtable.clear();
		waitBindHashMap.clear();
		subServerFailCount = 0;
		failConnCount = 0;
		sucessConnCount = 0;
		unConnCount = 0;
		if (mDataList != null) {
			mDataList.clear();
		}
		try {
			bindManager.getWifiCallBack().scan();
		} catch (Exception e) {
			e.printStackTrace();
			Logc.e(e.getMessage());
			tips(e.getMessage());
		}
	}

	/*扫描到设备时的回调*/
	private OnScanListener<Object> onScanListener = new OnScanListener<Object>() {
		// The vararg elements are read by position: MAC as String, brand id as Integer, type,
		// sub-type, and protocol flag; fewer elements leave those fields unset.
		@Override
		public void onDiscover(Object... device) {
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
				dm.setDeviceType("" + deviceType);
			}
			if (device.length >= 4) {
				Object deviceSubType = device[3];
				dm.setDeviceSubType("" + deviceSubType);
			}
			if (device.length >= 5) {
				Object protocol = device[4];
				// Only a Boolean flag sets the protocol version, true giving 11 and false giving
				// 10; otherwise it stays at its default, which bindRetSucessfull reads as no
				// user-key handling.
				if (protocol != null && protocol instanceof Boolean) {
					boolean tocol = (Boolean) protocol;
					dm.setProtocolVersion((byte) (tocol ? 11 : 10));
				}
			}

			// 设备没有发现且设备类型对应
			if (!TextUtils.isEmpty(dm.getDeviceMac())
					&& !discoverHashtable.containsKey(dm.getDeviceMac()
							.toUpperCase())
					&& (targetDevice != null
							&& !TextUtils.isEmpty(targetDevice.getDeviceType())
							&& !TextUtils.isEmpty(targetDevice
									.getDeviceSubType())
							&& targetDevice.getDeviceType().equalsIgnoreCase(
									dm.getDeviceType()) && targetDevice
							.getDeviceSubType().equalsIgnoreCase(
									dm.getDeviceSubType())
					|| (targetDevice != null && targetDevice.isOpenPlatform()))) {
				// targetDevice is non-null here because both halves of the OR above test it; the
				// target's product id is copied onto every accepted device.
				dm.setProductId(targetDevice.getProductId());

				// The key is the upper-cased MAC, so "aa:bb" and "AA:BB" count as the same device
				// and the second report is dropped.
				discoverHashtable.put(dm.getDeviceMac().toUpperCase(), dm);
				if (mDataList == null) {
					mDataList = new ArrayList<DeviceModel>();
				}
				mDataList.add(dm);
				bindTips( MessageEventManager.getMessge(1048594,dm.getDeviceMac()));

				onEventMainThread(BIND_UPDATE_SCAN, null);
			}
		}

		// Progress events are sent only when a bind callback is registered.
		@Override
		public void onScanProgress(int persent) {
			if (onBindCallBack != null) {
				onEventMainThread(BIND_PROGRASS_SCAN, persent);
				// At 100% the scan is finished, so BIND_TIME_OUT_SCAN is raised with BIND_FOR_WIFI after the progress
				// event.
				if (persent >= 100) {
					onEventMainThread(BIND_TIME_OUT_SCAN, BIND_FOR_WIFI);
				}
			}
		}
	};


	/**
	 * Resets the result counters for the new round before registering the waiting devices.
	 */
	@Override
	public void bind() {
		isBinding = true;
		sucessConnCount = 0;
		failConnCount = 0;
		unConnCount = 0;
		sumbitToServer(null);
	}

	/**
	 * Stops scanning as soon as a device is picked. If the Wi-Fi callback throws, the superclass
	 * selection is skipped.
	 */
	@Override
	public void addSelect(DeviceModel device) {
		try {
			bindManager.getWifiCallBack().addSelect(
					device.getDeviceMac());
			bindManager.getWifiCallBack().stopScan();
			super.addSelect(device);
		} catch (Exception e) {

			e.printStackTrace();
			Logc.e(e.getMessage());
			tips(e.getMessage());
		}
	}

	/**
	 * Deselects in the Wi-Fi callback first; the superclass removal runs only if that call does
	 * not throw.
	 */
	@Override
	public void deleteSelect(DeviceModel device) {
		try {
			bindManager.getWifiCallBack().deleteSelect(
					device.getDeviceMac());
			super.deleteSelect(device);
		} catch (Exception e) {
			e.printStackTrace();
			Logc.e(e.getMessage());
			tips(e.getMessage());
		}
	}

	/**
	 * Stops the flow before releasing the Wi-Fi callback, so isBinding is already false while it
	 * is torn down.
	 */
	@Override
	public void release() {
		try {
			stopBind();
			bindManager.getWifiCallBack().release();
		} catch (Exception e) {
			e.printStackTrace();
			Logc.e(e.getMessage());
			tips(e.getMessage());
		}

	}

	/**
	 * 向服务器上传设备信息
	 */
	@Override
	public void sumbitToServer(DeviceModel tmp) {

		// Sends one HTTP bind request per waiting device; results come back asynchronously through
		// bindRetSucessfull or the failure handler.
		if (waitBindHashMap != null && bindManager != null) {
			bindTips(MessageEventManager.getMessge(1048578) );

			Iterator<String> it = waitBindHashMap.keySet().iterator();
			// A one-element array lets every request callback from this call share and increment
			// the same success-path failure count.
			final int[] subSerCount = { 0 };

			// Stops issuing requests as soon as stopBind clears isBinding, even partway through
			// the map.
			while (it.hasNext() && isBinding) {
				String key = it.next();
				final DeviceModel deviceModel = waitBindHashMap.get(key
						.toUpperCase());
				if (deviceModel != null) {
					if (deviceModel.getDeviceMac() == null) {
						bindTips( MessageEventManager.getMessge(1048593));
						continue;
					}
					try {
						String deviceId = deviceModel.getDeviceId();
						// A missing device id is sent as an empty string rather than null.
						if (TextUtils.isEmpty(deviceId)) {
							deviceId = "";
						}
						bindManager.getHttpCallBack().bind(
								deviceModel.getDeviceMac(),
								deviceModel.getProductId(), deviceId,
								new IHttpReqListener() {
									public void bindSuccess(int code, Object json) {
										bindRetSucessfull(code, subSerCount,
												deviceModel, json);
									}
									public void bindFailure(int code,
											Object message) {
										Logc.e("设备信息上传服务器失败:"
												+ deviceModel.getDeviceMac()
												+ message);
										// 在设备已经发现,且已经提交服务器出错的情况下
										subServerFailCount++;
										// Failure is reported only once every waiting device has
										// failed, e.g. 3 of 3; with 2 of 3 the round waits for the
										// rest.
										if (subServerFailCount == waitBindHashMap
												.size()) {
											bindTips( MessageEventManager.getMessge(1048582, message));
											onEventMainThread(BIND_BIND_FALIED, null);
											subServerFailCount = 0;
										}
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
						Logc.e("设备信息上传接口调用异常:"
								+ e.getMessage());
						bindTips( MessageEventManager.getMessge(1048582, e.getMessage()));
						tips(e.getMessage());
						onEventMainThread(BIND_BIND_FALIED, null);
					}
				}
			}
		} else {
		 tips("绑定实例不能为空..");
		}

	}

	/**
	 * A reply with code 0 and a non-null string counts as registered. Any other reply counts
	 * toward subSerCount, and failure is raised only when that count equals the map size.
	 */
	private void bindRetSucessfull(int code, final int[] subSerCount,
			final DeviceModel deviceModel, Object json) {
		String data = (String) json;

		if (code == 0 && data != null) {
			// A device with a protocol version set gets a JSON reply containing "userKey", which
			// is parsed for the id and key; otherwise the whole reply string is taken as the
			// device id.
			if (deviceModel.getProtocolVersion() != 0
					&& data.contains("userKey")) {
				Type type = new TypeToken<DeviceModel>() {
				}.getType();
				DeviceModel device = GsonTool.getGson().fromJson(data, type);
				if (device != null) {
					String deviceId = device.getDeviceId();
					bindTips( MessageEventManager.getMessge(1048590));
					DeviceModel item = waitBindHashMap.get(deviceModel
							.getDeviceMac().toUpperCase());
					if (deviceId != null) {
						item.setDeviceId(deviceId);
					}
					if (device.getUserKey() != null) {
						item.setUserKey(device.getUserKey());
						Logc.d("get UserKey from Server:"
								+ Utils.toHexStrings(device.getUserKey()
										.getBytes()));
						// The key is also written as bytes into the bind model and then reloaded,
						// so the Wi-Fi link uses it.
						bindManager.getBindModel().setUserKey(
								device.getUserKey().getBytes());
						try {
							bindManager.getWifiCallBack().reloadBindData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Logc.i("设备信息提交服务器成功:"
							+ deviceModel.toString());
					/* 若没设备失败，走以下流程 */
					startBind();
				} else {

					// 统计上传服务器失败的设备数
					subSerCount[0]++;
					// A reply that does not parse to a device counts as a failed registration,
					// like a non-zero code.
					if (waitBindHashMap.size() == subSerCount[0]
							&& onBindCallBack != null) {
						bindTips( MessageEventManager.getMessge(1048577,
								code, deviceModel.getDeviceBrandId(),
								deviceModel.getDeviceType(), deviceModel
										.getDeviceSubType()));
						onEventMainThread(BIND_BIND_FALIED, null);
					}
				}

			} else {
				bindTips( MessageEventManager.getMessge(1048590));

				DeviceModel item = waitBindHashMap.get(deviceModel
						.getDeviceMac().toUpperCase());
				// Stores the raw reply as the device id; check() later polls only devices whose id
				// is non-empty.
				item.setDeviceId(data);

				Logc.i("设备信息提交服务器成功:"
						+ deviceModel.toString());
				/* 若没设备失败，走以下流程 */
				startBind();
			}
		} else {

			// 统计上传服务器失败的设备数
			subSerCount[0]++;
			if (waitBindHashMap.size() == subSerCount[0]
					&& onBindCallBack != null) {
				bindTips( MessageEventManager.getMessge(1048577, code,
						deviceModel.getDeviceBrandId(),
						deviceModel.getDeviceType(),
						deviceModel.getDeviceSubType()));
				onEventMainThread(BIND_BIND_FALIED, null);
			}
		}
	}

	/**
	 * Stops scanning, then asks the server for its IP and port; only a successful reply leads to
	 * sendServerInfo2Device.
	 */
	private void startBind() {
		try {
			bindManager.getWifiCallBack().stopScan();
			bindManager.getHttpCallBack().getBindConfig(
					new IHttpReqListener() {
						public void bindSuccess(int code, Object json) {
							String data = (String) json;
							if (code == 0 && data != null) {
								Type type = new TypeToken<ServerConfigModel>() {
								}.getType();
								ServerConfigModel server = GsonTool.getGson()
										.fromJson(data, type);
								// IP and port go into the bind model and are reloaded before the
								// device link starts, so the device receives the new server
								// address.
								if (server != null) {// 说明已获取到设备的ServerConfigModel
									bindManager.getBindModel().setServerIp(
											server.getServerIp());
									bindManager
											.getBindModel()
											.setServerPort(
													String.valueOf(server
															.getServerPort()));
									try {
										bindManager.getWifiCallBack()
												.reloadBindData();
										sendServerInfo2Device();
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									bindTips(MessageEventManager.getMessge(1048587));
								}
							} else {
								bindTips( MessageEventManager.getMessge(1048586));
							}
						}

						public void bindFailure(int code, Object error) {
							if (error != null) {
								bindTips( MessageEventManager.getMessge(1048582, error.toString()));
							} else {
								bindTips( MessageEventManager.getMessge(1048587));
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the device link; its progress comes back through onBindListener.onBindProgress.
	 */
	private void sendServerInfo2Device() {
		if (bindManager != null) {
			try {
				Logc.i("与设备通讯中....");
				bindManager.getWifiCallBack().bind();
			} catch (Exception e) {
				e.printStackTrace();
				Logc.e("smartlink.bind() exception:"
						+ e.getMessage());
				bindTips(MessageEventManager.getMessge(1048585, e.getMessage()));
				onEventMainThread(BIND_BIND_FALIED, null);
			}
		}
	}

	/**
	 * Runs on its own thread because multiBindStatusChecks blocks until one device's polling ends.
	 * Devices are therefore checked one after another in key order.
	 */
	private void check() {
		new Thread(new Runnable() {
			public void run() {
				// 是否还有绑定状态正在请求中
				Iterator<String> ket = waitBindHashMap.keySet().iterator();
				int requestCount = 0;
				bindTips( MessageEventManager.getMessge(1048579));

				while (ket.hasNext() && isBinding) {
					String key = ket.next();
					DeviceModel item = waitBindHashMap.get(key.toUpperCase());
					if (item != null
							&& !TextUtils.isEmpty(item.getDeviceId())) {
						// Set before each device, because the previous device's polling left it
						// false.
						checkRunning = true;
						multiBindStatusChecks(item);
						Logc.e("" + item.toString());
					} else {
						// Devices without an id are counted; when every device lacks one, e.g. 2
						// of 2, the round fails at once.
						requestCount++;
						if (requestCount == waitBindHashMap.size()) {
							bindTips( MessageEventManager.getMessge(
									1048580,
									requestCount));
							onEventMainThread(BIND_BIND_FALIED, null);
							break;
						}
					}

				}
			}
		}, "queryBind").start();
	}

	/**
	 * Each pass sends one status query, pauses 500 ms, then waits until releaseLock wakes it; the
	 * loop ends once checkRunning is false.
	 */
	private void multiBindStatusChecks(final DeviceModel item) {

		synchronized (lock) {
			while (checkRunning) {

				checkBindStatus(item);
				Logc.e("" + item.toString());
				try {
					Thread.sleep(500);
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Prints a and c in hex and decimal; since a already has bit 0x1000 set, c equals a, giving
	 * "1001 4097 1 4097 1001".
	 */
	public static void main(String[] args) {
		int a = 0x1001;
		int b = 0x0001;

		int c = a | (short) 0x1000;
		System.out.println(Integer.toHexString(a) + " " + a + " " + b + " " + c
				+ " " + Integer.toHexString(c));

	}

	/**
	 * Sends one status query and reports progress. Every path either leaves the reply to call
	 * releaseLock or calls it directly, so the poller is always woken.
	 */
	private void checkBindStatus(final DeviceModel item) {
		try {
			MessgeModel tips = MessageEventManager.getMessge(1048581,item.getDeviceMac() == null ? "" : item.getDeviceMac()
					,item.getReqCount());
			bindTips(tips);

			// The integer division happens before the float multiply. With startIndex 5, a
			// Check_Bind_Count of 20 and reqCount 3, progress is 8*100/25 = 32.
			int per = (int) ((startIndex+item.getReqCount()) * 100 / (startIndex+Check_Bind_Count) * 1.0f);
			onEventMainThread(BIND_PROGRASS_BIND, per);
			if (bindManager == null) {
				tips( "wifiBindManager is null");
				releaseLock(false);
				return;
			}
			if (isBinding) {
				bindManager.getHttpCallBack().checkBindStatus(
						item.getDeviceId(), new IHttpReqListener() {
							public void bindSuccess(int code, Object json) {
								item.setJson(json);
								checkRetSucessfull(code, item, json);
							}

							public void bindFailure(int code, Object error) {
								Logc.d("查询绑定失败bindFailure:"
										+ error);
								// A failed request uses one retry; after Check_Bind_Count retries
								// the device counts as failed and calcCount is consulted.
								item.addReqCount(); // 自动加1
								if (item.getReqCount() <= Check_Bind_Count) {
									releaseLock(true);
								} else {
									releaseLock(false);
									failConnCount++;
									bindTips( MessageEventManager.getMessge(1048582, error));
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
		} catch (Exception e) {
			e.printStackTrace();
			releaseLock(false);
		}
	}

	/**
	 * Notifies from a new thread because notifyAll needs the monitor, which the poller holds until
	 * it reaches wait. A notify sent before that wait would be lost.
	 */
	private void releaseLock(final boolean relese) {
		this.checkRunning = relese;
		new Thread(new Runnable() {
			public void run() {
				// 释放信号量
				synchronized (lock) {
					lock.notifyAll();
				}

			}
		}).start();
	}

	/**
	 * The parsed device is only printed; the decision rests on the code and the raw reply.
	 */
	private void checkRetSucessfull(int code, DeviceModel item, Object json) {
		Object parsed = parseJson(json);
		String parsedJson = (String) parsed;
		Type type = new TypeToken<DeviceModel>() {
		}.getType();
		DeviceModel device = GsonTool.getGson().fromJson(parsedJson, type);
		System.out.println("##########################" + device);

		String data = (String) json;
		String macAddr = item.getDeviceMac();
		if (code == 0 && data != null) {

			// Code 0 ends polling for this device and marks it, and its map entry, with bind
			// status 0 before counting the success.
			releaseLock(false);
			item.setBindStatus(0);
			if (!TextUtils.isEmpty(macAddr)) {
				DeviceModel dm = waitBindHashMap.get(macAddr.toUpperCase());
				if (dm != null) {
					dm.setBindStatus(0);
				}
			}
			Logc.d("查询绑定成功。。。" + data);
			bindTips( MessageEventManager.getMessge(1048584,item.getDeviceMac()));


			sucessConnCount++;
			calcCount(item);

		} else {
			// Any other reply uses a retry; beyond Check_Bind_Count the device counts as unbound.
			item.addReqCount(); // 自动加1
			Logc.d(item.getReqCount() + "次查询绑定失败:" + macAddr);
			if (item.getReqCount() <= Check_Bind_Count) {
				releaseLock(true);
			} else {

				releaseLock(false);
				unConnCount++;
				Logc.d("设备:" + macAddr
						+ "状态未绑定.unConnCount=" + unConnCount);
				bindTips( MessageEventManager.getMessge(1048583));
				calcCount(item);
			}
		}
	}

	/**
	 * Reports once the three counters together reach the map size, e.g. 1 success plus 2 unbound
	 * for 3 devices, provided a bind callback is registered.
	 */
	private void calcCount(final DeviceModel deviceModel) {
		int sum = failConnCount + sucessConnCount + unConnCount;
		Logc.d("calcCount failConnCount=" + failConnCount
				+ " sucessConnCount=" + sucessConnCount + " unConnCount="
				+ unConnCount + " waitBindHashMap.size="
				+ waitBindHashMap.size());
		// 说明以上设备状态信息已全部返回
		if (waitBindHashMap.size() <= sum && onBindCallBack != null) {
			// A round with at least one success is reported as success (BIND_BIND_SUCESS) for the device
			// that completed last. Otherwise it is reported as failure (BIND_BIND_FALIED).
			if (sucessConnCount > 0) {
				onEventMainThread(BIND_BIND_SUCESS, deviceModel);
			} else {

				onEventMainThread(BIND_BIND_FALIED, null);
			}
		}
	}

	private OnBindListener<Object> onBindListener = new OnBindListener<Object>() {

		// Progress up to 5 is forwarded; at exactly 5 it becomes the polling base, and check()
		// starts the server-side status polling.
		@Override
		public void onBindProgress(int persent) {
			Logc.d("与设备通讯中..." + persent);
			if (onBindCallBack != null) {
				if (persent<=5) {
					bindTips(MessageEventManager.getMessge(1048588, persent));
					onEventMainThread(BIND_PROGRASS_BIND, persent);
				}
				if(persent == 5){
					startIndex = persent;
					check();
				}

			}
		}

		@Override
		public void onFinish(Object... bindDevice) {
			if (bindDevice != null) {
				Logc.d("onFinish=***onFinish.size=" + bindDevice.length);
				for (Object obj : bindDevice) {
					if (obj != null) {
						Object[] device = (Object[]) obj;
						if (device != null) {
							if (device.length >= 2) {
								if (device[0] != null) {
									DeviceModel dm = waitBindHashMap
											.get(device[0].toString()
													.toUpperCase());
									if (dm != null) {
										dm.setBindStatus((Integer) device[1]);
									}
								}
							}
						}

					}
				}

				// With devices waiting, the Wi-Fi callback is released and the outcome is left to
				// polling; with none, the round fails immediately.
				if (waitBindHashMap.size() > 0 ) {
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
					System.out.println("waitBindHashMap size = "
							+ waitBindHashMap.size());
					onEventMainThread(BIND_BIND_FALIED, null);
				}
			}
		}
	};

}

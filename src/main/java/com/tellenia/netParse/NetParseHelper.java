/*
 * Checks whether a domain can be reached, working on a worker thread. It first checks that the
 * device has a network, then resolves the domain to addresses, then tries a socket connection
 * through LDNetSocket. Only if that connection fails does it ping each resolved address.
 * Resolution fills _remoteInet and _remoteIpList, which are handed to the socket before it runs,
 * and each stage reports its outcome through NetResultListener.
 */
package com.tellenia.netParse;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetParseHelper {
	private String dormain;
	private Context context;
	private boolean _isNetConnected;
	private boolean _isDomainParseOk;
	private boolean _isSocketConnected;


	NetResultListener netResultListener;
	private InetAddress[] _remoteInet;
	private List<String> _remoteIpList;



	public NetParseHelper(Context context,String dormain, NetResultListener netResultListener){
		this.netResultListener = netResultListener;
		this.dormain = dormain;
		this.context = context;
		this._remoteIpList = new ArrayList<String>();
	}

	/**
	 * Each call starts a new thread, so listener callbacks arrive on that thread rather than on
	 * the caller's.
	 */
	public void execute(){
		new Thread(new Runnable() {
			@Override
			public void run() {
               executeSync();
			}
		}).start();
	}


	/**
	 * 同步方法
	 */
	private void executeSync(){
		/*
		 * 前置判断
		 */
		recordLocalNetEnvironmentInfo();
		if (!_isNetConnected) {
			/* 手机网络不可用 */
			return;
		}


		LDNetSocket udpSocket = LDNetSocket.getInstance();
		// The socket comes from a shared instance, so the addresses resolved here are set on it
		// just before exec uses them.
		udpSocket._remoteInet = _remoteInet;
		udpSocket._remoteIpList = _remoteIpList;
		udpSocket.initListener(new LDNetSocket.LDNetSocketListener() {
			@Override
			public void OnNetSocketUpdated(String log) {

			}

			@Override
			public void OnNetSocketFinished(String log) {

			}
		});
		udpSocket.isCConn = false;
		_isSocketConnected = udpSocket.exec(dormain);
		netResultListener.tcpResult(_isSocketConnected);
		// A successful connection ends the run here, so pingResult is reported only after a failed
		// connection.
		if (_isSocketConnected)
			return;
		if (_isDomainParseOk) {
			/*
			 * 域名解析出来有结果而且有ip，才进行ping。
			 */

			if (_remoteIpList != null && _remoteIpList.size() > 0) {
				boolean isPingOk = false;
				LDNetPing netPinger = new LDNetPing(new LDNetPing.LDNetPingListener() {
					@Override
					public void OnNetPingFinished(String log) {

					}
				}, 4);
				// Every address is pinged, with no early exit, and success on any one is enough.
				// For example, if the first log contains Timeout but the second contains neither
				// marker, the result is true.
				for (int j = 0; j < _remoteIpList.size(); j++) {
					String pingLog = netPinger.exec(_remoteIpList.get(j));
					if (!(pingLog.contains("Timeout") || pingLog
							.contains("Unknown host"))) {
						isPingOk = true;
					}
				}
				netResultListener.pingResult(isPingOk);
			} else {
				netResultListener.pingResult(false);
			}
		} else {
			netResultListener.pingResult(false);
		}
	}


	/**
	 * 检测网络并获取DNS信息
	 */
	private void recordLocalNetEnvironmentInfo() {
		/*
		 * 检测网络是否可用
		 */
		boolean hasNetConnect = LDNetUtil.isNetworkConnected(this.context);
		if (hasNetConnect) {
			_isNetConnected = true;
		} else {
			_isNetConnected = false;
			if(netResultListener !=null)
				netResultListener.onNotConnected();
		}

		/*
		 * 记录dns信息
		 */
		if (_isNetConnected) {
			// Resolution runs only when there is a network, so otherwise the parse flag keeps its
			// previous value, which is false on the first run.
			_isDomainParseOk = parseDomain(dormain);
		}

	}



	private boolean parseDomain(String dormain) {
		boolean isDomainParseOk = false;
		Map<String, Object> netData = LDNetUtil.getDomainIp(dormain);
		String delay = (String) netData.get("useTime");
		InetAddress[] remoteInet = (InetAddress[]) netData.get("remoteInet");
		_remoteInet = remoteInet;
		if (remoteInet != null) {
			int len = remoteInet.length;
			for (int i = 0; i < len; i++) {
				_remoteIpList.add(_remoteInet[i].getHostAddress());
			}
			isDomainParseOk = true;
		} else {
			// 对解析失败的域名再次进行解析（10s超时的情况）
			if (Integer.parseInt(delay) > 10000) {
				Map<String, Object> netDataObj = LDNetUtil.getDomainIp(dormain);
				InetAddress[] remoteInetObj = (InetAddress[]) netDataObj.get("remoteInet");
				_remoteInet = remoteInetObj;
				if (_remoteInet != null) {
					int len = remoteInetObj.length;
					for (int i = 0; i < len; i++) {
						_remoteIpList.add(_remoteInet[i].getHostAddress());
					}
					isDomainParseOk = true;
				} else {
					isDomainParseOk = false;
					netResultListener.dnsFailed();
				}
			}else{
				netResultListener.dnsFailed();
			}
		}
		return isDomainParseOk;
	}
}

/*
 * Runs as a periodic timer task that, when socket sampling is on, measures one UDP round trip to
 * the configured host and port. The result is stored in GSDKSystem.socketCostTime and sorted into
 * the shared timing lists.
 */
package com.tencent.gsdk.api;

import com.tencent.gsdk.util.GsdkLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.TimerTask;

final class SocketLatencyTask extends TimerTask {
	private String host;
	private int port;
	private int socketSampling;
	
	public SocketLatencyTask(SamplingConfig config) {
		host = config.socketHost;
		port = config.socketPort;
		socketSampling = config.socketSampling;
	}

	@Override
	public final void run() {
		if (socketSampling == 1) {
			GSDKSystem.socketCostTime = measureSocketCost(host, port);
			GsdkLog.log("socket cost time is " + GSDKSystem.socketCostTime);
			// measureSocketCost sets this flag on a matched reply; while it is set, the cost goes
			// to firstSocketTimes and the flag is cleared. Otherwise the cost goes to socketTimes.
			// allSocketTimes receives every cost.
			if (GSDKSystem.firstSocketPending) {
				if (GSDKSystem.firstSocketTimes != null) {
					GSDKSystem.firstSocketTimes.add(Long.valueOf(GSDKSystem.socketCostTime));
				}
				GSDKSystem.firstSocketPending = false;
			} else if (GSDKSystem.socketTimes != null) {
				GSDKSystem.socketTimes.add(Long.valueOf(GSDKSystem.socketCostTime));
			}
			if (GSDKSystem.allSocketTimes != null) {
				GSDKSystem.allSocketTimes.add(Long.valueOf(GSDKSystem.socketCostTime));
			}
		}
	}
	
	/**
	 * Sends a UDP probe (4-byte sequence head + "A") and waits for a reply
	 * carrying the same head + "B". Returns the round trip in ms, or 0.
	 */
	private static long measureSocketCost(String host, int port) {
		long elapsed = 0L;
		long cost = 0L;
		DatagramSocket socket = null;
		try {
			// A fresh sequence number for each probe means replies to earlier probes no longer
			// match.
			GSDKSystem.socketSeq = GSDKSystem.socketSeq + 1;
			socket = new DatagramSocket();
			// A receive timeout is not a SocketException, so it reaches the outer catch and leaves
			// cost at 0.
			socket.setSoTimeout(3000); // 3s timeout
			int seq = GSDKSystem.socketSeq;
			// Little-endian head, e.g. seq 258 gives bytes 2, 1, 0, 0.
			byte[] head = { (byte)seq, (byte)(seq >> 8), (byte)(seq >> 16), (byte)(seq >>> 24) };
			byte[] body = "A".getBytes();
			byte[] request = new byte[head.length + body.length];
			System.arraycopy(head, 0, request, 0, head.length);
			System.arraycopy(body, 0, request, head.length, body.length);
			// A failed host lookup is caught below and returns 0.
			DatagramPacket requestPacket = new DatagramPacket(request, request.length, InetAddress.getByName(host), port);
			// Taken before send, so the cost includes the send call.
			long sendTime = System.currentTimeMillis();
			socket.send(requestPacket);
			// Only the first five bytes are inspected, and longer replies are truncated to 128
			// bytes.
			byte[] buffer = new byte[128];
			DatagramPacket responsePacket = new DatagramPacket(buffer, buffer.length);
			try {
				long receiveStart = System.currentTimeMillis();
				while (true) {
					// Checked before each receive, so mismatched replies keep the loop going for
					// about 3000 ms after receiving starts.
					if (elapsed >= 3000L) {
						cost = 0L;
						break;
					}
					socket.receive(responsePacket);
					byte[] data = responsePacket.getData();
					// Rebuilds the little-endian head, e.g. bytes 2, 1, 0, 0 give 258.
					int low = data[0] & 0xFF | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16;
					int receivedHead = (data[3] & 0xFF) << 24 | low;
					String back = new String(buffer, 4, 1);
					GsdkLog.log("send head is " + GSDKSystem.socketSeq + " receive head is " + receivedHead + " back is " + back);
					// Compares against the shared counter rather than the local seq.
					if (GSDKSystem.socketSeq == receivedHead && back.equals("B")) {
						cost = System.currentTimeMillis() - sendTime;
						GSDKSystem.firstSocketPending = true;
						break;
					}
					elapsed = System.currentTimeMillis() - receiveStart;
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		// 0 means no matched reply, a timeout or an error.
		return cost;
	}
}

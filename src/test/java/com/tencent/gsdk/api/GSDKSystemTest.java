/*
 * Tests GSDKSystem's sampling sessions. start(activity, type, config) runs memory, CPU, network
 * and UDP-latency tasks on a timer, and each task writes into static lists on GSDKSystem that
 * start clears and that stay readable after stop. The sampling tasks are also run directly, to
 * check one sample at a time. Inputs come from Robolectric's system services, the process-memory
 * answer in ShadowProcessMemory and a local UDP echo server. A stopped activity ends a session
 * through a message to gsdk.handler.
 */
package com.tencent.gsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class GSDKSystemTest {
    private Application app;
    private GSDKSystem gsdk;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 512 MB in bytes, so the sampled availMem reads as 512.
        mi.availMem = 512L * 1048576L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        gsdk = new GSDKSystem(app);
    }

    @After
    public void tearDown() {
        // Stopping ends the timer, so no sample lands in the static lists while the next test
        // runs.
        gsdk.stop();
    }

    private static SamplingConfig config(int memory, int cpu, int network, int socket, int port) {
        // One run at the start, none after: a cancelled timer leaves no late run to write into later lists.
        return new SamplingConfig(memory, cpu, network, socket, "127.0.0.1", port, 60000);
    }

    private static void await(List<?>... lists) throws InterruptedException {
        // Waits up to 500 times 10 ms, about five seconds, until every list has a value. It
        // returns quietly on timeout, so the assertions after it report the failure.
        for (int i = 0; i < 500 && Arrays.stream(lists).anyMatch(List::isEmpty); i++) Thread.sleep(10);
    }

    /** Host side: the device's answer for this process's memory, 3 MB private dirty. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo m = new Debug.MemoryInfo();
            // 3072 KB, read back as 3 in dirtyMemList.
            m.dalvikPrivateDirty = 3072;
            return new Debug.MemoryInfo[] {m};
        }
    }

    @Test
    @Config(shadows = ShadowProcessMemory.class)
    public void sessionSamplesMemoryAndCpuOnlyWhenOn() throws Exception {
        gsdk.start(0, 4, config(1, 1, 0, 0, 0));
        await(GSDKSystem.availMemList, GSDKSystem.dirtyMemList, GSDKSystem.cpuUsageList, GSDKSystem.memoryUsageList);
        gsdk.stop();
        assertEquals(512L, (long) GSDKSystem.availMemList.get(0));
        assertEquals(3L, (long) GSDKSystem.dirtyMemList.get(0));
        assertTrue(GSDKSystem.cpuUsageList.get(0) >= 0);
        long mem = GSDKSystem.memoryUsageList.get(0);
        // The memory usage sample is a percentage, so it falls within 1 to 100.
        assertTrue(mem > 0 && mem <= 100);

        SamplingConfig off = config(0, 0, 0, 0, 0);
        // Starting a session clears the lists filled above. With every flag 0, neither the session
        // nor the tasks run by hand add a sample.
        gsdk.start(0, 4, off);
        gsdk.stop();
        new MemorySamplingTask(off).run();
        new NetworkSamplingTask(off, 4).run();
        new SocketLatencyTask(off).run();
        for (List<Long> l : Arrays.asList(GSDKSystem.availMemList, GSDKSystem.dirtyMemList, GSDKSystem.cpuUsageList,
                GSDKSystem.memoryUsageList, GSDKSystem.networkValueList, GSDKSystem.allSocketTimes)) {
            assertTrue(l.isEmpty());
        }
    }

    @Test
    public void networkRecordsBytesForType4AndStrengthOtherwiseWhileUp() throws Exception {
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(24);
        gsdk.start(0, 4, config(0, 0, 1, 0, 0));
        await(GSDKSystem.networkValueList);
        gsdk.stop();
        // With network type 4, the sample is total received plus sent bytes, 1000 + 24 = 1024. The
        // available memory is recorded beside it, and no signal strength is recorded.
        assertEquals(1024L, (long) GSDKSystem.networkValueList.get(0));
        assertEquals(512L, (long) GSDKSystem.memoryAvailableList.get(0));
        assertTrue(GSDKSystem.networkStrengthList.isEmpty());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        ((ShadowWifiInfo) org.robolectric.shadow.api.Shadow.extract(wifi)).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        GSDKSystem.networkValueList.clear();
        // For type 1 with Wi-Fi up, the task records the signal level in both lists, 4 for an RSSI
        // of -50, even though the network flag is 0.
        new NetworkSamplingTask(config(0, 0, 0, 0, 0), 1).run();
        assertEquals(Arrays.asList(4L), GSDKSystem.networkStrengthList);
        assertEquals(Arrays.asList(4L), GSDKSystem.networkValueList);

        shadowOf(cm).setActiveNetworkInfo(null);
        // Without an active network nothing is added, so the single value stays.
        new NetworkSamplingTask(config(0, 0, 1, 0, 0), 1).run();
        assertEquals(1, GSDKSystem.networkValueList.size());
    }

    /** Echoes each probe's head with "B" after delay ms; with wrongHead, the previous probe's head. */
    private static DatagramSocket echoServer(boolean wrongHead, int delay) throws Exception {
        // Port 0 lets the system pick a free port, which the tests then pass into the config.
        DatagramSocket server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            byte[] buf = new byte[16];
            try {
                while (true) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    // receive throws once the socket is closed, which ends the loop and the
                    // thread.
                    server.receive(p);
                    Thread.sleep(delay);
                    // The reply is the probe's first four bytes followed by 'B'; when wrongHead is
                    // set, the first byte is lowered by one.
                    byte[] reply = {(byte) (buf[0] - (wrongHead ? 1 : 0)), buf[1], buf[2], buf[3], 'B'};
                    server.send(new DatagramPacket(reply, 5, p.getSocketAddress()));
                }
            } catch (Exception closed) {
            }
        }).start();
        return server;
    }

    @Test
    public void socketLatencyRecordsRoundTripOrZero() throws Exception {
        DatagramSocket server = echoServer(false, 30);
        gsdk.start(0, 4, config(0, 0, 0, 1, server.getLocalPort()));
        await(GSDKSystem.firstSocketTimes, GSDKSystem.allSocketTimes);
        gsdk.stop();
        long cost = GSDKSystem.firstSocketTimes.get(0);
        // The cost is the round trip, so it is at least the server's 30 ms delay. The first probe
        // goes to firstSocketTimes and allSocketTimes, not to socketTimes.
        assertTrue(cost >= 30 && cost < 3000);
        assertEquals(cost, (long) GSDKSystem.allSocketTimes.get(0));
        assertTrue(GSDKSystem.socketTimes.isEmpty());
        server.close();

        server = echoServer(true, 30);
        GSDKSystem.allSocketTimes.clear();
        // A reply whose head does not match its probe records 0 in socketTimes and allSocketTimes,
        // while firstSocketTimes keeps its one entry from the session.
        new SocketLatencyTask(config(0, 0, 0, 1, server.getLocalPort())).run();
        server.close();
        assertEquals(Arrays.asList(0L), GSDKSystem.socketTimes);
        assertEquals(Arrays.asList(0L), GSDKSystem.allSocketTimes);
        assertEquals(1, GSDKSystem.firstSocketTimes.size());
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GSDK");
        // Newest "GSDK" message; callers make sure that one exists.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    @Config(shadows = ShadowProcessMemory.class)
    public void aSlowProbeHoldsUpNoOtherSamplesAndTheEndedSessionReportsThem() throws Exception {
        DatagramSocket server = echoServer(false, 600);
        // A 100 ms period against a 600 ms echo delay keeps memory sampling running while the
        // probe waits for its reply.
        gsdk.start(0, 4, new SamplingConfig(1, 0, 0, 1, "127.0.0.1", server.getLocalPort(), 100));
        await(GSDKSystem.firstSocketTimes);
        gsdk.stop();
        String report = lastLog(); // a shared timer gave one or two memory samples by the first reply
        assertTrue(report, report.startsWith("session ended in activity 0: availMem=[512, 512, 512, 512"));
        assertTrue(report, report.contains(" firstSocketTimes=[" + GSDKSystem.firstSocketTimes.get(0) + "] socketTimes=[]"));
        for (int i = 0; i < 200 && GSDKSystem.allSocketTimes.size() < 2; i++) Thread.sleep(10); // the probe under way
        server.close();
    }

    private static void stopAnActivity() {
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        // Idling delivers the activity-stop callback that GSDKSystem watches.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activityStopSendsStopMessageOnlyDuringASession() {
        List<Message> sent = new ArrayList<>();
        Handler own = gsdk.handler;
        // Captures messages instead of handling them. Message.obtain(msg) copies each one because
        // the looper recycles the original after handleMessage returns.
        gsdk.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(Message.obtain(msg));
            }
        };
        SamplingConfig off = config(0, 0, 0, 0, 0);
        // The second start replaces the first session, and the stop of the activity-0 session
        // sends message 8 with the activity number as obj.
        gsdk.start(1, 4, off);
        gsdk.start(0, 4, off);
        stopAnActivity();
        assertEquals(1, sent.size());
        assertEquals(8, sent.get(0).what);
        assertEquals(0, sent.get(0).obj);

        gsdk.start(1, 4, off); // SwitchPlatform
        stopAnActivity();
        gsdk.start(7, 4, off); // no such PlatformType
        stopAnActivity();
        gsdk.start(0, 4, off);
        // After stop, an activity stop sends nothing, so the count stays at 1.
        gsdk.stop();
        stopAnActivity();
        assertEquals(1, sent.size());

        gsdk.handler = own;
        // With its own handler back in place, the stop message ends the session, sets stopped and
        // logs the session report.
        gsdk.start(0, 4, off);
        stopAnActivity();
        assertTrue(GSDKSystem.stopped);
        assertTrue(lastLog().startsWith("session ended in activity 0: "));
    }
}

/*
 * Checks how the two host switchers pick a node and hand it to a callback. CommonHostUtils probes
 * two hosts at /game/nodeCheck, and UltrmanHostUtils probes /node.lst. A host stored in shared
 * preferences skips probing, but only when it is https.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.host.Host;
import com.games.gp.sdks.net.common.CommonHostUtils;
import com.games.gp.sdks.net.common.UltrmanHostUtils;
import com.games.gp.sdks.utils.GPSharePreSaver;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HostSwitchTest extends SdkTestBase {
    /**
     * Kept across calls in one test, so a second switch appends to the first result.
     */
    private final List<String> nodes = new ArrayList<>();

    /**
     * Settles after the switch so probe replies arrive before nodes is read.
     */
    private List<String> switchHost(com.games.gp.sdks.net.common.IHostSwitch hosts) {
        hosts.switchHost(nodes::add);
        Host.settle();
        return nodes;
    }

    @Test
    public void commonProbesBothHostsAndTakesTheNodeFromTheReply() {
        // A reply naming sg wins, and both hosts are still probed: two requests.
        server.setReply("/game/nodeCheck", "{\"status\":1,\"data\":{\"node\":\"sg\"}}");
        assertEquals("[sg]", switchHost(new CommonHostUtils()).toString());
        assertEquals(2, server.requests.size());
    }

    @Test
    public void commonTakesTheNodeFromTheProbedUrlWhenTheReplyHasNone() {
        // With the default reply, the node comes from whichever probed URL answered, us or sg, and
        // exactly one node is reported.
        String node = switchHost(new CommonHostUtils()).get(0);
        assertTrue(node.equals("us") || node.equals("sg"));
        assertEquals(1, nodes.size());
    }

    @Test
    public void commonFallsBackToUsWhenNoProbeSucceeds() {
        // When no probe succeeds, the node is us.
        server.setReply("/game/nodeCheck", "{\"status\":0}");
        assertEquals("[us]", switchHost(new CommonHostUtils()).toString());
    }

    @Test
    public void commonStoredNodeSkipsTheProbe() {
        // A stored https real_host on the sg address gives sg with no probe. A stored
        // real_host_node of us then overrides the node taken from the host.
        GPSharePreSaver.set(activity, "real_host", "https://sgapi.gameapi.example/");
        assertEquals("[sg]", switchHost(new CommonHostUtils()).toString());
        GPSharePreSaver.set(activity, "real_host_node", "us");
        assertEquals("[sg, us]", switchHost(new CommonHostUtils()).toString());
        assertEquals(0, server.requests.size());
        assertEquals("us", new CommonHostUtils().getNodeType());
    }

    @Test
    public void commonNonHttpsStoredHostCountsAsAbsent() {
        // An http host counts as absent: history is empty, the node type defaults to us, and
        // switching probes both hosts.
        GPSharePreSaver.set(activity, "real_host", "http://sgapi.gameapi.example/");
        CommonHostUtils hosts = new CommonHostUtils();
        assertEquals("", hosts.getHistoryActive());
        assertEquals("us", hosts.getNodeType());
        switchHost(hosts);
        assertEquals(2, server.requests.size());
        // activeType logs the current node.
        hosts.activeType("sg");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("当前节点为：sg")));
    }

    @Test
    public void ultrmanTakesTheReplyNodeOrFallsBackToSg() {
        // A reply with no node falls back to sg, and a reply node of us is used. Each switch makes
        // two requests, four in all.
        assertEquals("[sg]", switchHost(new UltrmanHostUtils()).toString());
        server.setReply("/node.lst", "{\"status\":1,\"data\":{\"node\":\"us\"}}");
        assertEquals("[sg, us]", switchHost(new UltrmanHostUtils()).toString());
        assertEquals(4, server.requests.size());
    }

    @Test
    public void ultrmanStoredHttpsApiSkipsTheProbe() {
        // An http real_host_api does not skip the probe, even with real_host_h5 set. Once it is
        // https, the switch adds us with no new request.
        GPSharePreSaver.set(activity, "real_host_api", "http://boxapius.gameapi.example/");
        GPSharePreSaver.set(activity, "real_host_h5", "h5");
        assertTrue(new UltrmanHostUtils().getHistoryActive() != null);
        switchHost(new UltrmanHostUtils());
        assertEquals(2, server.requests.size());
        GPSharePreSaver.set(activity, "real_host_api", "https://boxapius.gameapi.example/");
        assertEquals("[sg, us]", switchHost(new UltrmanHostUtils()).toString());
        assertEquals(2, server.requests.size());
    }
}

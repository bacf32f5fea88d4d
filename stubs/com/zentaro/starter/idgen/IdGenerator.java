/*
 * Stand-in for the company's id-generator starter, which no registry serves. It gives the node id
 * alone, worked out from this machine as a snowflake generator does: the low 10 bits of its address.
 */
package com.zentaro.starter.idgen;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.springframework.stereotype.Component;

@Component
public class IdGenerator {

    private final long nodeId;

    public IdGenerator() throws UnknownHostException {
        byte[] address = InetAddress.getLocalHost().getAddress();
        nodeId = ((address[address.length - 2] & 0x03) << 8) | (address[address.length - 1] & 0xFF);
    }

    public long getNodeId() {
        return nodeId;
    }
}

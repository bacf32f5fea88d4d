/*
 * Adds this instance's version, server id, application name and the id generator's node id to the
 * actuator info output. The first three are read from configuration at startup.
 */
package com.zentaro.component;

import com.zentaro.starter.idgen.IdGenerator;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.actuate.info.Info;
import org.springframework.boot.actuate.info.InfoContributor;
import org.springframework.stereotype.Component;

@Component
public class XiaomaiInfoContributor implements InfoContributor {

    @Value("${server.version}")
    private String version;
    /**
     * Bound as an int, so a missing or non-numeric server.id makes bean creation fail at startup.
     */
    @Value("${server.id}")
    private int serverId;
    @Value("${spring.application.name}")
    private String appName;
    @Resource
    private IdGenerator idGenerator;

    @Override
    public void contribute(Info.Builder builder) {
        builder.withDetail("version", version)
                .withDetail("serverId", serverId)
                .withDetail("serverName", appName)
                .withDetail("nodeId", idGenerator.getNodeId());
    }

}

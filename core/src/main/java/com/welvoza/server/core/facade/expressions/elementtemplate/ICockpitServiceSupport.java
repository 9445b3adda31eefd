package com.welvoza.server.core.facade.expressions.elementtemplate;

/**
 * A provider of services that process tasks can call (their element templates delegate to them).
 */
public interface ICockpitServiceSupport {
}

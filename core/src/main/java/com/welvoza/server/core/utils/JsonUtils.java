package com.welvoza.server.core.utils;

/**
 * The JSON helpers under the framework's utils package; they are those of {@link io.promind.utils.JsonUtils}.
 */
public class JsonUtils extends io.promind.utils.JsonUtils {
}

/*
 * Finds a servlet request's client IP from the x-forwarded-for, Proxy-Client-IP and
 * WL-Proxy-Client-IP headers, in that order, falling back to the remote address. Only the first
 * entry of a comma-separated list is kept.
 */
package com.selratro.jzsy.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpUtils {
    public static final int MAX_IP_LENGTH = 15;
    public static final String IP_UNKNOWN = "unknown";
    public static final String LOCALHOST_IP = "127.0.0.1";
    public static final String IP_DELIMITER = ",";
    public static Logger logger = LoggerFactory.getLogger(IpUtils.class);

    public static String getIP(HttpServletRequest request) {
        String ip = request.getHeader("x-forwarded-for");
        if (hasIPUnclear(ip)) {
            ip = request.getHeader("Proxy-Client-IP");
        }
        if (hasIPUnclear(ip)) {
            ip = request.getHeader("WL-Proxy-Client-IP");
        }
        if (hasIPUnclear(ip)) {
            ip = request.getRemoteAddr();
            if (LOCALHOST_IP.equals(ip)) {
                // 根据网卡取本机配置的IP
                InetAddress inet = null;      
                try {
                    inet = InetAddress.getLocalHost();
                    ip = inet.getHostAddress();
                } catch (UnknownHostException e) {
                    logger.info("UnknownHostException", e);
                }
            }
        }
        //多个代理的情况，第一个IP为客户端真实IP,多个IP按照‘，’分割
        if (ip != null) {
            if (ip.indexOf(IP_DELIMITER) >= 0) {
                ip = ip.substring(0, ip.indexOf(IP_DELIMITER));
            }
        }
        return ip;
    }

    public static boolean hasIPUnclear(String ip) {
        // Blank text, or "unknown" in any letter case, counts as no usable value, moving on to the
        // next source.
        return StringUtils.isBlank(ip) || IP_UNKNOWN.equalsIgnoreCase(ip);
    }

}

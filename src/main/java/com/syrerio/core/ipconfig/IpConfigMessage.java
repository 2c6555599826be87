package com.syrerio.core.ipconfig;

/**
 * The body of each change event that IpConfig publishes. The event itself is told by the message
 * properties (messageType, natName, ipAddress, isRange, valueKeys, publisherID); the name of this
 * class is the topic.
 */
public class IpConfigMessage implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
